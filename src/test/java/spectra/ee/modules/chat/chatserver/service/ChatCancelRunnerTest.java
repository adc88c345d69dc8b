/*
 * Seeds two outbound chat requests in the chat domain, one three minutes old and one ten seconds
 * old, each with a process row and a monitoring row. It then runs the cancel job once through the
 * scheduler, waits for its log entry, and checks that only the older request was cancelled.
 */
package spectra.ee.modules.chat.chatserver.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.modules.scheduler.service.CoreDb;
import spectra.ee.modules.scheduler.service.JobOperatorImpl;

/** ChatCancelRunner run once by the scheduler: outbound requests of the chat domain unanswered past CHT_AUTOCANCLE_TIME (60 s). */
public class ChatCancelRunnerTest {

	@Test
	public void cancelsOnlyOldRequests() throws Exception {
		TestDb.init();
		String[] ids = { "CHAT0000000781", "CHAT0000000782" };
		String[] ages = { "3 MINUTE", "10 SECOND" };
		for (int i = 0; i < 2; i++) {
			// The age is worked out in SQL from NOW(), in the yyyyMMddHHmmss form, so the rows are
			// dated by the database's own clock.
			String strDate = "DATE_FORMAT(NOW() - INTERVAL " + ages[i] + ", '%Y%m%d%H%i%s')";
			CoreDb.update("INSERT INTO t_chat (chat_id, monitoring_id, domain_id, node_id, account_id, chat_type, chat_flag, updated_date)"
					+ " VALUES ('" + ids[i] + "', 'MON78" + i + "', 'NODE0000000050', 'NODE0000000051', 'agent78', 'SVCHO', 'REQUEST', " + strDate + ")");
			CoreDb.update("INSERT INTO t_chat_process (chat_id, process_seq, domain_id, chat_flag, updated_date)"
					+ " VALUES ('" + ids[i] + "', 0, 'NODE0000000050', 'REQUEST', " + strDate + ")");
			CoreDb.update("INSERT INTO t_monitoring (monitoring_id, chat_id, monitoring_flag) VALUES ('MON78" + i + "', '" + ids[i] + "', 'INSIT')");
		}
		// The cron expression only fires in 2099, so the job runs just through this explicit call.
		new JobOperatorImpl().executeScheduleJob(CoreDb.job("CHAT_CANCEL_T", "TYCOM", "CLASS",
				"spectra.ee.modules.chat.chatserver.service.ChatCancelRunner", "CRON", "0 0 0 1 1 ? 2099", null));
		CoreDb.update("UPDATE t_schedule_job SET use_flag = 'N' WHERE job_id = 'CHAT_CANCEL_T'");
		// Waits up to 10 s for exactly one log row, which marks the run as done before the rows
		// are checked.
		assertEquals(1, CoreDb.waitFor("SELECT COUNT(*) FROM t_schedule_log WHERE job_id = 'CHAT_CANCEL_T'", 1, 10000));

		// The older request has both flags set to OCANCEL, and its monitoring row no longer
		// carries the chat id.
		assertEquals("OCANCEL|OCANCEL|", CoreDb.query("SELECT CONCAT_WS('|', c.chat_flag, p.chat_flag, m.chat_id) FROM t_chat c, t_chat_process p, t_monitoring m"
				+ " WHERE c.chat_id = '" + ids[0] + "' AND p.chat_id = c.chat_id AND m.monitoring_id = 'MON780'"));
		// Ten seconds is under the 60 s limit, so all three rows of the newer request keep their
		// seeded values.
		assertEquals("REQUEST|REQUEST|" + ids[1], CoreDb.query("SELECT CONCAT_WS('|', c.chat_flag, p.chat_flag, m.chat_id) FROM t_chat c, t_chat_process p, t_monitoring m"
				+ " WHERE c.chat_id = '" + ids[1] + "' AND p.chat_id = c.chat_id AND m.monitoring_id = 'MON781'"));
	}
}
