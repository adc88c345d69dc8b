package spectra.ee.modules.chat.monitor.servlet;

import static org.junit.Assert.*;

import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.TestWeb;
import spectra.ee.modules.chat.common.service.ChatConfig;

/** Start-up of the web application (MonitoringInitProcess, ChatInitProcess of web.xml) and the ChatConfig reload. */
public class WebStartTest {

	/** Raises a status stamp above every row of it, as the main application does when it changes the settings. */
	public static void touch(String statusId) throws Exception {
		TestDb.run("USE " + TestDb.init() + "; REPLACE INTO t_system_status (domain_id, service_type, status_id, status_type, status_value) "
				+ "SELECT 'WEBD', 'SVCOM', '" + statusId + "', 'LAST_UPDATE', MAX(CAST(status_value AS UNSIGNED)) + 1 "
				+ "FROM t_system_status WHERE status_id = '" + statusId + "'", null);
	}

	@Test
	public void startClosesOpenRowsAndLoadsTheSettings() throws Exception {
		TestWeb.init();
		TestDb.run("USE " + TestDb.init() + "; "
				+ "INSERT INTO t_monitoring (monitoring_id, monitoring_flag) VALUES ('WEBM01', 'INSIT');"
				+ "INSERT INTO t_chat (chat_id, account_id, chat_flag) VALUES ('WEBS01', 'WEBS01', 'CHATING'), ('WEBS02', 'WEBS01', 'HOLDEND');"
				+ "INSERT INTO t_account (account_id, work_status) VALUES ('WEBS01', 'YYNYN'), ('WEBS02', 'NNNNN');"
				+ "INSERT INTO t_config_property (service_id, property_id, value) VALUES ('WEBTEST', 'WEB_PROP', 'a')", null);
		touch("CONFIG_PROPERTY_LAST_UPDATE");

		TestWeb.reinit(new String[] { "MonitoringInitProcess", "ChatInitProcess" });

		assertEquals("CLOSE", TestWeb.query("SELECT monitoring_flag FROM t_monitoring WHERE monitoring_id = 'WEBM01'"));
		assertEquals("ERROEND", TestWeb.query("SELECT chat_flag FROM t_chat WHERE chat_id = 'WEBS01'"));
		assertEquals("HOLDEND", TestWeb.query("SELECT chat_flag FROM t_chat WHERE chat_id = 'WEBS02'"));
		// the chat flag of the agent is reset although a chat was open
		assertEquals("YNNYN", TestWeb.query("SELECT work_status FROM t_account WHERE account_id = 'WEBS01'"));
		assertEquals("NNNNN", TestWeb.query("SELECT work_status FROM t_account WHERE account_id = 'WEBS02'"));
		assertEquals("a", ChatConfig.getConfigValue("WEBTEST", "WEB_PROP"));
		assertEquals("EECHAT01", ChatConfig.getChatServerName());

		// a changed value is taken only once its status stamp changes
		TestDb.run("USE " + TestDb.init() + "; UPDATE t_config_property SET value = 'b' WHERE service_id = 'WEBTEST'", null);
		ChatConfig.rebuild();
		assertEquals("a", ChatConfig.getConfigValue("WEBTEST", "WEB_PROP"));
		touch("CONFIG_PROPERTY_LAST_UPDATE");
		ChatConfig.rebuild();
		assertEquals("b", ChatConfig.getConfigValue("WEBTEST", "WEB_PROP"));
	}
}
