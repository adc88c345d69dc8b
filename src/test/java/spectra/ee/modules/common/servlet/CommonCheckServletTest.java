/*
 * Posts to the servlet through the test web client and reads the value back from EnvManagerImpl to
 * see when the cache reloads. A changed value shows only after ENV_VALUE_LAST_UPDATE is touched
 * and Command=check is posted. A touch alone, or any other command, keeps the cached value.
 */
package spectra.ee.modules.common.servlet;

import static org.junit.Assert.*;

import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.TestWeb;
import spectra.ee.modules.chat.monitor.servlet.WebStartTest;
import spectra.ee.modules.common.service.EnvManagerImpl;

/** The env watcher of web.xml: Command=check makes the env cache take the values changed since. */
public class CommonCheckServletTest {

	@Test
	public void checkReloadsTheEnvCacheAfterAChange() throws Exception {
		TestWeb.Client client = new TestWeb.Client();
		TestDb.run("USE " + TestDb.init() + "; INSERT INTO t_env_value (target_id, env_id, env_value) VALUES ('WEBD', 'WEB_CHECK_ENV', 'one')", null);
		WebStartTest.touch("ENV_VALUE_LAST_UPDATE");
		assertEquals(200, client.post("/CommonCheckServlet", "Command=check").status);
		assertEquals("one", EnvManagerImpl.getInstance().getEnvString("WEBD", "WEB_CHECK_ENV"));

		TestDb.run("USE " + TestDb.init() + "; UPDATE t_env_value SET env_value = 'two' WHERE env_id = 'WEB_CHECK_ENV'", null);
		WebStartTest.touch("ENV_VALUE_LAST_UPDATE");
		// The database already holds two, yet the cached one is returned until a check runs.
		assertEquals("one", EnvManagerImpl.getInstance().getEnvString("WEBD", "WEB_CHECK_ENV"));
		client.post("/CommonCheckServlet", "Command=other");
		assertEquals("one", EnvManagerImpl.getInstance().getEnvString("WEBD", "WEB_CHECK_ENV"));
		client.post("/CommonCheckServlet", "Command=check");
		assertEquals("two", EnvManagerImpl.getInstance().getEnvString("WEBD", "WEB_CHECK_ENV"));
	}
}
