/*
 * Runs the daily report batch and the top-N batch on hand-made source rows of one domain and
 * checks the aggregates each writes. Setup seeds Q&As, processes, chats, page navigation, hits,
 * searches, feedback and SNS messages over three consecutive days, so every expected sum can be
 * counted from the seed by hand. Results are read back as single strings through CoreDb.query.
 * t_batch_check records the days each batch has covered, and the scheduled run resumes from it.
 * The resume test deletes the domain's check rows first, so it does not depend on what the other
 * tests recorded.
 */
package spectra.ee.modules.report.service;

import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.modules.scheduler.service.CoreDb;

/** The report batch and the top-N batch on source rows of the domain NODE0000000601. */
public class ReportBatchTest {

	static final String D = "NODE0000000601";
	/**
	 * Three consecutive days of seed data. The report test asks only for the first two, so rows of
	 * the third day must not show up in its sums.
	 */
	static final String A = "20240301", B = "20240302", C = "20240303";

	@BeforeClass
	public static void init() throws Exception {
		// The domain is given five service types, matching the Q&A, chat, knowledge base, FAQ and
		// SNS sums the report test checks.
		TestDb.init();
		String[] sqls = {
			"INSERT INTO t_node (node_id, parent_id, domain_id, node_name, node_type, sort_order) VALUES ('" + D + "', NULL, '" + D + "', 'Report domain', 'DNODE', 60), ('NODE0000000602', '" + D + "', '" + D + "', 'Report node', 'NODE', 1)",
			"INSERT INTO t_node_service VALUES ('" + D + "', 'SVQNA'), ('" + D + "', 'SVCHT'), ('" + D + "', 'SVKNW'), ('" + D + "', 'SVFAQ'), ('" + D + "', 'SVSNS')",
			"INSERT INTO t_qna (qna_id, domain_id, node_id, account_id, question_channel_id, goal_time, first_process_time, created_date) VALUES "
				+ "('R601Q1', '" + D + "', 'NODE0000000602', 'rep_agent', 'CHNL0000000012', 60, 30, '" + A + "090000'), "
				+ "('R601Q2', '" + D + "', 'NODE0000000602', 'rep_agent', 'CHNL0000000012', 60, 90, '" + A + "100000'), "
				+ "('R601Q3', '" + D + "', 'NODE0000000602', 'rep_agent', 'CHNL0000000012', 0, 0, '" + B + "100000'), "
				+ "('R601Q4', '" + D + "', 'NODE0000000602', 'rep_agent', 'CHNL0000000012', 0, 0, '" + C + "100000')",
			"INSERT INTO t_qna_process (qna_id, process_seq, domain_id, node_id, account_id, channel_id, feedback, feedback_date, created_date) VALUES "
				+ "('R601Q1', 0, '" + D + "', 'NODE0000000602', 'rep_agent', 'CHNL0000000012', -1, '', '" + A + "090000'), "
				+ "('R601Q1', 1, '" + D + "', 'NODE0000000602', 'rep_agent', 'CHNL0000000001', 3, '" + B + "120000', '" + B + "110000'), "
				+ "('R601Q2', 1, '" + D + "', 'NODE0000000602', 'rep_agent', 'CHNL0000000001', -1, '', '" + B + "110000')",
			"INSERT INTO t_chat (chat_id, domain_id, node_id, account_id, page_navigation_id, input_keyword, connect_date, chat_start_date, feedback) VALUES "
				+ "('R601C1', '" + D + "', 'NODE0000000602', 'rep_agent', 60101, 'price', '" + A + "090000', '" + A + "090100', 3), "
				+ "('R601C2', '" + D + "', 'NODE0000000602', 'rep_agent', 60101, '', '" + A + "100000', NULL, 0), "
				+ "('R601C3', '" + D + "', 'NODE0000000602', 'rep_agent', 60101, 'price', '" + C + "100000', NULL, 0)",
			"INSERT INTO t_page_navigation (page_navigation_id, monitoring_id, domain_id, url, connect_date) VALUES "
				+ "(60101, 'R601M1', '" + D + "', 'http://shop/a', '" + A + "085900'), (60102, 'R601M1', '" + D + "', 'http://shop/b', '" + A + "090000'), "
				+ "(60103, 'R601M2', '" + D + "', 'http://shop/a', '" + A + "095900')",
			"INSERT INTO t_reach_page_log VALUES ('RP601', 'R601C1', 'rep_agent', '" + A + "090200'), ('RP601', 'R601C1', 'rep_agent', '" + A + "090300')",
			"INSERT INTO t_kb_hit_log (domain_id, service_type, kb_id, created_date) VALUES "
				+ "('" + D + "', 'SVKNW', 'K1', '" + A + "090000'), ('" + D + "', 'SVKNW', 'K1', '" + A + "100000'), ('" + D + "', 'SVKNW', 'K1', '" + A + "110000'), "
				+ "('" + D + "', 'SVKNW', 'K2', '" + A + "090000'), ('" + D + "', 'SVKNW', 'K2', '" + B + "090000'), ('" + D + "', 'SVKNW', 'K3', '" + B + "090000'), "
				+ "('" + D + "', 'SVKNW', 'K3', '" + C + "090000'), ('" + D + "', 'SVKNW', 'K3', '" + C + "100000'), ('" + D + "', 'SVFAQ', 'F1', '" + A + "090000')",
			"INSERT INTO t_search_log (domain_id, service_type, keyword, result_count, created_date) VALUES "
				+ "('" + D + "', 'SVKNW', 'refund', 0, '" + A + "090000'), ('" + D + "', 'SVKNW', 'refund', 5, '" + A + "100000'), "
				+ "('" + D + "', 'SVKNW', 'price', 1, '" + B + "090000'), ('" + D + "', 'SVKNW', 'price', 1, '" + C + "090000'), ('" + D + "', 'SVKNW', 'price', 1, '" + C + "100000')",
			"INSERT INTO t_kb_feedback (domain_id, service_type, kb_id, feedback, created_date) VALUES ('" + D + "', 'SVKNW', 'K1', 4, '" + A + "090000'), ('" + D + "', 'SVKNW', 'K1', 2, '" + A + "100000')",
			"INSERT INTO t_search_feedback (domain_id, service_type, keyword, kb_id, feedback, created_date) VALUES ('" + D + "', 'SVKNW', 'refund', 'K1', 1, '" + A + "090000'), ('" + D + "', 'SVKNW', 'refund', 'K2', 0, '" + A + "100000')",
			"INSERT INTO t_sns_message (domain_id, sns_account_id, message_type, created_date) VALUES ('" + D + "', 'tw_report', 'IN', '" + A + "090000'), ('" + D + "', 'tw_report', 'IN', '" + A + "100000'), ('" + D + "', 'tw_report', 'OUT', '" + A + "110000')",
		};
		// Statements run in array order through CoreDb.update. An exception stops the setup and so
		// fails every test of the class.
		for (int i = 0; i < sqls.length; i++) {
			CoreDb.update(sqls[i]);
		}
	}

	static String q(String sql) throws Exception {
		// Returns the first column of the result as a string, or null when no row matches, as the
		// assertNull for the third day relies on.
		return CoreDb.query(sql);
	}

	static String checkDays(String batchId, String serviceType) throws Exception {
		// Returns the days a batch recorded for the domain and service, ordered and comma-joined.
		// GROUP_CONCAT gives null when there are none.
		return q("SELECT GROUP_CONCAT(check_date ORDER BY check_date) FROM t_batch_check WHERE batch_id = '" + batchId + "' AND domain_id = '" + D + "' AND service_type = '" + serviceType + "'");
	}

	static String day(int daysAgo) {
		// Uses yyyyMMdd, the format of report_date and check_date, so day(1) is yesterday.
		return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** ReportBatchJobImpl.main with two days: every report table of each service holds the sums of those days only. */
	@Test
	public void reportBatchFillsTheGivenDays() throws Exception {
		// Only the two given days are aggregated, and the third day's Q&A and chat rows produce
		// nothing.
		ReportBatchJobImpl.main(new String[] { A, B });
		String w = " WHERE domain_id = '" + D + "' AND report_date = '" + A + "'";
		// Q&A
		assertEquals("2", q("SELECT question_count FROM t_report_qna_question" + w + " AND channel_id = 'CHNL0000000012'"));
		assertEquals("1", q("SELECT SUM(question_count) FROM t_report_qna_question WHERE domain_id = '" + D + "' AND report_date = '" + B + "'"));
		assertNull(q("SELECT 1 FROM t_report_qna_question WHERE domain_id = '" + D + "' AND report_date = '" + C + "'"));
		// Both answers (process_seq 1 of R601Q1 and R601Q2) were created on the second day, so the
		// answer counts fall on that day, both by channel and by account.
		assertEquals("2", q("SELECT answer_count FROM t_report_qna_answer WHERE domain_id = '" + D + "' AND report_date = '" + B + "' AND channel_id = 'CHNL0000000001'"));
		assertEquals("2", q("SELECT answer_count FROM t_report_qna_account WHERE domain_id = '" + D + "' AND report_date = '" + B + "' AND account_id = 'rep_agent'"));
		// Process figures are filed under the Q&As' creation day: two Q&As, three process rows in
		// all, and first process times of 30 + 90 = 120.
		assertEquals("2 3 120", q("SELECT CONCAT_WS(' ', qna_count, process_count, first_process_time) FROM t_report_qna_process" + w));
		// Only the answer with feedback 3 counts, and rows with feedback -1 are left out.
		assertEquals("3 1", q("SELECT CONCAT_WS(' ', feedback, feedback_count) FROM t_report_qna_feedback WHERE domain_id = '" + D + "' AND report_date = '" + B + "'"));
		// Only Q&As with a goal time above 0 count. Both have 60, and R601Q1's first process time
		// of 30 meets it while R601Q2's 90 does not.
		assertEquals("2 1", q("SELECT CONCAT_WS(' ', goal_count, achieved_count) FROM t_report_qna_goal" + w));
		// chat
		assertEquals("2 1", q("SELECT CONCAT_WS(' ', chat_count, accept_count) FROM t_report_chat" + w));
		assertEquals("3 1", q("SELECT CONCAT_WS(' ', feedback, feedback_count) FROM t_report_chat_feedback" + w));
		// R601C2's empty keyword is not counted and R601C3 falls on the third day, which leaves
		// price once.
		assertEquals("price 1", q("SELECT GROUP_CONCAT(keyword, ' ', chat_count) FROM t_report_chat_keyword" + w));
		// Both first-day chats have navigation id 60101, whose url is counted twice.
		assertEquals("http://shop/a 2", q("SELECT GROUP_CONCAT(url, ' ', chat_count) FROM t_report_chat_page" + w));
		// Two monitoring ids give two visitors, and their three navigation rows give three page
		// views.
		assertEquals("2 3", q("SELECT CONCAT_WS(' ', visitor_count, page_view_count) FROM t_report_chat_visitor" + w));
		assertEquals("RP601 2", q("SELECT GROUP_CONCAT(reach_page_id, ' ', reach_count) FROM t_report_chat_reach_page" + w));
		// knowledge base and FAQ
		assertEquals("K1 3,K2 1", q("SELECT GROUP_CONCAT(kb_id, ' ', hit_count ORDER BY kb_id) FROM t_report_kb" + w + " AND service_type = 'SVKNW'"));
		assertEquals("F1 1", q("SELECT GROUP_CONCAT(kb_id, ' ', hit_count) FROM t_report_kb" + w + " AND service_type = 'SVFAQ'"));
		// Two searches for refund were made, and one of them had result_count 0.
		assertEquals("refund 2 1", q("SELECT GROUP_CONCAT(keyword, ' ', search_count, ' ', no_result_count) FROM t_report_kb_search" + w));
		// K1's feedback rows 4 and 2 give count 2 and sum 6. The search feedback values 1 and 0
		// give count 2 and sum 1.
		assertEquals("K1 2 6", q("SELECT GROUP_CONCAT(kb_id, ' ', feedback_count, ' ', feedback_sum) FROM t_report_kb_feedback" + w));
		assertEquals("refund 2 1", q("SELECT GROUP_CONCAT(keyword, ' ', feedback_count, ' ', feedback_sum) FROM t_report_kb_search_feedback" + w));
		// SNS
		assertEquals("2 1", q("SELECT CONCAT_WS(' ', in_count, out_count) FROM t_report_sns_account" + w + " AND sns_account_id = 'tw_report'"));
		// each day of each service is recorded
		assertEquals(A + "," + B, checkDays("REPORT_BATCH", "SVQNA"));
		assertEquals(A + "," + B, checkDays("REPORT_BATCH", "SVKNW"));
	}

	/**
	 * The scheduler's run (no days given) covers, per domain and service type, the days after its last BATCH_CHECK
	 * day up to yesterday, or only yesterday when there is none.
	 */
	@Test
	public void reportBatchResumesAfterTheLastCheckedDay() throws Exception {
		// Day offsets from today are used because the scheduled run works relative to the current
		// date.
		String d3 = day(3), d2 = day(2), d1 = day(1);
		// Removes the check rows that other tests wrote, so the only one left is the row inserted
		// next.
		CoreDb.update("DELETE FROM t_batch_check WHERE domain_id = '" + D + "'");
		// The day three days back is checked for SVQNA only, and SVCHT gets no check row.
		CoreDb.update("INSERT INTO t_batch_check VALUES ('" + d3 + "', 'REPORT_BATCH', '" + D + "', 'SVQNA', NULL)");
		CoreDb.update("INSERT INTO t_qna (qna_id, domain_id, node_id, question_channel_id, created_date) VALUES "
				+ "('R601R3', '" + D + "', 'NODE0000000602', 'CHNL0000000013', '" + d3 + "090000'), ('R601R2', '" + D + "', 'NODE0000000602', 'CHNL0000000013', '" + d2 + "090000'), "
				+ "('R601R1', '" + D + "', 'NODE0000000602', 'CHNL0000000013', '" + d1 + "090000')");
		CoreDb.update("INSERT INTO t_chat (chat_id, domain_id, node_id, connect_date) VALUES ('R601S2', '" + D + "', 'NODE0000000602', '" + d2 + "090000'), ('R601S1', '" + D + "', 'NODE0000000602', '" + d1 + "090000')");

		// When no days are given, the job chooses them per service from t_batch_check.
		new ReportBatchJobImpl().execute(null);

		String w = "SELECT GROUP_CONCAT(report_date ORDER BY report_date) FROM t_report_qna_question WHERE domain_id = '" + D + "' AND channel_id = 'CHNL0000000013'";
		// The Q&A three days back is skipped because that day is already checked. The next two
		// days are reported and then checked.
		assertEquals(d2 + "," + d1, q(w));
		assertEquals(d3 + "," + d2 + "," + d1, checkDays("REPORT_BATCH", "SVQNA"));
		// With no check row for chat, only yesterday is covered, so the chat from two days back is
		// not reported.
		assertEquals(d1, q("SELECT GROUP_CONCAT(report_date) FROM t_report_chat WHERE domain_id = '" + D + "' AND report_date >= '" + d3 + "'"));
		assertEquals(d1, checkDays("REPORT_BATCH", "SVCHT"));
	}

	/** TopnBatchJobImpl.main: the most viewed documents and searched keywords of the configured window, and the keyword report. */
	@Test
	public void topnBatchFillsTopDocumentsAndKeywords() throws Exception {
		// Top-N settings for the domain keep two documents and one keyword, counted from the first
		// day.
		CoreDb.update("INSERT INTO t_env_value (target_id, env_id, env_value) VALUES ('" + D + "', 'KNW_KB_TOPN_COUNT', '2'), "
				+ "('" + D + "', 'KNW_KB_TOPN_PERIOD_FLAG', 'PERIOD_FROM'), ('" + D + "', 'KNW_KB_TOPN_PERIOD_FROM', '" + A + "'), "
				+ "('" + D + "', 'KNW_KEYWORD_TOPN_COUNT', '1'), ('" + D + "', 'KNW_KEYWORD_TOPN_PERIOD_FLAG', 'PERIOD_FROM'), ('" + D + "', 'KNW_KEYWORD_TOPN_PERIOD_FROM', '" + A + "')");

		// The arguments are the domain, the service type and the days to run.
		TopnBatchJobImpl.main(new String[] { D, "SVKNW", A, B });

		String w = " WHERE domain_id = '" + D + "' AND service_type = 'SVKNW'";
		// Hits of the first two days give K1 3, K2 2 and K3 1, and a top count of 2 keeps K1 and
		// K2.
		assertEquals("K1 3,K2 2", q("SELECT GROUP_CONCAT(kb_id, ' ', hit_count ORDER BY hit_count DESC) FROM t_topn_kb" + w));
		// Over these days refund has two searches against price's one, and a keyword count of 1
		// keeps refund alone.
		assertEquals("refund 2", q("SELECT GROUP_CONCAT(keyword, ' ', keyword_count) FROM t_top_keyword" + w));
		// The keyword report holds each day's top keyword: refund on the first day and price on
		// the second.
		assertEquals(A + " refund 2," + B + " price 1", q("SELECT GROUP_CONCAT(report_date, ' ', keyword, ' ', keyword_count ORDER BY report_date) FROM t_report_keyword" + w));
		// Each of the two batches records both days.
		assertEquals(A + "," + B, checkDays("TOPN_BATCH", "SVKNW"));
		assertEquals(A + "," + B, checkDays("TOPKEYWORD_BATCH", "SVKNW"));
	}

	/** The licence stand-in refuses every service, so the top-N register schedules nothing for the valid domains. */
	@Test
	public void topnSchedulesNothingWithoutLicence() throws Exception {
		// This first confirms that the domain exists as a DNODE, so the empty list comes from the
		// licence check and not from a missing domain.
		assertEquals("1", q("SELECT COUNT(*) FROM t_node WHERE node_id = '" + D + "' AND node_type = 'DNODE'"));
		assertEquals(0, new TopnBatch().getExecuteList().size());
	}
}
