package spectra.ee.modules.lb.servlet;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.TestWeb;
import spectra.ee.modules.chat.monitor.servlet.WebStartTest;
import spectra.ee.modules.common.service.EnvManagerImpl;
import spectra.ee.modules.lb.service.LbServiceImpl;

/** Load balancing of web.xml: a job another server queues for this one runs here and ends LBEND. */
public class LoadBalancingServletTest {

	@AfterClass
	public static void done() {
		System.clearProperty("LB_SERVER_ID");
		System.clearProperty("LB_SERVER_MAP");
		// ends the job runner started here, so that later tests queue jobs without it
		Thread[] threads = new Thread[Thread.activeCount() * 2];
		for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
			if ("LbJobBatch".equals(threads[i].getName())) {
				threads[i].interrupt();
			}
		}
	}

	@Test
	public void envCheckQueuedByAnotherServerRunsHere() throws Exception {
		TestWeb.init();
		TestDb.run("USE " + TestDb.init() + "; INSERT INTO t_env_value (target_id, env_id, env_value) VALUES ('WEBD', 'WEB_LB_ENV', 'one')", null);
		WebStartTest.touch("ENV_VALUE_LAST_UPDATE");
		new TestWeb.Client().post("/CommonCheckServlet", "Command=check");
		assertEquals("one", EnvManagerImpl.getInstance().getEnvString("WEBD", "WEB_LB_ENV"));
		TestDb.run("USE " + TestDb.init() + "; UPDATE t_env_value SET env_value = 'two' WHERE env_id = 'WEB_LB_ENV'", null);
		WebStartTest.touch("ENV_VALUE_LAST_UPDATE");

		// server WEBLB2 queues the env check for every server: its own row ends at once, ours waits
		System.setProperty("LB_SERVER_MAP", "WEBLB1=http://127.0.0.1:1/enomix;WEBLB2=http://127.0.0.1:2/enomix");
		System.setProperty("LB_SERVER_ID", "WEBLB2");
		LbServiceImpl.getInstance().checkUpdatedEnvValue();
		String strGuid = TestWeb.query("SELECT SUBSTRING_INDEX(lb_id, '_', 1) FROM t_load_balancing WHERE server_id = 'WEBLB2' "
				+ "AND job_class LIKE '%LbCheckUpdatedEnvValueJobImpl'");
		assertEquals("LBEND", TestWeb.query("SELECT job_status FROM t_load_balancing WHERE lb_id = '" + strGuid + "_WEBLB2'"));
		assertEquals("LBINT", TestWeb.query("SELECT job_status FROM t_load_balancing WHERE lb_id = '" + strGuid + "_WEBLB1'"));

		// this server (WEBLB1) starts with load balancing on
		System.setProperty("LB_SERVER_ID", "WEBLB1");
		System.setProperty("LOAD_BALANCING_USE_FLAG", "Y");
		try {
			TestWeb.reinit(new String[] { "LoadBalancingServlet" });
		} finally {
			System.clearProperty("LOAD_BALANCING_USE_FLAG");
		}
		for (int i = 0; i < 100 && !"LBEND".equals(TestWeb.query("SELECT job_status FROM t_load_balancing WHERE lb_id = '" + strGuid + "_WEBLB1'")); i++) {
			Thread.sleep(100);
		}
		assertEquals("LBEND", TestWeb.query("SELECT job_status FROM t_load_balancing WHERE lb_id = '" + strGuid + "_WEBLB1'"));
		assertEquals("two", EnvManagerImpl.getInstance().getEnvString("WEBD", "WEB_LB_ENV"));
	}
}
