/*
 * Drives the reply-result sync and the history-result sync against each vendor's gateway tables,
 * with the test writing what the vendor's agent would write between the send and the sync. Each
 * test sends through a vendor DAO singleton, then sets results directly in the gateway tables,
 * then sets MO_RECEIVE_VENDOR and runs the synchronizer, which takes its vendor from that
 * property. The property therefore has to be set before execute. Checks read the combined action
 * states of a Q&A through mobileResult, and they read the tag or user_int that the sync writes
 * back onto each gateway row. The property is cleared after each test so the next one starts
 * without it.
 */
package spectra.ee.modules.mobile.service;

import static org.junit.Assert.*;
import static spectra.ee.modules.mobile.MobileTestRows.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.modules.mobile.dao.ibatis.MoInfobankTransactionDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MoKtTransactionDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MoSkTransactionDaoImpl;

/**
 * The result sync and the history sync of each vendor (MO_RECEIVE_VENDOR), with the test playing the gateway agent:
 * replies and history sends go out through the vendor's DAO, the agent writes their results, and the syncs mark the
 * Q&As (or MOBILE_HISTORY) and the gateway rows; a failed reply is sent again as an SMS of the mobile template.
 */
public class MobileSynchronizerTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// Runs the statically imported fixture setup once, before any test sends or syncs.
		init();
	}

	@After
	public void clearVendor() {
		// Each test sets the vendor just before its synchronizer runs. Clearing it here keeps one
		// test's vendor from reaching the next, whatever order JUnit picks.
		System.clearProperty("MO_RECEIVE_VENDOR");
	}

	private static String mobileResult(String qnaId) throws Exception {
		// Joins the Q&A, its process row with process_seq 1 and its mobile extension, and returns
		// the three states as one string such as ASEND/ASEND/SYRST. If any of the three rows is
		// missing, the query yields no row.
		return value("SELECT CONCAT(q.mobile_action_result, '/', p.mobile_action_result, '/', m.sync_status) FROM t_qna q"
				+ " JOIN t_qna_process p ON p.qna_id = q.qna_id AND p.process_seq = 1 JOIN t_mo_extension m ON m.qna_id = q.qna_id WHERE q.qna_id = ?", qnaId);
	}

	/** KT agent: sends the queued rows of the user var and moves them to the history table of the month, shifted by monthShift. */
	private static void ktAgent(String queue, String hist, String userVar, int result, int monthShift) throws Exception {
		// Copies each queued row tagged with userVar into the history table with the given
		// proc_result and a fixed result time. The month comes from characters 5-6 of send_time
		// plus monthShift, wrapping past 12: a send month of 12 with shift 1 gives MOD(11 + 1, 12)
		// + 1 = 1, so the row lands in the following month's table.
		exec("INSERT INTO " + hist + " (month, callee_no, callback_no, send_time, result_time, proc_result, user_var, user_int)"
				+ " SELECT MOD(CAST(SUBSTR(send_time, 5, 2) AS UNSIGNED) - 1 + ?, 12) + 1, callee_no, callback_no, send_time,"
				+ " '20300101000000', ?, user_var, user_int FROM " + queue + " WHERE user_var = ?", monthShift, result, userVar);
		// Deleting the rows leaves only unsent messages in the queue, so a resend the sync queues
		// later under the same user_var is the only row found there.
		exec("DELETE FROM " + queue + " WHERE user_var = ?", userVar);
	}

	@Test
	public void infobankResults() throws Exception {
		// Each reply row's tran_etc2 becomes the Q&A id plus '.1', which is how the updates below
		// find them. The long answer of QNAS9900000454 goes to em_mmt_tran and the others go to
		// em_tran.
		MoInfobankTransactionDaoImpl dao = MoInfobankTransactionDaoImpl.getInstance();
		String strLong = "This answer is longer than eighty bytes, so it goes to the phone as a multimedia message.";
		// Five answered Q&As on one network. Only the fourth is created with the flag Y, and it
		// gets the long answer.
		answeredQna("QNAS9900000451", "SKT", "N");
		answeredQna("QNAS9900000452", "SKT", "N");
		answeredQna("QNAS9900000453", "SKT", "N");
		answeredQna("QNAS9900000454", "SKT", "Y");
		answeredQna("QNAS9900000455", "SKT", "N");
		dao.sendReplyMobile(null, SEND_NO, "", "Sent answer", "01077770051", "QNAS9900000451", 1, 5, "REPLY00");
		dao.sendReplyMobile(null, SEND_NO, "", "Failed answer", "01077770052", "QNAS9900000452", 1, 5, "REPLY00");
		// The RNOTI00 tag marks this reply as a notice. The asserts below show that a notice keeps
		// its Q&A states unchanged.
		dao.sendReplyMobile(null, SEND_NO, "", "Notice", "01077770053", "QNAS9900000453", 1, 5, "RNOTI00");
		dao.sendReplyMobile(null, SEND_NO, "Answer", strLong, "01077770054", "QNAS9900000454", 1, 5, "REPLY00");
		// No agent result is written for this reply, so the sync must leave both the Q&A and the
		// row's tag as they are.
		dao.sendReplyMobile(null, SEND_NO, "", "No result yet", "01077770055", "QNAS9900000455", 1, 5, "REPLY00");
		// the agent's results
		exec("UPDATE em_tran SET tran_status = '3', tran_rslt = '0', tran_rsltdate = '2030-01-02 03:04:05' WHERE tran_etc2 IN ('QNAS9900000451.1', 'QNAS9900000453.1')");
		// A completed status with a result different from the first rows' makes the sync mark this
		// reply failed.
		exec("UPDATE em_tran SET tran_status = '3', tran_rslt = 'E', tran_rsltdate = NOW() WHERE tran_etc2 = 'QNAS9900000452.1'");
		// An MMS result lives in em_client_info and is joined to em_mmt_tran through tran_pr, not
		// written on the send row.
		exec("UPDATE em_client_info SET tran_rslt = 'E900', tran_rsltdate = NOW() WHERE tran_pr = (SELECT tran_pr FROM em_mmt_tran WHERE tran_etc2 = 'QNAS9900000454.1')");

		// The sends above used a DAO chosen directly, while the synchronizer picks its vendor from
		// this property, so it is set only now.
		System.setProperty("MO_RECEIVE_VENDOR", "INFOBANK");
		new MobileSynchronizer().execute();

		// A success moves the Q&A, its process row and the extension to ASEND/ASEND/SYRST and
		// advances the row's tag from REPLY00 to REPLY01. A failure gives AFAIL and REPLY02.
		assertEquals("ASEND/ASEND/SYRST", mobileResult("QNAS9900000451"));
		assertEquals("REPLY01", value("SELECT tran_etc1 FROM em_tran WHERE tran_etc2 = 'QNAS9900000451.1'"));
		assertEquals("AFAIL/AFAIL/SYRST", mobileResult("QNAS9900000452"));
		assertEquals("REPLY02", value("SELECT tran_etc1 FROM em_tran WHERE tran_etc2 = 'QNAS9900000452.1'"));
		// a notice only brings its result date
		assertEquals("AINIT/AINIT/SYINI", mobileResult("QNAS9900000453"));
		// The notice's result date reaches the extension as 14 digits with the separators dropped,
		// while its states stay initial and its tag becomes REPLY03.
		assertEquals("20300102030405", value("SELECT tran_rsltdate FROM t_mo_extension WHERE qna_id = 'QNAS9900000453'"));
		assertEquals("REPLY03", value("SELECT tran_etc1 FROM em_tran WHERE tran_etc2 = 'QNAS9900000453.1'"));
		// a failed MMS: marked, and sent again as an SMS of the mobile template
		assertEquals("AFAIL/AFAIL/SYRST", mobileResult("QNAS9900000454"));
		assertEquals("REPLY02", value("SELECT tran_etc1 FROM em_mmt_tran WHERE tran_etc2 = 'QNAS9900000454.1'"));
		// The resend is a new em_tran row with the same tran_etc2, the customer's phone and the
		// mobile template text, tagged REPLY00 like a fresh reply.
		assertArrayEquals(new String[] { "01077770054", TEMPLATE_TEXT, "REPLY00" },
				rows("SELECT tran_phone, tran_msg, tran_etc1 FROM em_tran WHERE tran_etc2 = 'QNAS9900000454.1'").get(0));
		assertEquals("AINIT/AINIT/SYINI", mobileResult("QNAS9900000455"));
		assertEquals("REPLY00", value("SELECT tran_etc1 FROM em_tran WHERE tran_etc2 = 'QNAS9900000455.1'"));
	}

	@Test
	public void ktResults() throws Exception {
		MoKtTransactionDaoImpl dao = MoKtTransactionDaoImpl.getInstance();
		answeredQna("QNAS9900000461", "KTF", "N");
		answeredQna("QNAS9900000462", "KTF", "N");
		answeredQna("QNAS9900000463", "KTF", "N");
		dao.sendReplyMobile(null, SEND_NO, "", "Sent answer", "01077770061", "QNAS9900000461", 1, 5, "REPLY00");
		dao.sendReplyMobile(null, SEND_NO, "", "Failed answer", "01077770062", "QNAS9900000462", 1, 5, "REPLY00");
		// A text this long goes to the t_lms_sd queue rather than t_sms_sd, which is the queue the
		// agent call below reads.
		dao.sendReplyMobile(null, SEND_NO, "Answer", "A long answer goes as LMS: more than eighty bytes of text, and so on and so forth.", "01077770063", "QNAS9900000463", 1, 5, "REPLY00");
		// The first agent result is processed as success and the second as failure, and the sync
		// writes user_int 1 and 2 onto these history rows.
		ktAgent("t_sms_sd", "v_sms_hist_sd", "QNAS9900000461.1", 0, 0);
		ktAgent("t_sms_sd", "v_sms_hist_sd", "QNAS9900000462.1", 9, 0);
		// stored in the next month's table: found at the last try
		ktAgent("t_lms_sd", "v_lms_hist_sd", "QNAS9900000463.1", 0, 1);
		// failed too, in a domain without a mobile template
		answeredQna("QNAS9900000464", "KTF", "N");
		// In a domain without a mobile template, the failure path queues no resend, which the zero
		// count at the end checks.
		exec("UPDATE t_qna SET domain_id = 'NODE0000000499' WHERE qna_id = 'QNAS9900000464'");
		dao.sendReplyMobile(null, SEND_NO, "", "Other answer", "01077770064", "QNAS9900000464", 1, 5, "REPLY00");
		ktAgent("t_sms_sd", "v_sms_hist_sd", "QNAS9900000464.1", 9, 0);

		System.setProperty("MO_RECEIVE_VENDOR", "KT");
		new MobileSynchronizer().execute();

		assertEquals("ASEND/ASEND/SYRST", mobileResult("QNAS9900000461"));
		// For this vendor, the result date comes from the agent's result_time on the history row.
		assertEquals("20300101000000", value("SELECT tran_rsltdate FROM t_mo_extension WHERE qna_id = 'QNAS9900000461'"));
		assertEquals("1", value("SELECT user_int FROM v_sms_hist_sd WHERE user_var = 'QNAS9900000461.1'"));
		assertEquals("AFAIL/AFAIL/SYRST", mobileResult("QNAS9900000462"));
		assertEquals("2", value("SELECT user_int FROM v_sms_hist_sd WHERE user_var = 'QNAS9900000462.1'"));
		// The resend waits in t_sms_sd with user_int 0 because no agent run follows it.
		assertArrayEquals(new String[] { "01077770062", TEMPLATE_TEXT, "0" },
				rows("SELECT callee_no, sms_msg, user_int FROM t_sms_sd WHERE user_var = 'QNAS9900000462.1'").get(0));
		// This row is found although it lies in the next month's history table, so the sync looks
		// beyond the table of the send month.
		assertEquals("ASEND/ASEND/SYRST", mobileResult("QNAS9900000463"));
		assertEquals("1", value("SELECT user_int FROM v_lms_hist_sd WHERE user_var = 'QNAS9900000463.1'"));
		assertEquals("0", value("SELECT COUNT(*) FROM t_sms_sd WHERE callee_no = '01077770064' AND sms_msg = ?", TEMPLATE_TEXT));
	}

	@Test
	public void skResults() throws Exception {
		MoSkTransactionDaoImpl dao = MoSkTransactionDaoImpl.getInstance();
		answeredQna("QNAS9900000471", "NON", "N");
		answeredQna("QNAS9900000472", "NON", "N");
		dao.sendReplyMobile(null, SEND_NO, "", "Sent answer", "01077770071", "QNAS9900000471", 1, 5, "REPLY00");
		dao.sendReplyMobile(null, SEND_NO, "", "Failed answer", "01077770072", "QNAS9900000472", 1, 5, "REPLY00");
		// This vendor keeps sends and results in the single table skb_sms_sender, updated in
		// place. Here proc_result 1 leads to ASEND and 4 to AFAIL, unlike the 0 and 9 of the other
		// queue tables.
		exec("UPDATE skb_sms_sender SET send_time = save_time, proc_sts = 2, proc_result = 1, result_time = '20300101000000' WHERE user_var = 'QNAS9900000471.1'");
		exec("UPDATE skb_sms_sender SET send_time = save_time, proc_sts = 2, proc_result = 4, result_time = '20300101000000' WHERE user_var = 'QNAS9900000472.1'");

		System.setProperty("MO_RECEIVE_VENDOR", "SK");
		new MobileSynchronizer().execute();

		assertEquals("ASEND/ASEND/SYRST", mobileResult("QNAS9900000471"));
		assertEquals("20300101000000", value("SELECT tran_rsltdate FROM t_mo_extension WHERE qna_id = 'QNAS9900000471'"));
		// As with the other vendor, the sync marks a handled row with user_int 1 on success and 2
		// on failure.
		assertEquals("1", value("SELECT user_int FROM skb_sms_sender WHERE user_var = 'QNAS9900000471.1'"));
		assertEquals("AFAIL/AFAIL/SYRST", mobileResult("QNAS9900000472"));
		assertEquals("2", value("SELECT user_int FROM skb_sms_sender WHERE user_var = 'QNAS9900000472.1'"));
	}

	@Test
	public void historyResults() throws Exception {
		// Five history rows start at AINIT, and each vendor section below settles one or two of
		// them by mobile_id.
		exec("INSERT INTO t_mobile_history (mobile_id, action_result) VALUES (4201, 'AINIT'), (4202, 'AINIT'), (4203, 'AINIT'), (4204, 'AINIT'), (4205, 'AINIT')");

		// Infobank: an SMS through the DAO, an MMS as another program writes it
		MoInfobankTransactionDaoImpl.getInstance().insertSMS("01077774201", SEND_NO, 5, "History SMS", "MHIST00", "4201");
		// The DAO's SMS row carries the tag MHIST00 and the history id in tran_etc2. A result on
		// it settles that history row, and the tag moves on to MHIST01 on success or MHIST02 on
		// failure.
		exec("UPDATE em_tran SET tran_rslt = '0', tran_rsltdate = NOW() WHERE tran_etc1 = 'MHIST00' AND tran_etc2 = '4201'");
		// This MMS is inserted directly, with its phone and result only in em_client_info, so the
		// sync must also handle rows the DAO did not send.
		exec("INSERT INTO em_mmt_tran (tran_callback, tran_status, tran_date, tran_subject, tran_msg, tran_count, tran_etc1, tran_etc2) VALUES (?, '1', NOW(), 'History', 'History MMS', 1, 'MHIST00', '4202')", SEND_NO);
		exec("INSERT INTO em_client_info (tran_pr, tran_seq, tran_phone, tran_msgtype, tran_rslt, tran_rsltdate) SELECT tran_pr, 1, '01077774202', '4', 'E900', NOW() FROM em_mmt_tran WHERE tran_etc2 = '4202'");
		System.setProperty("MO_RECEIVE_VENDOR", "INFOBANK");
		new MobileHistorySynchronizer().execute();
		assertEquals("ASEND", value("SELECT action_result FROM t_mobile_history WHERE mobile_id = 4201"));
		assertEquals("MHIST01", value("SELECT tran_etc1 FROM em_tran WHERE tran_etc2 = '4201'"));
		assertEquals("AFAIL", value("SELECT action_result FROM t_mobile_history WHERE mobile_id = 4202"));
		assertEquals("MHIST02", value("SELECT tran_etc1 FROM em_mmt_tran WHERE tran_etc2 = '4202'"));

		// KT: an SMS through the DAO (user_int = -history id), an LMS as another program writes it
		MoKtTransactionDaoImpl.getInstance().insertSMS("01077774203", SEND_NO, 5, "History SMS", "-4203", "H4203");
		// For this vendor the history id travels in user_int as a negative number. After the sync,
		// user_int is 1 on success or 2 on failure, as it is for replies.
		ktAgent("t_sms_sd", "v_sms_hist_sd", "H4203", 0, 0);
		// An LMS result is written straight into this month's history table with a proc_result
		// that the sync treats as failure.
		exec("INSERT INTO v_lms_hist_sd (month, callee_no, callback_no, send_time, result_time, proc_result, user_var, user_int)"
				+ " VALUES (MONTH(NOW()), '01077774204', ?, DATE_FORMAT(NOW(), '%Y%m%d%H%i%s'), DATE_FORMAT(NOW(), '%Y%m%d%H%i%s'), 3, 'H4204', -4204)", SEND_NO);
		System.setProperty("MO_RECEIVE_VENDOR", "KT");
		new MobileHistorySynchronizer().execute();
		assertEquals("ASEND", value("SELECT action_result FROM t_mobile_history WHERE mobile_id = 4203"));
		assertEquals("1", value("SELECT user_int FROM v_sms_hist_sd WHERE user_var = 'H4203'"));
		assertEquals("AFAIL", value("SELECT action_result FROM t_mobile_history WHERE mobile_id = 4204"));
		assertEquals("2", value("SELECT user_int FROM v_lms_hist_sd WHERE user_var = 'H4204'"));

		// SK
		MoSkTransactionDaoImpl.getInstance().insertSMS("01077774205", SEND_NO, 5, "History SMS", "-4205", "H4205");
		// The result is written in place on the send row, the same way the agent does for replies
		// of this vendor.
		exec("UPDATE skb_sms_sender SET proc_result = 1, result_time = save_time WHERE user_var = 'H4205'");
		System.setProperty("MO_RECEIVE_VENDOR", "SK");
		new MobileHistorySynchronizer().execute();
		assertEquals("ASEND", value("SELECT action_result FROM t_mobile_history WHERE mobile_id = 4205"));
		assertEquals("1", value("SELECT user_int FROM skb_sms_sender WHERE user_var = 'H4205'"));
	}
}
