/*
 * Seeds two env rows that share one env id under two targets. It then writes an
 * ENV_VALUE_LAST_UPDATE newer than any stored one and runs the env check once, so the cache is
 * rebuilt before the lookup test reads it. The test covers lookup of the whole value, lookup of
 * one key in the semicolon-separated k=v list, and lookup of one key across every target.
 */
package spectra.ee.modules.common.service;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.commons.common.model.SystemStatus;
import spectra.ee.modules.scheduler.dao.ibatis.SystemStatusDaoImpl;

/** Env lookups: by key, and from the cache that a newer ENV_VALUE_LAST_UPDATE rebuilds. */
public class EnvManagerImplTest {

	@BeforeClass
	public static void setUp() throws Exception {
		String db = TestDb.init();
		TestDb.run("REPLACE INTO " + db + ".t_env_value (target_id, env_id, env_value) VALUES "
				+ "('PUSHENV01', 'PUSH_TEST_LIST', 'k1=v1;k2=v2'), ('PUSHENV02', 'PUSH_TEST_LIST', 'k1=w1')", null);
		// the settings screen marks a change by a newer ENV_VALUE_LAST_UPDATE; the env check takes it up
		List list = SystemStatusDaoImpl.getInstance().selectSystemStatusByStatusId("ENV_VALUE_LAST_UPDATE");
		// Takes the highest ENV_VALUE_LAST_UPDATE over all rows, so last + 1 is newer than each of
		// them; stored values 5 and 9 give 10.
		long last = 0;
		for (int i = 0; i < list.size(); i++) {
			last = Math.max(last, Long.parseLong(((SystemStatus) list.get(i)).getStatusValue()));
		}
		TestDb.run("REPLACE INTO " + db + ".t_system_status (domain_id, service_type, status_id, status_type, status_value) VALUES "
				+ "('PUSHENV01', 'SVCOM', 'ENV_VALUE_LAST_UPDATE', 'LAST_UPDATE', '" + (last + 1) + "')", null);
		CommonManagerImpl.getInstance().checkUpdatedEnvValue();
	}

	@Test
	public void looksUpEnvValues() {
		IEnvManager env = EnvManagerImpl.getInstance();
		assertEquals("k1=v1;k2=v2", env.getEnvValue("PUSHENV01", "PUSH_TEST_LIST").getEnvValue());
		assertEquals("k1=v1;k2=v2", env.getEnvString("PUSHENV01", "PUSH_TEST_LIST"));
		assertEquals("v2", env.getEnvString("PUSHENV01", "PUSH_TEST_LIST", "k2"));
		// An absent key and a target with no row both come back as null.
		assertNull(env.getEnvString("PUSHENV01", "PUSH_TEST_LIST", "k3"));
		assertNull(env.getEnvString("PUSHENV03", "PUSH_TEST_LIST", "k1"));
		// Gathers the k1 value of every target holding this env id, so both targets add one value.
		List values = env.getEnvValues("PUSH_TEST_LIST", "k1");
		assertEquals(2, values.size());
		assertTrue(values.contains("v1") && values.contains("w1"));
	}
}
