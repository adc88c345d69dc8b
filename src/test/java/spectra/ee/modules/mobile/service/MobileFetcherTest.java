package spectra.ee.modules.mobile.service;

import static org.junit.Assert.*;
import static spectra.ee.modules.mobile.MobileTestRows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import spectra.base.BaseConfig;

/**
 * The fetch job of each vendor as the scheduler starts it (the register's entry for the domain names the class), with
 * the test playing the gateway: messages in its inbound table become Q&As of the domain's mobile node, and the rows
 * are marked read; a customer whose earlier agent has no work status gets no agent.
 */
public class MobileFetcherTest {

	private static File home;

	@BeforeClass
	public static void setUp() throws Exception {
		init();
		home = Files.createTempDirectory("sms-fetch").toFile();
		System.setProperty("EMMA_HOME", new File(home, "emma").getPath());
		earlierQna("QNAS9900000401", "01099990001", "smsagent1");
		earlierQna("QNAS9900000402", "01099992001", "smsagent1");
		earlierQna("QNAS9900000409", "01099990009", "smsagent0");
	}

	@AfterClass
	public static void tearDown() {
		System.clearProperty("EMMA_HOME");
		System.clearProperty("MO_RECEIVE_VENDOR");
	}

	/** Runs the fetch job the register gives for the test domain under the vendor. */
	private void fetch(String vendor, String className) throws Exception {
		System.setProperty("MO_RECEIVE_VENDOR", vendor);
		List list = new MobileFetcherRegister().getExecuteList();
		HashMap entry = null;
		for (int i = 0; i < list.size(); i++) {
			if (DOMAIN.equals(((HashMap) list.get(i)).get("DOMAIN_ID"))) {
				entry = (HashMap) list.get(i);
			}
		}
		assertEquals("30 0/5 * * * ?", entry.get("PERIOD"));
		assertEquals("spectra.ee.modules.mobile.service." + className, entry.get("CLASS"));
		Object job = Class.forName((String) entry.get("CLASS")).newInstance();
		job.getClass().getMethod("executeByDomainId", String.class).invoke(job, entry.get("DOMAIN_ID"));
	}

	/** The Q&A made for a customer phone: qna id, node, title, agent of the question, contents, tran net, mms flag. */
	private String[] qna(String phone) throws Exception {
		List<String[]> list = rows("SELECT q.qna_id, q.node_id, q.question_title, p.account_id, c.contents, m.tran_net, m.mms_flag, q.question_channel_id, m.sync_status"
				+ " FROM t_qna q JOIN t_qna_process p ON p.qna_id = q.qna_id AND p.process_seq = 0"
				+ " JOIN t_qna_contents c ON c.qna_id = q.qna_id AND c.contents_seq = 0 JOIN t_mo_extension m ON m.qna_id = q.qna_id"
				+ " WHERE q.domain_id = ? AND q.customer_tel = ? AND q.qna_id NOT LIKE 'QNAS99%'", DOMAIN, phone);
		assertEquals(1, list.size());
		return list.get(0);
	}

	@Test
	public void infobankSmsAndMmsBecomeQnas() throws Exception {
		// an MMS: a text part (euc-kr, with tags) and a picture below EMMA_HOME
		File dir = new File(home, "emma/mo/7");
		dir.mkdirs();
		Files.write(new File(dir, "body.txt").toPath(), "<html><body>Broken <b>screen</b></body></html>".getBytes("euc-kr"));
		Files.write(new File(dir, "shot.jpg").toPath(), new byte[] { 1, 2, 3, 4 });
		exec("INSERT INTO em_mo_tran (tran_phone, tran_monum, tran_apndnum, tran_type, tran_net, tran_subject, tran_msg, tran_reportdate) VALUES"
				+ " ('01099990001', ?, '', 0, 'SKT', NULL, 'Where is my parcel?', NOW()),"
				+ " ('01099990002', ?, '', 5, 'KTF', 'Photo', NULL, NOW()),"
				+ " ('01099990009', ?, '', 0, 'SKT', NULL, 'Hello again', NOW()),"
				+ " ('01099990004', '15990499', '', 0, 'SKT', NULL, 'Other number', NOW())", RECEIVE_NO, RECEIVE_NO, RECEIVE_NO);
		String strMmsPr = value("SELECT tran_pr FROM em_mo_tran WHERE tran_phone = '01099990002'");
		exec("INSERT INTO em_mmofile_info (tran_pr, file_type, file_name, file_path, file_size) VALUES (?, 'TXT', 'body.txt', './mo/7', 40), (?, 'JPG', 'shot.jpg', './mo/7', 4)",
				strMmsPr, strMmsPr);

		fetch("INFOBANK", "MoInfobankFetcher");

		String[] sms = qna("01099990001");
		assertEquals(NODE, sms[1]);
		assertEquals("(0001)Where is my parcel?", sms[2]);
		assertEquals("smsagent1", sms[3]);
		assertTrue(sms[4].startsWith("Where is my parcel?"));
		assertEquals("SKT", sms[5]);
		assertEquals("Y", sms[6]);
		assertEquals("CHNL0000000013", sms[7]);
		assertEquals("SYINI", sms[8]);
		assertEquals("FETCH01", value("SELECT tran_etc1 FROM em_mo_tran WHERE tran_phone = '01099990001'"));
		assertEquals(sms[0], value("SELECT tran_etc2 FROM em_mo_tran WHERE tran_phone = '01099990001'"));

		String[] mms = qna("01099990002");
		assertEquals("(0002)Photo", mms[2]);
		assertEquals("{NO-AGENT}", mms[3]);
		assertTrue(mms[4], mms[4].startsWith("Broken screen<BR><BR><BR><BR><IMG SRC='/enomix/attach/download.ex?domainId=" + DOMAIN + "&pathname=qna/inbound/"));
		List<String[]> attach = rows("SELECT attach_name, attach_path FROM t_attach WHERE kb_id = ?", mms[0]);
		assertEquals(1, attach.size());
		assertEquals("shot.jpg", attach.get(0)[0]);
		// no COM_ATTACH_DIR: below DIR_DATAFILE_HOME/attach, where the mail senders read it (folder + path)
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(new File(BaseConfig.getDirDatafileHome() + "/attach" + attach.get(0)[1]).toPath()));
		assertEquals("1", value("SELECT question_attach_count FROM t_qna WHERE qna_id = ?", mms[0]));

		assertEquals("FETCH01", value("SELECT tran_etc1 FROM em_mo_tran WHERE tran_phone = '01099990009'"));
		assertEquals("{NO-AGENT}", value("SELECT p.account_id FROM em_mo_tran m JOIN t_qna_process p ON p.qna_id = m.tran_etc2 AND p.process_seq = 0"
				+ " WHERE m.tran_phone = '01099990009'"));
		assertNull(value("SELECT tran_etc1 FROM em_mo_tran WHERE tran_phone = '01099990004'"));
	}

	@Test
	public void ktMessagesBecomeQnas() throws Exception {
		// the agent keeps one table a month: these rows lie in last month's
		int iLastMonth = (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 11) % 12 + 1;
		exec("INSERT INTO v_sms_hist_rv (month, caller_no, callee_no, callback_no, msg_type, sms_msg, in_time, rv_sect_name) VALUES"
				+ " (?, '01099991001', ?, '01099991001', 0, 'KT question', DATE_FORMAT(NOW(), '%Y%m%d%H%i%s'), 'KTF'),"
				+ " (?, '01099990009', ?, '01099990009', 0, 'KT hello again', DATE_FORMAT(NOW(), '%Y%m%d%H%i%s'), 'KTF')",
				iLastMonth, RECEIVE_NO, iLastMonth, RECEIVE_NO);

		fetch("KT", "MoKtFetcher");

		String[] sms = qna("01099991001");
		assertEquals("(1001)KT question", sms[2]);
		assertEquals("{NO-AGENT}", sms[3]);
		assertEquals("KTF", sms[5]);
		assertEquals("1", value("SELECT read_flag FROM v_sms_hist_rv WHERE callback_no = '01099991001'"));
		assertEquals("1", value("SELECT read_flag FROM v_sms_hist_rv WHERE callback_no = '01099990009'"));
	}

	@Test
	public void skMessagesBecomeQnasWithThePreviousAgent() throws Exception {
		// the customer is the calling number; the callback number is another one
		exec("INSERT INTO skb_sms_receiver (calling_number, called_number, callback_number, message, in_time) VALUES"
				+ " ('01099992001', ?, '15990499', 'SK question', DATE_FORMAT(NOW(), '%Y%m%d%H%i%s')),"
				+ " ('01099990009', ?, '01099990009', 'SK hello again', DATE_FORMAT(NOW(), '%Y%m%d%H%i%s'))", RECEIVE_NO, RECEIVE_NO);

		fetch("SK", "MoSkFetcher");

		String[] sms = qna("01099992001");
		assertEquals("(2001)SK question", sms[2]);
		assertEquals("smsagent1", sms[3]);
		assertEquals("NON", sms[5]);
		assertEquals("1", value("SELECT read_flag FROM skb_sms_receiver WHERE calling_number = '01099992001'"));
		assertEquals("1", value("SELECT read_flag FROM skb_sms_receiver WHERE calling_number = '01099990009'"));
	}
}
