/*
 * Seeds two templates, each stored as two content pieces, for a test domain. It also stores a
 * wait-timeout value and today's work window, then calls selectTemplateContents. The pieces are
 * joined in contents_seq order, and each [%...%] token found in the map is replaced.
 */
package spectra.ee.modules.common.service;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.EEPublic;
import spectra.ee.TestDb;

/** Templates: stored pieces joined and their placeholders filled from the map and, for talk, the settings. */
public class TemplateServiceImplTest {

	@BeforeClass
	public static void setUp() throws Exception {
		String db = TestDb.init();
		// WEEK_DAY is indexed by DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0. The work-time
		// row is stored under today's entry.
		String weekDay = EEPublic.WEEK_DAY[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
		TestDb.run("USE " + db + ";"
				+ "REPLACE INTO t_template (template_id, domain_id, service_type, system_type, template_type, title) VALUES "
				+ "('PUSHTPL01', 'PUSHTPLD', 'SVTLK', 'TYSYS', 'TLKWT', 'Talk wait'), ('PUSHTPL02', 'PUSHTPLD', 'SVQNA', 'TYSYS', 'QNARE', 'Reply');"
				+ "REPLACE INTO t_template_contents (template_id, contents_seq, domain_id, contents) VALUES "
				+ "('PUSHTPL01', 0, 'PUSHTPLD', '[%Name%], please wait [%Talk_WaitTime%]. '), ('PUSHTPL01', 1, 'PUSHTPLD', 'We answer [%Talk_WorkTime%].'),"
				+ "('PUSHTPL02', 0, 'PUSHTPLD', 'Dear [%Name%][%Dept%] '), ('PUSHTPL02', 1, 'PUSHTPLD', '([%Talk_WaitTime%])');"
				+ "REPLACE INTO t_env_value (target_id, env_id, env_value) VALUES ('PUSHTPLD', 'TLK_CUSTOMER_WAIT_TIMEOUT', '90');"
				+ "REPLACE INTO t_work_time (domain_id, service_type, week_day, from_time, to_time) VALUES ('PUSHTPLD', 'SVTLK', '" + weekDay + "', '0900', '1800')", null);
	}

	@Test
	public void fillsTalkTemplateOfDomain() {
		Map map = new HashMap();
		map.put("[%Name%]", "Kim");
		// The 90 in TLK_CUSTOMER_WAIT_TIMEOUT is expected to read as 1 hour 30 minutes, and the
		// 0900/1800 window as 09:00 ~ 18:00.
		assertEquals("Kim, please wait 1시간 30분. We answer 09:00 ~ 18:00.",
				TemplateServiceImpl.getInstance().selectTemplateContents(null, "PUSHTPLD", "SVTLK", "TLKWT", map));
	}

	@Test
	public void byTemplateIdEmptyValuesAndTalkTokensOutsideTalkStay() {
		Map map = new HashMap();
		map.put("[%Name%]", "Lee");
		// An empty map value leaves its token in place, as the expected text shows.
		map.put("[%Dept%]", "");
		// a given template id wins over the domain
		assertEquals("Dear Lee[%Dept%] ([%Talk_WaitTime%])",
				TemplateServiceImpl.getInstance().selectTemplateContents("PUSHTPL02", "OTHERDOM", "SVQNA", "QNARE", map));
	}
}
