/*
 * Drives the visitor monitor over HTTP through CheckServlet and checks both the database rows it
 * writes and the replies it sends. The replies covered are the generated tracking script, GIF
 * replies whose width and height say what the page should show, the availability button, outbound
 * chat invitations, automatic ads, web pushes, and the forwards to the chat or offline request
 * pages. setUp seeds two domains, a rule, a survey, an ad image and a closed work week, points
 * URL_WEBAPPS at TestWeb's rule server and moves the status stamps so ChatConfig.rebuild loads
 * everything. Each test uses a fresh TestWeb.Client, whose cookies keep one session, and finds its
 * visit row by session id.
 */
package spectra.ee.modules.chat.monitor.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.TestDb;
import spectra.ee.TestWeb;
import spectra.ee.modules.chat.common.service.ChatConfig;

/**
 * The visitor monitor through the real web.xml (CheckServlet at /Check/) and the database: domain 81 with node 82
 * (an agent working on chat) and node 84 (no agent), domain 83 closed all week (node 85).
 */
public class CheckServletTest {

	/**
	 * Domain 81 and its nodes carry the agent, encryption, block and ad settings; domain 83 has
	 * the same agent linked but no open hour.
	 */
	static final String D = "NODE0000000081", N = "NODE0000000082", N_NOAGENT = "NODE0000000084";
	static final String D_CLOSED = "NODE0000000083", N_CLOSED = "NODE0000000085";

	@BeforeClass
	public static void setUp() throws Exception {
		TestDb.init();
		String strMainWebApp = TestWeb.ruleServer();
		// All statements form one script run by TestDb; the t_work_time INSERT is left open for
		// the loop below to append its rows.
		StringBuffer sb = new StringBuffer("USE " + System.getProperty("test.db", "ee_test") + ";"
			+ "INSERT INTO t_node (node_id, parent_id, domain_id, node_name, node_type, sort_order) VALUES"
			+ " ('" + D + "', NULL, '" + D + "', 'Monitor domain', 'DNODE', 81), ('" + N + "', '" + D + "', '" + D + "', 'Sales', 'NODE', 1),"
			+ " ('" + N_NOAGENT + "', '" + D + "', '" + D + "', 'Support', 'NODE', 2),"
			+ " ('" + D_CLOSED + "', NULL, '" + D_CLOSED + "', 'Closed domain', 'DNODE', 83), ('" + N_CLOSED + "', '" + D_CLOSED + "', '" + D_CLOSED + "', 'Sales', 'NODE', 1);"
			+ "INSERT INTO t_account (account_id, account_name, work_status) VALUES ('monitor81', 'Agent 81', 'NNNNN');"
			+ "INSERT INTO t_node_account_rel (node_id, account_id, module_type) VALUES ('" + N + "', 'monitor81', 'SVCHI'), ('" + N_CLOSED + "', 'monitor81', 'SVCHI');"
			+ "INSERT INTO t_env_value (target_id, env_id, env_value) VALUES"
			+ " ('" + D + "', 'COM_ENCRYPT_FILED_LIST', 'CUSTOMER_ID=Y;CUSTOMER_NAME=Y;CUSTOMER_TEL=Y;CUSTOMER_MAIL=N;CUSTOMER_NO=N'),"
			+ " ('" + D + "', 'CHT_MONITORING_BLOCK_TYPE', 'BLOCK_AGENT_OFF_CHAT'), ('" + D + "', 'CHT_OUTBOUND_IMAGE_PLACE', 'PLACE_CENTER'),"
			+ " ('" + D + "', 'CHT_CONCURRENT_CHAT_MAX_COUNT', '3'), ('" + D + "', 'CHT_INBOUND_UNABLE_LINK_TYPE', 'LINK_OFFCHAT');"
			+ "INSERT INTO t_rule (rule_id, domain_id, node_id, use_flag) VALUES ('RULE0000000081', '" + D + "', '" + N + "', 'Y');"
			+ "INSERT INTO t_rule_when (rule_id, when_seq, when_type, when_value) VALUES ('RULE0000000081', 1, 'DURTM', '30');"
			+ "INSERT INTO t_survey (survey_id, domain_id, service_type, survey_type, title) VALUES ('SURV0000000081', '" + D + "', 'SVCHT', 'SYSTM', 'Visitor');"
			+ "INSERT INTO t_survey_item (survey_item_id, survey_id, item_seq, title, answer_type, target_field) VALUES"
			+ " ('SITM0000000081', 'SURV0000000081', 1, 'Product', 'TEXTS', 'product');"
			+ "INSERT INTO t_node_survey_rel (node_id, service_type, survey_type, survey_id) VALUES ('" + N + "', 'SVCHT', 'SYSTM', 'SURV0000000081'),"
			+ " ('" + N_NOAGENT + "', 'SVCHT', 'SYSTM', 'SURV0000000081');"
			+ "INSERT INTO t_chat_image (chat_image_id, url) VALUES ('CIMG0000000081', 'http://shop.test/sale');"
			+ "INSERT INTO t_chat_image_file (chat_image_id, accept_image_path, reject_image_path) VALUES"
			+ " ('CIMG0000000081', 'CHT_AUTO_ACCEPT_IMAGE.gif', 'CHT_AUTO_REJECT_IMAGE.gif');"
			+ "INSERT INTO t_work_time (domain_id, service_type, week_day, from_time, to_time) VALUES");
		// Every weekday gets 0000 to 0000 for domain 83, so no time of day falls inside its work
		// time, whatever day the tests run.
		String[] days = { "SUNDY", "MONDY", "TUEDY", "WEDDY", "THUDY", "FRIDY", "SATDY" };
		for (int i = 0; i < days.length; i++) {
			sb.append(i > 0 ? "," : "").append(" ('" + D_CLOSED + "', 'SVCHT', '" + days[i] + "', '0000', '0000')");
		}
		// the domain images come from the stand-in of the main web application; the settings are read again
		sb.append(";UPDATE t_config_property SET value = '" + strMainWebApp + "' WHERE service_id = 'COMMON' AND property_id = 'URL_WEBAPPS';"
			+ "UPDATE t_system_status SET status_value = DATE_FORMAT(NOW(), '%Y%m%d%H%i%s')"
			+ " WHERE status_id IN ('ENV_VALUE_LAST_UPDATE', 'CONFIG_PROPERTY_LAST_UPDATE');");
		// The status stamps set to the current time make the next settings load treat config and
		// env values as changed.
		TestDb.run(sb.toString(), null);
		// The web application starts only after the seed data is in place.
		TestWeb.init();
		// Reloads the settings in this JVM so URL_WEBAPPS and the env values above take effect.
		ChatConfig.rebuild();
		// the agent starts working on chat after the web application started (its start resets the work status)
		exec("UPDATE t_account SET work_status = 'NYNNN' WHERE account_id = 'monitor81'");
	}

	/** A visitor who loaded the script of the domain and node and pinged once from a page. */
	static TestWeb.Client visit(String domainId, String nodeId, String customer) throws Exception {
		TestWeb.Client c = new TestWeb.Client();
		// makeJs comes first, so the session knows the domain and node before customerCheck
		// records the visit; customer appends query parameters such as &customer_name=Kim.
		c.get("/Check/?method=makeJs&domainId=" + domainId + "&nodeId=" + nodeId);
		c.get("/Check/?method=customerCheck&first=Y&la_navigator=N&url=http%3A%2F%2Fshop.test%2Fa&title=Home" + customer);
		return c;
	}

	/** The visitor's monitoring id. */
	static String monitoringId(TestWeb.Client c) throws Exception {
		// Jetty can append a node suffix after a dot; for example 'abc.node0' becomes 'abc', the
		// id stored in t_monitoring.
		String strSessionId = ((String) c.cookies.get("JSESSIONID")).replaceAll("\\..*", "");
		return TestWeb.query("SELECT monitoring_id FROM t_monitoring WHERE session_id = '" + strSessionId + "'");
	}

	static void exec(String sql) throws Exception {
		Connection conn = SqlMapper.getSqlMapInstance().getDataSource().getConnection();
		try {
			conn.setAutoCommit(true);
			conn.createStatement().executeUpdate(sql);
		} finally {
			conn.close();
		}
	}

	/** "type x place" of a monitor GIF, read from its size. */
	static String gif(TestWeb.Reply r) {
		// The code lies in the GIF header's logical screen size: char 6 is the low byte of the
		// width and char 8 the low byte of the height. So bytes 7,0,2,0 after GIF89a read as 7x2.
		assertTrue(r.body, r.body.startsWith("GIF89a"));
		return (int) r.body.charAt(6) + "x" + (int) r.body.charAt(8);
	}

	/** A file of the home folder's chat attachments, as the client reads a body. */
	static String attach(String path) throws Exception {
		// Paths are relative to ENOMIX_HOME/data/attach/chat: env/ for the settings' images and
		// chatimage/ for ad images.
		return new String(Files.readAllBytes(new File(System.getProperty("ENOMIX_HOME"), "data/attach/chat/" + path).toPath()), "UTF-8");
	}

	static String b64(String s) {
		// Encodes with the platform charset; the tests pass only ASCII values.
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	@Test
	public void makeJsFillsTheDomainScript() throws Exception {
		String js = new TestWeb.Client().get("/Check/?method=makeJs&domainId=" + D + "&nodeId=" + N).body;
		assertTrue(js, js.contains("var enomixDomainId = '" + D + "';") && js.contains("var enomixNodeId = '" + N + "';"));
		assertTrue(js, js.contains("var enomixUrl = 'http://") && js.contains("var enomixTerm = 4;"));
		// The 30 is the DURTM value of node 82's rule.
		assertTrue(js, js.contains("var enomixDurationTimes = new Array(30,1800);"));
		// No JSP markup may remain unrendered in the script.
		assertFalse(js, js.contains("<%"));
	}

	@Test
	public void blockFlagFollowsAgentsAndWorkTime() throws Exception {
		// BLOCK_AGENT_OFF_CHAT: an agent on chat in the node, or none; BLOCK_NOT_WORK_TIME (default) outside work time
		assertTrue(new TestWeb.Client().get("/Check/?method=makeJs&domainId=" + D + "&nodeId=" + N).body.contains("enomixFlagBlock = 'N'"));
		assertTrue(new TestWeb.Client().get("/Check/?method=makeJs&domainId=" + D + "&nodeId=" + N_NOAGENT).body.contains("enomixFlagBlock = 'Y'"));
		assertTrue(new TestWeb.Client().get("/Check/?method=makeJs&domainId=" + D_CLOSED + "&nodeId=" + N_CLOSED).body.contains("enomixFlagBlock = 'Y'"));
	}

	@Test
	public void customerCheckRecordsTheVisit() throws Exception {
		TestWeb.Client c = new TestWeb.Client();
		c.get("/Check/?method=makeJs&domainId=" + D + "&nodeId=" + N);
		TestWeb.Reply r = c.get("/Check/?method=customerCheck&first=Y&la_navigator=N&url=http%3A%2F%2Fshop.test%2Fa&title=Home"
			+ "&customer_id=cust81&customer_name=Kim&customer_email=kim%40mail.test&customer_tel=0101234&product=TV"
			+ "&referrer=https%3A%2F%2Fwww.google.co.kr%2Fsearch%3Fq%3Dtv");
		// A first ping with nothing pending answers 1x1.
		assertEquals("1x1", gif(r));
		String strId = monitoringId(c);
		// The fields marked Y in COM_ENCRYPT_FILED_LIST (id, name, tel) are stored as Base64 of
		// the value, while the email, marked N, is stored as sent.
		assertEquals("INSIT|" + b64("cust81") + "|" + b64("Kim") + "|kim@mail.test|" + b64("0101234"),
			TestWeb.query("SELECT CONCAT_WS('|', monitoring_flag, customer_id, customer_name, customer_email, customer_tel) FROM t_monitoring WHERE monitoring_id = '" + strId + "'"));
		// The product parameter becomes the answer to survey item 81, whose target_field is
		// product, because the survey is linked to node 82.
		assertEquals("TV", TestWeb.query("SELECT response_value FROM t_survey_response WHERE target_id = '" + strId + "' AND survey_item_id = 'SITM0000000081'"));
		// The search referrer is stored as the input path Google.
		assertEquals("Google", TestWeb.query("SELECT input_path FROM t_monitoring WHERE monitoring_id = '" + strId + "'"));

		// a later ping keeps the visit alive; the next page closes the first one
		exec("UPDATE t_monitoring SET updated_date = '20000101000000' WHERE monitoring_id = '" + strId + "'");
		assertEquals("1x1", gif(c.get("/Check/?method=customerCheck&first=N")));
		assertNotEquals("20000101000000", TestWeb.query("SELECT updated_date FROM t_monitoring WHERE monitoring_id = '" + strId + "'"));
		// first=Y with a new url opens a second page row and closes the previous one.
		c.get("/Check/?method=customerCheck&first=Y&url=http%3A%2F%2Fshop.test%2Fb&title=50%25+off+C%2B%2B");
		// Expects two rows in id order, with only the first having a disconnect_date.
		assertEquals("2|http://shop.test/a,http://shop.test/b|1", TestWeb.query("SELECT CONCAT(COUNT(*), '|', GROUP_CONCAT(url ORDER BY page_navigation_id), '|',"
			+ " SUM(disconnect_date <> '')) FROM t_page_navigation WHERE monitoring_id = '" + strId + "'"));
		// its title's encoded % and + are decoded once
		assertEquals("50% off C++", TestWeb.query("SELECT title FROM t_page_navigation WHERE monitoring_id = '" + strId + "' AND url = 'http://shop.test/b'"));
	}

	@Test
	public void imageSaysWhatToOffer() throws Exception {
		// A client that never loaded makeJs has no visit and gets 9x1.
		assertEquals("9x1", gif(new TestWeb.Client().get("/Check/?method=customerCheck&first=Y")));
		TestWeb.Client c = visit(D, N, "");
		String strId = monitoringId(c);
		// a push and an ad pending together: the push first, the ad once the push is answered
		exec("INSERT INTO t_webpush_history (monitoring_id, url, read_status) VALUES ('" + strId + "', 'http://shop.test/push', 'BEFOR')");
		exec("INSERT INTO t_auto_ad_history (monitoring_id, chat_image_id, read_status) VALUES ('" + strId + "', 'CIMG0000000081', 'BEFOR')");
		// 2x1 offers the push; answering it with showFlag=N lets the next ping offer the ad as
		// 7x2.
		assertEquals("2x1", gif(c.get("/Check/?method=customerCheck&first=N")));
		c.get("/Check/?method=webpush&showFlag=N");
		assertEquals("7x2", gif(c.get("/Check/?method=customerCheck&first=N")));
		// An outbound request of the agent for this visit is then answered as 3x5.
		exec("INSERT INTO t_chat (chat_id, monitoring_id, domain_id, node_id, account_id, chat_type, chat_flag, updated_date)"
			+ " VALUES ('CHAT0000000081', '" + strId + "', '" + D + "', '" + N + "', 'monitor81', 'SVCHO', 'REQUEST', '20240101000000')");
		// one image only (PLACE_CENTER = 5)
		TestWeb.Reply r = c.get("/Check/?method=customerCheck&first=N");
		assertEquals("3x5", gif(r));
		// Equal first and last positions mean the body holds exactly one GIF.
		assertEquals(r.body.indexOf("GIF89a"), r.body.lastIndexOf("GIF89a"));
	}

	@Test
	public void availabilityButton() throws Exception {
		String strAble = attach("env/CHT_INBOUND_ABLE_IMAGE.gif"), strUnable = attach("env/CHT_INBOUND_UNABLE_IMAGE.gif");
		// The two files must differ, or the checks below could not tell the answers apart.
		assertNotEquals(strAble, strUnable);
		// The reply is the image file itself: able for node 82 with an agent on chat, unable for
		// node 84 without one.
		assertEquals(strAble, new TestWeb.Client().get("/Check/?method=checkAccountAvailable&domainId=" + D + "&nodeId=" + N).body);
		assertEquals(strUnable, new TestWeb.Client().get("/Check/?method=checkAccountAvailable&domainId=" + D + "&nodeId=" + N_NOAGENT).body);
		// work time: the closed domain has an agent, but no open hour
		assertEquals(strUnable, new TestWeb.Client().get("/Check/?method=checkAccountAvailable&domainId=" + D_CLOSED + "&nodeId=" + N_CLOSED).body);
	}

	@Test
	public void outboundChatInvitation() throws Exception {
		TestWeb.Client c = visit(D, N, "");
		String strId = monitoringId(c);
		// A REQUEST chat of type SVCHO for monitor81 is the agent's invitation to this visit.
		exec("INSERT INTO t_chat (chat_id, monitoring_id, domain_id, node_id, account_id, chat_type, chat_flag, updated_date)"
			+ " VALUES ('CHAT0000000082', '" + strId + "', '" + D + "', '" + N + "', 'monitor81', 'SVCHO', 'REQUEST', '20240101000000')");
		// The accept and reject buttons come from the env images of the attachment folder.
		assertEquals(attach("env/CHT_OUTBOUND_ACCEPT_IMAGE.gif"), c.get("/Check/?method=chatImg&strImgKind=accept").body);
		assertEquals(attach("env/CHT_OUTBOUND_REJECT_IMAGE.gif"), c.get("/Check/?method=chatImg&strImgKind=reject").body);
		// Opening the invitation stamps chat_image_open_date.
		c.get("/Check/?method=openChatImg");
		assertNotNull(TestWeb.query("SELECT chat_image_open_date FROM t_chat WHERE chat_id = 'CHAT0000000082'"));
		// Accepting answers a form for CustomerServlet with the chat id and cmd openchat, moves
		// the chat to INITIAL and sets outbound_accept_flag to Y.
		String html = c.get("/Check/?method=chatAccept").body;
		assertTrue(html, html.contains("/CustomerServlet'") && html.contains("name='chatId' value='CHAT0000000082'")
			&& html.contains("name='cmd' value='openchat'"));
		assertEquals("INITIAL|Y", TestWeb.query("SELECT CONCAT(c.chat_flag, '|', m.outbound_accept_flag) FROM t_chat c, t_monitoring m"
			+ " WHERE c.chat_id = 'CHAT0000000082' AND m.monitoring_id = c.monitoring_id"));

		// Reuses the visit for the refusal path: the chat gets a new id and is set back to
		// REQUEST.
		exec("UPDATE t_chat SET chat_id = 'CHAT0000000083', chat_flag = 'REQUEST' WHERE chat_id = 'CHAT0000000082'");
		// Refusing answers the 1x1 image, sets the chat to OREJECT and the visit's flag to N.
		assertEquals("1x1", gif(c.get("/Check/?method=chatRefuse")));
		assertEquals("OREJECT|N", TestWeb.query("SELECT CONCAT(c.chat_flag, '|', m.outbound_accept_flag) FROM t_chat c, t_monitoring m"
			+ " WHERE c.chat_id = 'CHAT0000000083' AND m.monitoring_id = c.monitoring_id"));
	}

	@Test
	public void autoAdvertisement() throws Exception {
		TestWeb.Client c = visit(D, N, "");
		String strId = monitoringId(c);
		exec("INSERT INTO t_auto_ad_history (monitoring_id, chat_image_id, read_status) VALUES ('" + strId + "', 'CIMG0000000081', 'BEFOR')");
		// 7x2 is the ad offer; autoImg then serves the accept image named in t_chat_image_file
		// from the chatimage folder.
		assertEquals("7x2", gif(c.get("/Check/?method=customerCheck&first=N")));
		assertEquals(attach("chatimage/CHT_AUTO_ACCEPT_IMAGE.gif"), c.get("/Check/?method=autoImg&strImgKind=accept").body);
		// Accepting redirects to the url in t_chat_image and marks the ad row AFTER.
		assertTrue(c.get("/Check/?method=autoAdAccept").body.contains("location.href='http://shop.test/sale'"));
		assertEquals("AFTER", TestWeb.query("SELECT read_status FROM t_auto_ad_history WHERE monitoring_id = '" + strId + "'"));

		// A second ad on the same visit is cancelled, so the history keeps both rows, AFTER then
		// REJEC.
		exec("INSERT INTO t_auto_ad_history (monitoring_id, chat_image_id, read_status) VALUES ('" + strId + "', 'CIMG0000000081', 'BEFOR')");
		assertEquals("7x2", gif(c.get("/Check/?method=customerCheck&first=N")));
		c.get("/Check/?method=autoAdCancel");
		assertEquals("AFTER,REJEC", TestWeb.query("SELECT GROUP_CONCAT(read_status ORDER BY auto_ad_history_id) FROM t_auto_ad_history WHERE monitoring_id = '" + strId + "'"));
	}

	@Test
	public void webPush() throws Exception {
		TestWeb.Client c = visit(D, N, "");
		String strId = monitoringId(c);
		// The same push row is inserted before each answer tried, four times in all.
		String strPush = "INSERT INTO t_webpush_history (monitoring_id, url, read_status) VALUES ('" + strId + "', 'http://shop.test/push', 'BEFOR')";
		assertTrue(c.get("/Check/?method=webpushConfirm").body.contains("/Check/?method=webpush&showFlag=Y"));
		exec(strPush);
		assertEquals("2x1", gif(c.get("/Check/?method=customerCheck&first=N")));
		// showFlag=Y redirects to the push url and marks that row AFTER.
		assertTrue(c.get("/Check/?method=webpush&showFlag=Y").body.contains("location.href='http://shop.test/push'"));
		exec(strPush);
		assertEquals("2x1", gif(c.get("/Check/?method=customerCheck&first=N")));
		// showFlag=N refuses only this push; the next push is still offered.
		c.get("/Check/?method=webpush&showFlag=N");
		exec(strPush);
		assertEquals("2x1", gif(c.get("/Check/?method=customerCheck&first=N")));
		// showFlag=NA refuses the push and also sets webpush_accept_flag to N.
		c.get("/Check/?method=webpush&showFlag=NA");
		assertEquals("N", TestWeb.query("SELECT webpush_accept_flag FROM t_monitoring WHERE monitoring_id = '" + strId + "'"));
		// never again: a new push is refused at once
		exec(strPush);
		// With the flag at N the fourth push is not offered: the ping answers 1x1 and the row is
		// already REJEC without any answer.
		assertEquals("1x1", gif(c.get("/Check/?method=customerCheck&first=N")));
		assertEquals("AFTER,REJEC,REJEC,REJEC", TestWeb.query("SELECT GROUP_CONCAT(read_status ORDER BY webpush_history_id) FROM t_webpush_history WHERE monitoring_id = '" + strId + "'"));
	}

	@Test
	public void forwardSurveyOpensAChatOrTheUnavailablePage() throws Exception {
		TestWeb.Client c = visit(D, N, "");
		String strId = monitoringId(c);
		// An inbound request (SVCHI) for node 82 creates an SVCHI chat for the visit and answers a
		// form that posts its chat id to CustomerServlet.
		String html = c.get("/Check/?method=forwardSurvey&chatType=SVCHI&domainId=" + D + "&nodeId=" + N + "&dmy=1").body;
		String strChatId = TestWeb.query("SELECT chat_id FROM t_chat WHERE monitoring_id = '" + strId + "' AND chat_type = 'SVCHI'");
		assertNotNull(strChatId);
		assertTrue(html, html.contains("/CustomerServlet'") && html.contains("name='chatId' value='" + strChatId + "'"));

		// an accepted outbound chat goes on in the chat window
		c = visit(D, N, "");
		// A new visit with an outbound chat already CHATING: forwardSurvey with SVCHO and no node
		// id finds that chat.
		exec("INSERT INTO t_chat (chat_id, monitoring_id, domain_id, node_id, account_id, chat_type, chat_flag, updated_date)"
			+ " VALUES ('CHAT0000000084', '" + monitoringId(c) + "', '" + D + "', '" + N + "', 'monitor81', 'SVCHO', 'CHATING', '20240101000000')");
		html = c.get("/Check/?method=forwardSurvey&chatType=SVCHO&dmy=1").body;
		assertTrue(html, html.contains("/CustomerServlet'") && html.contains("name='chatId' value='CHAT0000000084'"));

		// outside work time (a visit made here): the unavailable page; no agent in the node: the offline request form (LINK_OFFCHAT)
		c = new TestWeb.Client();
		// This client has made no visit; forwardSurvey records one and stores the referrer as
		// given.
		html = c.get("/Check/?method=forwardSurvey&chatType=SVCHI&domainId=" + D_CLOSED + "&nodeId=" + N_CLOSED + "&dmy=1&referrer=Newsletter").body;
		assertTrue(html, html.contains("/webclient/notAvailable.jsp?messageId=string107'"));
		assertEquals("Newsletter", TestWeb.query("SELECT input_path FROM t_monitoring WHERE monitoring_id = '" + monitoringId(c) + "'"));
		// Node 84 has no agent, so under LINK_OFFCHAT the offline request form is sent, filled
		// with the visit's customer name.
		html = visit(D, N_NOAGENT, "&customer_name=Kim").get("/Check/?method=forwardSurvey&chatType=SVCHI&dmy=1").body;
		assertTrue(html, html.contains("/webclient/offChatRequest.jsp'") && html.contains("name='customerName' value='Kim'"));
	}

	@Test
	public void offlineRequestGetsTheDecryptedCustomer() throws Exception {
		TestWeb.Client c = visit(D, N, "&customer_id=cust82&customer_tel=0105678&customer_no=C82");
		// The form carries id and tel decoded from their Base64 columns, and customer_no as
		// stored.
		String html = c.get("/Check/?method=forwardOffchatRequest&dmy=1").body;
		// The node comes as id::domain > node name followed by ^^, with > escaped as &gt;.
		assertTrue(html, html.contains("/webclient/offChatRequest.jsp'") && html.contains("name='customerId' value='cust82'")
			&& html.contains("name='customerTel' value='0105678'") && html.contains("name='customerNo' value='C82'")
			&& html.contains(N + "::Monitor domain &gt; Sales^^"));
		// The database still holds the id as Base64 and customer_no plain, as
		// COM_ENCRYPT_FILED_LIST sets.
		assertEquals(b64("cust82") + "|C82", TestWeb.query("SELECT CONCAT(customer_id, '|', customer_no) FROM t_monitoring WHERE monitoring_id = '" + monitoringId(c) + "'"));
	}
}
