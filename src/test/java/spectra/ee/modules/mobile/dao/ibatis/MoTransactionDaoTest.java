package spectra.ee.modules.mobile.dao.ibatis;

import static org.junit.Assert.*;
import static spectra.ee.modules.mobile.MobileTestRows.*;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.modules.mail.service.SubReplyMail;
import spectra.ee.modules.mobile.dao.IMoTransactionDao;
import spectra.ee.modules.scheduler.service.TestDriveMt;

/**
 * Replies and notices as the mail reply job hands them to the DAO of MO_SEND_VENDOR: each lands in the vendor's
 * outbound table as one SMS, an MMS/LMS, or SMS parts cut by bytes, tagged so the result syncs find their Q&A.
 */
public class MoTransactionDaoTest {

	/** 100 letters of two bytes each on a phone */
	private static final String KOREAN = "가나다라마바사아자차카타파하거너더러머버서어저처커터퍼허고노도로모보소오조초코토포호구누두루무부수우주추쿠투푸후그느드르므브스으즈츠크트프흐기니디리미비시이지치키티피히개내대래매배새애재채갸냐댜랴먀뱌";

	@BeforeClass
	public static void setUp() throws Exception {
		init();
	}

	@After
	public void clearVendor() {
		System.clearProperty("MO_SEND_VENDOR");
		System.clearProperty("MO_LMS_USE");
	}

	private IMoTransactionDao dao(String vendor) {
		System.setProperty("MO_SEND_VENDOR", vendor);
		return SubReplyMail.getInstance().getMoTransactionDao();
	}

	@Test
	public void infobankReplies() throws Exception {
		IMoTransactionDao dao = dao("INFOBANK");
		assertTrue(dao instanceof MoInfobankTransactionDaoImpl);
		answeredQna("QNAS9900000411", "SKT", "Y");
		answeredQna("QNAS9900000412", "LGT", "Y");

		// short: one SMS, tags gone; a reply clears the result date of an earlier notice
		assertTrue(dao.sendReplyMobile(null, SEND_NO, "Answer", "<p>Short answer</p>", "01077770011", "QNAS9900000411", 1, 5, "REPLY00"));
		assertArrayEquals(new String[] { "01077770011", SEND_NO, "1", "Short answer", "REPLY00" },
				rows("SELECT tran_phone, tran_callback, tran_status, tran_msg, tran_etc1 FROM em_tran WHERE tran_etc2 = 'QNAS9900000411.1'").get(0));
		assertEquals("", value("SELECT tran_rsltdate FROM t_mo_extension WHERE qna_id = 'QNAS9900000411'"));

		// long, phone takes MMS: one MMT with its receiver, marked as the caller says (here a notice)
		String strLong = "This answer is longer than eighty bytes, so it can't go as one short message to the phone.";
		assertTrue(dao.sendReplyMobile(null, SEND_NO, "Answer title", strLong, "01077770011", "QNAS9900000411", 2, 5, "RNOTI00"));
		String[] mmt = rows("SELECT tran_pr, tran_subject, tran_msg, tran_etc1 FROM em_mmt_tran WHERE tran_etc2 = 'QNAS9900000411.2'").get(0);
		assertEquals("Answer title", mmt[1]);
		assertEquals(strLong, mmt[2]);
		assertEquals("RNOTI00", mmt[3]);
		assertArrayEquals(new String[] { "01077770011", "4" }, rows("SELECT tran_phone, tran_msgtype FROM em_client_info WHERE tran_pr = ? AND tran_seq = 1", mmt[0]).get(0));

		// long on LGT: SMS parts of at most 80 bytes with "(i/n)"; only the first carries the marker
		assertTrue(dao.sendReplyMobile(null, SEND_NO, "Answer", KOREAN, "01077770012", "QNAS9900000412", 1, 5, "REPLY00"));
		List<String[]> parts = rows("SELECT tran_msg, tran_etc1, tran_etc2 FROM em_tran WHERE tran_phone = '01077770012' ORDER BY tran_pr");
		assertEquals(3, parts.size());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.size(); i++) {
			String strPart = parts.get(i)[0];
			assertTrue(strPart.endsWith("(" + (i + 1) + "/3)"));
			assertTrue(strPart.length() * 2 - 5 <= 80);
			sb.append(strPart.substring(0, strPart.length() - 5));
			assertEquals(i == 0 ? "REPLY00" : "REPLY99", parts.get(i)[1]);
			assertEquals("QNAS9900000412.1", parts.get(i)[2]);
		}
		assertEquals(KOREAN, sb.toString());

		// split count 1: one cut of 80 bytes
		assertTrue(dao.sendReplyMobile(null, SEND_NO, "Answer", KOREAN, "01077770012", "QNAS9900000412", 2, 1, "REPLY00"));
		assertEquals(KOREAN.substring(0, 40), value("SELECT tran_msg FROM em_tran WHERE tran_etc2 = 'QNAS9900000412.2'"));

		// nothing to send
		assertFalse(dao.sendReplyMobile(null, SEND_NO, "Answer", "<p></p>", "01077770012", "QNAS9900000412", 3, 5, "REPLY00"));
		assertNull(value("SELECT tran_pr FROM em_tran WHERE tran_etc2 = 'QNAS9900000412.3'"));
	}

	@Test
	public void ktReplies() throws Exception {
		IMoTransactionDao dao = dao("KT");
		assertTrue(dao instanceof MoKtTransactionDaoImpl);
		answeredQna("QNAS9900000421", "KTF", "N");

		assertTrue(dao.sendReplyMobile(null, SEND_NO, "Answer", "Short answer", "01077770021", "QNAS9900000421", 1, 5, "REPLY00"));
		assertArrayEquals(new String[] { "01077770021", SEND_NO, "Short answer", "-1", "0", "0" },
				rows("SELECT callee_no, callback_no, sms_msg, proc_sts, service_code, user_int FROM t_sms_sd WHERE user_var = 'QNAS9900000421.1'").get(0));

		// long: LMS while MO_LMS_USE is Y (the default), whatever the phone
		assertTrue(dao.sendReplyMobile(null, SEND_NO, "Answer title", KOREAN, "01077770021", "QNAS9900000421", 2, 5, "REPLY00"));
		assertArrayEquals(new String[] { "Answer title", KOREAN, "0" },
				rows("SELECT subject, lms_msg, user_int FROM t_lms_sd WHERE user_var = 'QNAS9900000421.2'").get(0));
		// over 2000 bytes: cut there, between two characters
		String strLong = "x";
		while (strLong.getBytes().length <= 2000) {
			strLong += KOREAN;
		}
		assertTrue(dao.sendReplyMobile(null, SEND_NO, "Answer title", strLong, "01077770021", "QNAS9900000421", 4, 5, "REPLY00"));
		String strSent = value("SELECT lms_msg FROM t_lms_sd WHERE user_var = 'QNAS9900000421.4'");
		assertTrue(strSent, strLong.startsWith(strSent) && strSent.getBytes().length > 1996);

		// MO_LMS_USE N: SMS parts
		System.setProperty("MO_LMS_USE", "N");
		assertTrue(dao.sendReplyMobile(null, SEND_NO, "Answer title", KOREAN, "01077770022", "QNAS9900000421", 3, 2, "REPLY00"));
		List<String[]> parts = rows("SELECT sms_msg, user_var FROM t_sms_sd WHERE callee_no = '01077770022' ORDER BY msg_key");
		assertEquals(2, parts.size());
		assertEquals(KOREAN.substring(0, 37) + "(1/2)", parts.get(0)[0]);
		assertEquals("QNAS9900000421.3", parts.get(0)[1]);
		assertEquals("REPLY99", parts.get(1)[1]);
	}

	@Test
	public void skReplies() throws Exception {
		IMoTransactionDao dao = dao("SK");
		assertTrue(dao instanceof MoSkTransactionDaoImpl);
		answeredQna("QNAS9900000431", "NON", "N");

		assertTrue(dao.sendReplyMobile(null, SEND_NO, "Answer", "Short answer", "01077770031", "QNAS9900000431", 1, 5, "REPLY00"));
		assertArrayEquals(new String[] { "01077770031", SEND_NO, SEND_NO, "Short answer", "0", "0" },
				rows("SELECT called_number, calling_number, callback_number, message, proc_sts, user_int FROM skb_sms_sender WHERE user_var = 'QNAS9900000431.1'").get(0));

		assertTrue(dao.sendReplyMobile(null, SEND_NO, "Answer", KOREAN, "01077770032", "QNAS9900000431", 2, 5, "REPLY00"));
		List<String[]> parts = rows("SELECT message, user_var FROM skb_sms_sender WHERE called_number = '01077770032' ORDER BY msg_key");
		assertEquals(3, parts.size());
		assertEquals("QNAS9900000431.2", parts.get(0)[1]);
		assertEquals("REPLY99", parts.get(2)[1]);
	}

	@Test
	public void insertSmsKeepsTheCallersMarkers() throws Exception {
		// Infobank keeps etc1/etc2 as given; number dashes go
		assertTrue(dao("INFOBANK").insertSMS("010-7777-0041", "1599-0402", 5, "History send", "MHIST00", "4101"));
		assertArrayEquals(new String[] { "01077770041", SEND_NO, "MHIST00" },
				rows("SELECT tran_phone, tran_callback, tran_etc1 FROM em_tran WHERE tran_etc2 = '4101'").get(0));

		// KT and SK: etc1 is the user_int (history sends: minus the history id), etc2 the user_var (default QNOTI00)
		assertTrue(dao("KT").insertSMS("01077770042", SEND_NO, 5, "History send", "-4102", null));
		assertArrayEquals(new String[] { "-4102", "QNOTI00" }, rows("SELECT user_int, user_var FROM t_sms_sd WHERE callee_no = '01077770042'").get(0));
		assertFalse(dao("KT").insertSMS("01077770043", SEND_NO, 5, "History send", "MHIST00", null));
		assertNull(value("SELECT msg_key FROM t_sms_sd WHERE callee_no = '01077770043'"));

		assertTrue(dao("SK").insertSMS("01077770044", SEND_NO, 5, "History send", "-4104", "x"));
		assertArrayEquals(new String[] { "-4104", "x" }, rows("SELECT user_int, user_var FROM skb_sms_sender WHERE called_number = '01077770044'").get(0));
	}

	@Test
	public void testDriveMtWritesOneSms() throws Exception {
		int iBefore = Integer.parseInt(value("SELECT COUNT(*) FROM em_tran WHERE tran_etc1 = 'TEST'"));
		TestDriveMt.main(new String[0]);
		assertEquals(iBefore + 1, Integer.parseInt(value("SELECT COUNT(*) FROM em_tran WHERE tran_etc1 = 'TEST'")));
		assertEquals("1234567890(1/1)", value("SELECT tran_msg FROM em_tran WHERE tran_etc1 = 'TEST' ORDER BY tran_pr DESC"));
	}
}
