/*
 * Starts GreenMail with SMTP and POP3 on two free loopback ports and one box. It writes two
 * attachment files under a temporary attach folder and fills the test database with settings and
 * queued work for this test's domains. Each test runs one mail job directly for the domain its
 * register lists. It then checks GreenMail's received messages and the database rows. The helpers
 * rows, one and join open a fresh JDBC connection per query and flatten rows to pipe-joined text.
 */
package spectra.ee.modules.mail.service;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import spectra.base.BaseConfig;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.TestDb;
import spectra.ee.TestWeb;
import spectra.ee.modules.mail.core.SMTPItem;
import spectra.ee.modules.mail.core.SMTPSender;
import spectra.ee.modules.mail.dao.ibatis.MailTransactionDaoImpl;

/**
 * The mail jobs against GreenMail (SMTP and POP3 on free loopback ports) and the test database: fetch (mail in, Q&amp;A
 * out), send (notify, reply with SMS, extern, alarm), mail history and monitor mail; then the rules they rest on.
 * Domain NODE0000009001 (box on node NODE0000009002) and NODE0000009011 (monitor mail) are this test's own.
 */
public class MailJobsTest {

	/**
	 * DOMAIN holds the mail, SMTP and template settings, and NODE holds the box's POP3 settings.
	 * MONITOR_DOMAIN holds only the SMTP settings and the monitor-mail flags.
	 */
	private static final String DOMAIN = "NODE0000009001";
	private static final String NODE = "NODE0000009002";
	private static final String MONITOR_DOMAIN = "NODE0000009011";

	private static GreenMail greenMail;
	private static GreenMailUser box;
	private static File attachDir;
	/**
	 * One shared session with no properties, used only to build and parse test messages.
	 */
	private static Session session = Session.getInstance(new Properties());

	@BeforeClass
	public static void setUp() throws Exception {
		TestDb.init();
		TestWeb.ruleServer();
		// Each port comes from a socket the OS binds to port 0, closed at once so GreenMail can
		// bind it.
		int smtpPort = freePort();
		int pop3Port = freePort();
		greenMail = new GreenMail(new ServerSetup[] { new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(pop3Port, "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
		greenMail.start();
		box = greenMail.setUser("qna9@mail.test", "qna9@mail.test", "pw9");
		attachDir = Files.createTempDirectory("mail-attach").toFile();
		// Attachment rows refer to these files by paths taken relative to COM_ATTACH_DIR.
		write("/qna/test/q9.txt", "question file");
		write("/qna/test/a9.txt", "answer file");

		StringBuffer env = new StringBuffer();
		String[] domainEnv = { "COM_DOMAIN_LOCALE", "113", "QNA_POP3_RECEIVE_PERIOD", "5", "QNA_POP3_RECEIVE_COUNT", "50",
				"QNA_POP3_MESSAGE_MAX_SIZE", "5", "QNA_POP3_SSL_USE_FLAG", "N", "COM_ATTACH_DIR", attachDir.getPath(),
				"QNA_SMTP_SEND_PERIOD", "5", "QNA_SMTP_IP", "127.0.0.1", "QNA_SMTP_PORT", "" + smtpPort,
				"QNA_SMTP_AUTHORITY_USE_FLAG", "N", "QNA_SMTP_EMAIL", "qna9@mail.test", "QNA_SMTP_SENDER_NAME", "Help desk",
				"QNA_MOBILE_SEND_NO", "0212345678", "COM_ENCRYPT_FILED_LIST", "CUSTOMER_TEL=Y" };
		// Id and value pairs. Every pair goes to DOMAIN, and each QNA_SMTP_ setting except the
		// send period is copied to MONITOR_DOMAIN, so the monitor sender has a server to use.
		for (int i = 0; i < domainEnv.length; i += 2) {
			env.append(",('" + DOMAIN + "','" + domainEnv[i] + "','" + domainEnv[i + 1] + "')");
			if (domainEnv[i].startsWith("QNA_SMTP_") && !domainEnv[i].equals("QNA_SMTP_SEND_PERIOD")) {
				env.append(",('" + MONITOR_DOMAIN + "','" + domainEnv[i] + "','" + domainEnv[i + 1] + "')");
			}
		}
		// The POP3 box is configured on the node, not on the domain.
		env.append(",('" + NODE + "','QNA_POP3_IP','127.0.0.1'),('" + NODE + "','QNA_POP3_PORT','" + pop3Port + "')");
		env.append(",('" + NODE + "','QNA_POP3_USER','qna9@mail.test'),('" + NODE + "','QNA_POP3_PASSWORD','pw9')");
		// Type PERIOD with period 2 is what the register turns into the every-two-hours cron
		// checked in monitorMailToSubscribedAgents.
		env.append(",('" + MONITOR_DOMAIN + "','QNA_MONITORING_MAIL_SEND_FLAG','Y'),('" + MONITOR_DOMAIN
				+ "','QNA_MONITORING_MAIL_SEND_TYPE','PERIOD'),('" + MONITOR_DOMAIN + "','QNA_MONITORING_MAIL_SEND_PERIOD','2')");

		String q = "INSERT INTO t_qna (qna_id, domain_id, node_id, account_id, customer_name, customer_email, customer_tel, question_title, action_status, mail_action_result, mobile_action_result, web_action_result, delete_flag, created_date) VALUES ";
		String p = "INSERT INTO t_qna_process (qna_id, process_seq, domain_id, node_id, account_id, channel_id, email, type, title, action_status, mail_action_result, mobile_action_result, web_action_result, created_date, updated_date) VALUES ";
		// One multi-statement script. QNAS9000000001 and MAIL9000000001 are already sent, so the
		// fetch test's bounces have targets. QNAS9000000002 and 3 wait for the sender, and
		// QNAS9000000004 sits with no agent in the monitor domain. Notify, alarm and history rows
		// wait in their queues.
		sql("INSERT INTO t_node (node_id, parent_id, domain_id, node_name, node_type) VALUES ('" + DOMAIN + "', NULL, '" + DOMAIN
				+ "', 'Test mail', 'DNODE'), ('" + NODE + "', '" + DOMAIN + "', '" + DOMAIN + "', 'Test box', 'NODE'), ('"
				+ MONITOR_DOMAIN + "', NULL, '" + MONITOR_DOMAIN + "', 'Test monitor', 'DNODE');"
				+ "INSERT INTO t_node_service VALUES ('" + DOMAIN + "', 'SVQNA');"
				+ "INSERT INTO t_env_value (target_id, env_id, env_value) VALUES " + env.substring(1) + ";"
				+ "INSERT INTO t_account (account_id, account_name, email, work_status) VALUES ('agent9', 'Agent Nine', 'agent9@mail.test', 'YNNNN'),"
				+ " ('agent8', 'Monitor Eight', 'monitor9@mail.test', 'NNNNN');"
				+ "INSERT INTO t_node_account_rel VALUES ('" + MONITOR_DOMAIN + "', 'agent8', 'QNAMN');"
				+ "INSERT INTO t_channel_action_rel VALUES ('CHNL0000009001', 'ATEML'), ('CHNL0000009001', 'ATMOB');"
				+ "INSERT INTO t_template (template_id, domain_id, service_type, system_type, template_type, title) VALUES"
				+ " ('TMPL9000000001', '" + DOMAIN + "', 'SVQNA', 'TYSYS', 'TNOTIFY', 'We got your question'),"
				+ " ('TMPL9000000002', '" + DOMAIN + "', 'SVQNA', 'TYSYS', 'TANSWER', 'Answer'),"
				+ " ('TMPL9000000003', '" + DOMAIN + "', 'SVQNA', 'TYSYS', 'TMOBILE', 'Answer'),"
				+ " ('TMPL9000000004', '" + DOMAIN + "', 'SVQNA', 'TYSYS', 'TEXTERN', 'Expert'),"
				+ " ('TMPL9000000005', '" + DOMAIN + "', 'SVQNA', 'TUSER', 'TALARM', 'Waiting'),"
				+ " ('TMPL9000000006', '" + MONITOR_DOMAIN + "', 'SVQNA', 'TYSYS', 'TMONITR', 'Not routed');"
				+ "INSERT INTO t_template_contents (template_id, contents_seq, contents) VALUES"
				+ " ('TMPL9000000001', 0, 'Dear [%Qna_CustomerName%], '), ('TMPL9000000001', 1, 'we got [%Qna_Id%].'),"
				+ " ('TMPL9000000002', 0, 'A:[%Process_AnswerContents%]<ENOMIX_CUSTOMER_AFTER>survey</ENOMIX_CUSTOMER_AFTER>'),"
				+ " ('TMPL9000000003', 0, 'Answered [%Qna_Id%]'), ('TMPL9000000004', 0, 'Q:[%Process_QuestionContents%]'),"
				+ " ('TMPL9000000005', 0, '[%Account_Name%]: [%Qna_Id%] waits'),"
				+ " ('TMPL9000000006', 0, '[%Monitor_NotRoute_Count%] since [%Monitor_NotRoute_FirstTime%]');"
				// fetch: a reply that bounces, a history mail whose receiver 2 bounces
				+ q + "('QNAS9000000001', '" + DOMAIN + "', '" + NODE + "', 'agent9', 'Kim', 'kim9@cust.test', '', 'Old', 'CLOSE', 'ASEND', 'ANONE', 'ANONE', 'N', '20200101000000');"
				+ p + "('QNAS9000000001', 1, '" + DOMAIN + "', '" + NODE + "', 'agent9', 'CHNL0000000001', 'kim9@cust.test', 'ANSWR', 'RE: Old', 'CLOSE', 'ASEND', 'ANONE', 'ANONE', '20200101000000', '20200101000000');"
				+ "INSERT INTO t_mail_history VALUES ('MAIL9000000001', '" + DOMAIN + "', 'News', 0, 'CLOSE', 'ASEND', '20200101000000', '20200101000000');"
				+ "INSERT INTO t_mail_receiver VALUES ('MAIL9000000001', 1, 'r1@cust.test', 'ASEND', NULL), ('MAIL9000000001', 2, 'r2@cust.test', 'ASEND', NULL);"
				// send: notify (missing template: domain TNOTIFY), reply by mail and SMS, extern, alarm
				+ q + "('QNAS9000000002', '" + DOMAIN + "', '" + NODE + "', 'agent9', 'Hong', 'hong9@cust.test', 'MDEwMTIzNDU2Nzg=', 'Where?', 'WAITS', 'AINIT', 'AINIT', 'AINIT', 'N', '20200101000000'),"
				+ " ('QNAS9000000003', '" + DOMAIN + "', '" + NODE + "', 'agent9', 'Park', 'park9@cust.test', '', 'Hard one', 'WAITS', 'AINIT', 'AINIT', 'AINIT', 'N', '20200101000000'),"
				+ " ('QNAS9000000004', '" + MONITOR_DOMAIN + "', '" + MONITOR_DOMAIN + "', '{NO-AGENT}', 'Lee', 'lee9@cust.test', '', 'New', 'INITS', 'AINIT', 'AINIT', 'AINIT', 'N', '20200102030405');"
				+ p + "('QNAS9000000002', 0, '" + DOMAIN + "', '" + NODE + "', 'agent9', 'CHNL0000000012', 'hong9@cust.test', 'ANNOT', 'Where?', 'CLOSE', 'AINIT', 'AINIT', 'AINIT', '20200101000000', '20200101000000'),"
				+ " ('QNAS9000000002', 1, '" + DOMAIN + "', '" + NODE + "', 'agent9', 'CHNL0000009001', 'hong9@cust.test', 'ANSWR', 'RE: Where?', 'WAITS', 'AINIT', 'AINIT', 'AINIT', '20200101000000', '20200101000000'),"
				+ " ('QNAS9000000003', 0, '" + DOMAIN + "', '" + NODE + "', 'agent9', 'CHNL0000000012', 'park9@cust.test', 'ANNOT', 'Hard one', 'CLOSE', 'AINIT', 'AINIT', 'AINIT', '20200101000000', '20200101000000'),"
				+ " ('QNAS9000000003', 1, '" + DOMAIN + "', '" + NODE + "', 'agent9', 'CHNL0000000099', 'park9@cust.test', 'ANSWR', 'FW: Hard one', 'WAITS', 'AINIT', 'AINIT', 'AINIT', '20200101000000', '20200101000000');"
				+ "INSERT INTO t_qna_contents VALUES ('QNAS9000000002', 1, 'A', 0, 'Tomorrow.', '20200101000000'),"
				+ " ('QNAS9000000003', 0, 'Q', 0, 'Why?', '20200101000000');"
				+ "INSERT INTO t_attach (kb_id, process_seq, attach_seq, attach_name, attach_path, attach_ext, attach_size) VALUES"
				+ " ('QNAS9000000002', 1, 0, '답변.txt', '/qna/test/a9.txt', 'txt', 11), ('QNAS9000000003', 0, 0, 'q.txt', '/qna/test/q9.txt', 'txt', 13),"
				+ " ('QNAS9000000003', 1, 0, 'a.txt', '/qna/test/a9.txt', 'txt', 11);"
				+ "INSERT INTO t_survey_response (domain_id, survey_id, survey_item_id, target_id, process_seq, response_value) VALUES"
				+ " ('" + DOMAIN + "', 'SURV9000000001', 'ITEM9000000001', 'QNAS9000000002', 1, 'Very good');"
				+ "INSERT INTO t_extern_account VALUES ('EXTR9000000001', 'Expert', 'expert9@ext.test');"
				+ "INSERT INTO t_qna_extern VALUES ('QNAS9000000003', 1, 'EXTR9000000001');"
				+ "INSERT INTO t_mail_notify VALUES ('QNAS9000000002', 'TMPL9999999999', '" + DOMAIN + "', 'WAITS', 'AINIT', '20200101000000', NULL),"
				// a notice whose question is gone, queued first
				+ " ('QNAS9000000099', 'TMPL9999999999', '" + DOMAIN + "', 'WAITS', 'AINIT', '20191231000000', NULL);"
				+ "INSERT INTO t_mail_alarm VALUES ('QNAS9000000002', 1, 'agent9', 'TMPL9000000005', '" + DOMAIN + "', 'WAITS', 'AINIT', '20200101000000', NULL);"
				// history: a mail without receivers first, then one to two receivers
				+ "INSERT INTO t_mail_history VALUES ('MAIL9000000002', '" + DOMAIN + "', 'Empty', 0, 'INITS', 'AINIT', '20200101000000', NULL),"
				+ " ('MAIL9000000003', '" + DOMAIN + "', 'Spring news', 0, 'INITS', 'AINIT', '20200102000000', NULL);"
				+ "INSERT INTO t_mail_history_contents VALUES ('MAIL9000000003', 0, '<p>Hello</p>'), ('MAIL9000000003', 1, '<p>Bye</p>');"
				+ "INSERT INTO t_mail_receiver VALUES ('MAIL9000000003', 1, 'h1@cust.test', 'AINIT', NULL), ('MAIL9000000003', 2, 'h2@cust.test', 'AINIT', NULL);");
	}

	@AfterClass
	public static void tearDown() {
		// Stops both GreenMail servers after the last test.
		greenMail.stop();
	}

	/** Mail in, Q&amp;A out: the register's entry runs the fetcher; self-sent mail is dropped, bounces mark their sends. */
	@Test
	public void fetchMakesQnaAndMarksBounces() throws Exception {
		// The register lists one entry per domain; entry picks this test's domain and fails the
		// test if it is absent.
		HashMap entry = entry(new MailFetcherRegister().getExecuteList());
		// QNA_POP3_RECEIVE_PERIOD 5 is expected as a five-minute cron at second 20.
		assertEquals("20 0/5 * * * ?", entry.get("PERIOD"));
		assertEquals(MailFetcher.class.getName(), entry.get("CLASS"));

		MimeMessage mail = new MimeMessage(session);
		mail.setFrom(new InternetAddress("hong9@cust.test", "홍길동", "UTF-8"));
		mail.setRecipients(Message.RecipientType.TO, "qna9@mail.test");
		mail.setSubject("주문 문의", "UTF-8");
		MimeMultipart mp = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText("line 1\r\nline 2", "UTF-8");
		mp.addBodyPart(text);
		mp.addBodyPart(attachment("견적서.txt", "price list"));
		// An attachment without an extension, which the fetch stores as readme.dat.
		mp.addBodyPart(attachment("readme", "no extension"));
		mail.setContent(mp);
		box.deliver(mail);
		// A mail from the box's own address, which the fetch drops.
		box.deliver(raw("From: qna9@mail.test\r\nTo: qna9@mail.test\r\nSubject: loop\r\n\r\nself-sent\r\n"));
		// A delivery-status report whose Original-Envelope-Id names process 1 of QNAS9000000001.
		// The fetch marks that send failed and logs the diagnostic line.
		box.deliver(raw("From: MAILER-DAEMON@cust.test\r\nTo: qna9@mail.test\r\nSubject: Undelivered\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/report; report-type=delivery-status; boundary=\"B\"\r\n\r\n--B\r\nContent-Type: text/plain\r\n\r\n"
				+ "Delivery failed.\r\n--B\r\nContent-Type: message/delivery-status\r\n\r\nOriginal-Envelope-Id: ENOMIX-ID#QNAS9000000001.1#\r\n"
				+ "Reporting-MTA: dns; mx.cust.test\r\n\r\nFinal-Recipient: rfc822; kim9@cust.test\r\nAction: failed\r\nStatus: 5.1.1\r\n"
				+ "Diagnostic-Code: smtp; 550 5.1.1 <kim9@cust.test>: Recipient address rejected\r\n\r\n--B--\r\n"));
		// A plain returned mail that quotes the history return header of receiver 2 of
		// MAIL9000000001.
		box.deliver(raw("From: postmaster@cust.test\r\nTo: qna9@mail.test\r\nSubject: Returned mail\r\n\r\nThe original headers:\r\n"
				+ "X-ENOMIX-MAIL_HISTORY_RETURN: ENOMIX_MAIL_HISTORY_ID#MAIL9000000001.2#\r\nSubject: News\r\n"));

		// One second back, so an .eml written during the fetch passes the lastModified check even
		// where file times are rounded to the second.
		long lStart = System.currentTimeMillis() - 1000;
		new MailFetcher().executeByDomainId((String) entry.get("DOMAIN_ID"));

		// Only Q&As of the box's node that the script did not seed, which leaves the ones the
		// fetch created.
		List qnas = rows("SELECT qna_id, customer_name, customer_email, question_title, question_attach_count, account_id,"
				+ " action_status FROM t_qna WHERE node_id = '" + NODE + "' AND qna_id NOT LIKE 'QNAS9%'");
		assertEquals("one Q&A (self-sent mail and bounces make none)", 1, qnas.size());
		String[] qna = (String[]) qnas.get(0);
		assertTrue(qna[0], qna[0].matches("QNAS[0-9]{10}"));
		// The sender name and subject are expected decoded from UTF-8. The row should show 2
		// attachments, no agent yet and status INITS.
		assertEquals("홍길동|hong9@cust.test|주문 문의|2|{NO-AGENT}|INITS", join(qna, 1));
		assertEquals("0|" + NODE + "|hong9@cust.test|INITS", one("SELECT process_seq, node_id, email, action_status FROM t_qna_process WHERE qna_id = '" + qna[0] + "'"));
		// CRLF line breaks in the text body are stored as <br>.
		assertEquals("line 1<br>line 2", one("SELECT contents FROM t_qna_contents WHERE qna_id = '" + qna[0] + "'"));
		List attachs = rows("SELECT attach_name, attach_ext, attach_path FROM t_attach WHERE kb_id = '" + qna[0] + "' ORDER BY attach_seq");
		// The path column is cut off, so only name and extension are compared.
		assertEquals("견적서.txt|txt", join((String[]) attachs.get(0), 0).replaceAll("\\|/.*", ""));
		assertEquals("readme.dat|dat", join((String[]) attachs.get(1), 0).replaceAll("\\|/.*", ""));
		String strPath = ((String[]) attachs.get(0))[2];
		// Inbound files are saved under a yyyy/MM/dd folder with the Q&A id as a name prefix.
		assertTrue(strPath, strPath.matches("/qna/inbound/[0-9]{4}/[0-9]{2}/[0-9]{2}/" + qna[0] + "_.*\\.txt"));
		assertEquals("price list", new String(Files.readAllBytes(new File(attachDir, strPath).toPath()), "UTF-8"));
		// Scans the whole home tree for names starting with the Q&A id inside square brackets.
		assertEquals("the original mail is kept as [qnaId]*.eml", 1, find(new File(BaseConfig.getEnomixHome()), "[" + qna[0] + "]", lStart).size());
		// Every message in the box is removed after the fetch, including the dropped and bounce
		// mails.
		assertEquals("the box is emptied", 0, box(box.getEmail()).size());

		// The bounce marks the failure on both the Q&A and its process 1.
		assertEquals("AFAIL|AFAIL", one("SELECT q.mail_action_result, p.mail_action_result FROM t_qna q, t_qna_process p"
				+ " WHERE q.qna_id = 'QNAS9000000001' AND p.qna_id = q.qna_id AND p.process_seq = 1"));
		assertEquals("1|SDQNA|<kim9@cust.test>: Recipient address rejected", one("SELECT process_seq, send_type, message FROM t_mail_send_fail WHERE km_id = 'QNAS9000000001'"));
		// Only receiver 2 bounced, yet the history row as a whole turns AFAIL.
		assertEquals("ASEND|AFAIL|AFAIL", one("SELECT r1.action_result, r2.action_result, h.action_result FROM t_mail_receiver r1, t_mail_receiver r2, t_mail_history h"
				+ " WHERE r1.mail_id = 'MAIL9000000001' AND r1.receiver_seq = 1 AND r2.mail_id = r1.mail_id AND r2.receiver_seq = 2 AND h.mail_id = r1.mail_id"));
	}

	/** Notify, reply (mail and SMS), extern and alarm go out in one run of the sender; each result is on its rows. */
	@Test
	public void senderSendsNotifyReplyExternAndAlarm() throws Exception {
		// QNA_SMTP_SEND_PERIOD 5 is expected as a five-minute cron at second 10.
		HashMap entry = entry(new MailSenderRegister().getExecuteList());
		assertEquals("10 0/5 * * * ?", entry.get("PERIOD"));

		new MailSender().executeByDomainId((String) entry.get("DOMAIN_ID"));

		List toHong = box("hong9@cust.test");
		// Two mails reach this address, the notice first and then the reply.
		assertEquals(2, toHong.size());
		MimeMessage notify = (MimeMessage) toHong.get(0);
		assertEquals("We got your question", notify.getSubject());
		// The notify row names a template that doesn't exist, so the domain's TNOTIFY system
		// template fills in. Its two pieces are joined and their tokens filled.
		assertEquals("Dear Hong, we got QNAS9000000002.", notify.getContent());
		assertEquals("ENOMIX-NOTIFY", notify.getHeader("X-ENOMIX-RETURN", null));
		MimeMessage reply = (MimeMessage) toHong.get(1);
		assertEquals("RE: Where?", reply.getSubject());
		// The reply carries the Q&A id and process seq in the form verifyReturnEnomixId parses in
		// rules.
		assertEquals("ENOMIX-ID#QNAS9000000002.1#", reply.getHeader("X-ENOMIX-RETURN", null));
		Multipart parts = (Multipart) reply.getContent();
		String body = (String) parts.getBodyPart(0).getContent();
		// The answer contents fill the template. The same id follows as an HTML comment, the form
		// verifyReplyEnomixId reads, and then an IMG tag.
		assertTrue(body, body.replaceAll("\\s+", " ").startsWith("A:Tomorrow. <!--ENOMIX-ID#QNAS9000000002.1#--> <IMG SRC="));
		// The ENOMIX_CUSTOMER_AFTER block is left out because the domain has no CUSAF survey.
		assertFalse("no survey link without a CUSAF survey", body.contains("survey"));
		// The attachment name is MIME-encoded in the header and decoded here.
		assertEquals("답변.txt", MimeUtility.decodeText(parts.getBodyPart(1).getFileName()));
		assertEquals("CLOSE|ASEND", one("SELECT action_status, mail_action_result FROM t_mail_notify WHERE qna_id = 'QNAS9000000002'"));
		// The notice for a Q&A that doesn't exist is closed as failed. It was queued first, yet
		// the valid notice after it was still sent.
		assertEquals("CLOSE|AFAIL", one("SELECT action_status, mail_action_result FROM t_mail_notify WHERE qna_id = 'QNAS9000000099'"));
		// Channel CHNL0000009001 has the ATEML and ATMOB actions, so mail and SMS are recorded as
		// sent and web as ANONE.
		assertEquals("CLOSE|ASEND|ASEND|ANONE", one("SELECT action_status, mail_action_result, mobile_action_result, web_action_result FROM t_qna_process WHERE qna_id = 'QNAS9000000002' AND process_seq = 1"));
		assertEquals("CLOSE|ASEND|ASEND", one("SELECT action_status, mail_action_result, mobile_action_result FROM t_qna WHERE qna_id = 'QNAS9000000002'"));
		// The SMS row carries QNA_MOBILE_SEND_NO as callback and the TMOBILE text. It is keyed by
		// the Q&A id and process seq.
		assertEquals("0212345678|Answered QNAS9000000002|REPLY00", one("SELECT tran_callback, tran_msg, tran_etc1 FROM em_tran WHERE tran_phone = '01012345678' AND tran_etc2 = 'QNAS9000000002.1'"));

		List toExpert = box("expert9@ext.test");
		assertEquals(1, toExpert.size());
		Multipart extern = (Multipart) ((MimeMessage) toExpert.get(0)).getContent();
		// The extern mail carries the question contents, then the question and answer attachments
		// renamed with QUESTION_ and ANSWER_ prefixes.
		assertEquals("Q:Why?", extern.getBodyPart(0).getContent());
		assertEquals("QUESTION_q.txt", extern.getBodyPart(1).getFileName());
		assertEquals("ANSWER_a.txt", extern.getBodyPart(2).getFileName());
		assertEquals("CLOSE|ASEND", one("SELECT action_status, mail_action_result FROM t_qna_process WHERE qna_id = 'QNAS9000000003' AND process_seq = 1"));

		List toAgent = box("agent9@mail.test");
		assertEquals(1, toAgent.size());
		// The alarm's TUSER template is filled with the agent's name and the Q&A id.
		assertEquals("Agent Nine: QNAS9000000002 waits", ((MimeMessage) toAgent.get(0)).getContent());
		assertEquals("CLOSE|ASEND", one("SELECT action_status, mail_action_result FROM t_mail_alarm WHERE qna_id = 'QNAS9000000002'"));
	}

	/** Each receiver of a history mail gets its own mail; a mail without receivers does not hold up the next one. */
	@Test
	public void mailHistorySendsToEachReceiver() throws Exception {
		new MailHistorySender().execute(null);

		for (int i = 1; i <= 2; i++) {
			List mails = box("h" + i + "@cust.test");
			assertEquals(1, mails.size());
			MimeMessage mail = (MimeMessage) mails.get(0);
			assertEquals("Spring news", mail.getSubject());
			// Each receiver gets a return id of history id plus receiver seq, so a bounce can mark
			// just that receiver, as in the fetch test.
			assertEquals("ENOMIX_MAIL_HISTORY_ID#MAIL9000000003." + i + "#", mail.getHeader("X-ENOMIX-MAIL_HISTORY_RETURN", null));
			// The content pieces are joined in order inside an HTML body.
			assertTrue(((String) mail.getContent()).startsWith("<HTML><BODY><p>Hello</p><p>Bye</p>"));
		}
		assertEquals("ASEND|ASEND|CLOSE|ASEND", one("SELECT r1.action_result, r2.action_result, h.action_status, h.action_result"
				+ " FROM t_mail_receiver r1, t_mail_receiver r2, t_mail_history h WHERE r1.mail_id = 'MAIL9000000003' AND r1.receiver_seq = 1"
				+ " AND r2.mail_id = r1.mail_id AND r2.receiver_seq = 2 AND h.mail_id = r1.mail_id"));
		// MAIL9000000002 has no receivers and stays INITS, while the later MAIL9000000003 was
		// still sent.
		assertEquals("INITS", one("SELECT action_status FROM t_mail_history WHERE mail_id = 'MAIL9000000002'"));
	}

	/** The agents subscribed to the domain's monitor mail get the count of unrouted Q&amp;As and the first one's time. */
	@Test
	public void monitorMailToSubscribedAgents() throws Exception {
		HashMap entry = entry(new MonitorMailSenderRegister().getExecuteList(), MONITOR_DOMAIN);
		// PERIOD type with period 2 is expected as a cron at the top of every second hour.
		assertEquals("0 0 0/2 * * ?", entry.get("PERIOD"));

		new MonitorMailSender().executeByDomainId(MONITOR_DOMAIN);

		List mails = box("monitor9@mail.test");
		// Only agent8 is related to MONITOR_DOMAIN as QNAMN, so its address gets the one mail.
		assertEquals(1, mails.size());
		MimeMessage mail = (MimeMessage) mails.get(0);
		assertEquals("ENOMIX-MONITOR", mail.getHeader("X-ENOMIX-RETURN", null));
		// One unrouted Q&A; its created_date 20200102030405 is shown in date-time form.
		assertEquals("1 since 2020-01-02 03:04:05", mail.getContent());
	}

	/** Bounce ids, key formats, template fallback, script translation and a rejected mail. */
	@Test
	public void rules() throws Exception {
		MailFetcher fetcher = new MailFetcher();
		// The id must be QNAS followed by ten digits and then a seq, so a short number or a MAIL
		// prefix gives F.
		HashMap ret = fetcher.verifyReturnEnomixId("X-ENOMIX-RETURN: ENOMIX-ID#QNAS0000000012.3#");
		assertEquals("S QNAS0000000012 3", ret.get("RESULT") + " " + ret.get("ID") + " " + ret.get("SEQ"));
		assertEquals("F", fetcher.verifyReturnEnomixId("ENOMIX-ID#QNAS12345.3#").get("RESULT"));
		assertEquals("F", fetcher.verifyReturnEnomixId("ENOMIX-ID#MAIL0000000012.3#").get("RESULT"));
		ret = fetcher.verifyReturnMailHistory("ENOMIX_MAIL_HISTORY_ID#MAIL0000000007.12#");
		assertEquals("S MAIL0000000007 12", ret.get("RESULT") + " " + ret.get("ID") + " " + ret.get("SEQ"));
		// verifyReplyEnomixId accepts the id only inside an HTML comment, the form the sender
		// writes into replies.
		assertEquals("F", fetcher.verifyReplyEnomixId("ENOMIX-ID#QNAS0000000012.3#").get("RESULT"));
		assertEquals("QNAS0000000012", fetcher.verifyReplyEnomixId("a<!--ENOMIX-ID#QNAS0000000012.3#-->b").get("ID"));

		// The DAO and the sqlmap statement are both expected to give QNAS plus ten digits.
		assertTrue(MailTransactionDaoImpl.getInstance().selectNextKey().matches("QNAS[0-9]{10}"));
		assertTrue(((String) SqlMapper.getSqlMapInstance().queryForObject("Qna.selectNextKey")).matches("QNAS[0-9]{10}"));

		// A template id that doesn't exist gives RETURN FAIL. TALARM has only a TUSER template, so
		// no system template is found for it.
		assertEquals("FAIL", MailUtil.selectTemplateInfo("TMPL9999999999", DOMAIN).get("RETURN"));
		assertEquals("Waiting", MailUtil.selectTemplateInfo("TMPL9000000005", DOMAIN).get("TITLE"));
		assertEquals("FAIL", MailUtil.selectSystemTemplate(DOMAIN, "SVQNA", "TALARM").get("RETURN"));
		assertEquals("Dear [%Qna_CustomerName%], we got [%Qna_Id%].", MailUtil.selectSystemTemplate(DOMAIN, "SVQNA", "TNOTIFY").get("CONTENTS"));

		// %5B and %5D are URL-encoded square brackets and are read as [ and ]. An unknown token
		// such as [%x%] stays as it is.
		assertEquals("Hong 1 Agent Nine agent9@mail.test [%x%]", ScriptServiceImpl.getInstance().translateQnaScript("QNAS9000000002", 1,
				"%5B%Qna_CustomerName%%5D [%Process_Seq%] [%Account_Name%] [%Account_Email%] [%x%]"));
		// A survey token names a survey and an item and is replaced by the stored response for
		// that Q&A and process.
		assertEquals("Survey: Very good", ScriptServiceImpl.getInstance().translateQnaScript("QNAS9000000002", 1,
				"Survey: %5B%surveyId=SURV9000000001;surveyItem=ITEM9000000001%%5D"));

		// a server that refuses MAIL FROM: the mail counts as not sent
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// One-shot SMTP stub that greets with 220, refuses MAIL with 550, answers QUIT with 221
		// and every other line with 250. Errors end the thread quietly.
		new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
					OutputStream out = s.getOutputStream();
					out.write("220 test\r\n".getBytes());
					for (String line; (line = in.readLine()) != null;) {
						String c = line.toUpperCase();
						out.write((c.startsWith("MAIL") ? "550 5.7.1 sender refused\r\n" : c.startsWith("QUIT") ? "221 bye\r\n" : "250 ok\r\n").getBytes());
					}
					s.close();
				} catch (Exception e) {
				}
			}
		}.start();
		SMTPSender sender = new SMTPSender();
		sender.setHost("127.0.0.1");
		sender.setPort(server.getLocalPort());
		// connect succeeds because the stub greets and accepts the other commands; only
		// sendMessages meets the refusal.
		assertTrue(sender.connect());
		SMTPItem item = new SMTPItem();
		item.setCharset("UTF-8");
		item.setFromAddress("qna9@mail.test");
		item.setFromName("Help desk");
		item.setTitle("t");
		item.setContent("c");
		item.addTo("x@cust.test");
		sender.setSendMessage(item);
		// The 550 on MAIL FROM makes sendMessages return false.
		assertFalse(sender.sendMessages());
		sender.disconnect();
		server.close();
	}

	private static HashMap entry(List list) {
		return entry(list, DOMAIN);
	}

	/** The register's entry for the domain. */
	private static HashMap entry(List list, String domainId) {
		for (int i = 0; i < list.size(); i++) {
			// Matches on DOMAIN_ID. When no entry matches, fail ends the test, so the null return
			// is never used.
			if (domainId.equals(((HashMap) list.get(i)).get("DOMAIN_ID"))) {
				return (HashMap) list.get(i);
			}
		}
		fail("no entry for " + domainId + " in " + list);
		return null;
	}

	private static MimeBodyPart attachment(String name, String text) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		part.setText(text, "UTF-8");
		part.setDisposition(Part.ATTACHMENT);
		// The name is B-encoded in UTF-8 so non-ASCII names survive in the header.
		part.setFileName(MimeUtility.encodeText(name, "UTF-8", "B"));
		return part;
	}

	private static MimeMessage raw(String text) throws Exception {
		// Parses raw header and body text, for mails whose exact headers matter.
		return new MimeMessage(session, new ByteArrayInputStream(text.getBytes("US-ASCII")));
	}

	/** Mails GreenMail holds for the address, in arrival order. */
	private static List box(String address) throws Exception {
		List ret = new ArrayList();
		// GreenMail keeps every received message across tests, so each test uses its own addresses
		// and counts stay exact.
		MimeMessage[] all = greenMail.getReceivedMessages();
		for (int i = 0; i < all.length; i++) {
			Address[] to = all[i].getRecipients(Message.RecipientType.TO);
			// Matches on the first TO address only; mails with no TO are skipped.
			if (to != null && to.length > 0 && address.equals(((InternetAddress) to[0]).getAddress())) {
				ret.add(all[i]);
			}
		}
		return ret;
	}

	/** Files below dir whose name starts with prefix, written since the time. */
	private static List find(File dir, String prefix, long since) {
		List ret = new ArrayList();
		File[] files = dir.listFiles();
		// Recurses into folders; a null listing yields nothing.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				ret.addAll(find(files[i], prefix, since));
			} else if (files[i].getName().startsWith(prefix) && files[i].lastModified() >= since) {
				ret.add(files[i]);
			}
		}
		return ret;
	}

	private static void write(String path, String text) throws Exception {
		File file = new File(attachDir, path);
		// Parent folders are created first, since the paths are nested.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	private static void sql(String text) throws Exception {
		// TestDb.init returns the database name, so the script runs against that database.
		TestDb.run("USE " + TestDb.init() + "; " + text, null);
	}

	/** Rows of a query, each a String[] of its columns. */
	private static List rows(String query) throws Exception {
		List ret = new ArrayList();
		// A new connection per query, as root with an empty password at the jdbc.url system
		// property, closed even when the query fails.
		Connection conn = DriverManager.getConnection(System.getProperty("jdbc.url"), "root", "");
		try {
			ResultSet rs = conn.createStatement().executeQuery(query);
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getString(i + 1);
				}
				ret.add(row);
			}
		} finally {
			conn.close();
		}
		return ret;
	}

	/** The single row of a query, its columns joined with "|". */
	private static String one(String query) throws Exception {
		List list = rows(query);
		// Fails with the query as the message unless exactly one row comes back.
		assertEquals(query, 1, list.size());
		return join((String[]) list.get(0), 0);
	}

	private static String join(String[] row, int from) {
		StringBuffer sb = new StringBuffer();
		for (int i = from; i < row.length; i++) {
			// Columns from index from on, joined with |; a null column shows as the text null.
			sb.append(i > from ? "|" : "").append(row[i]);
		}
		return sb.toString();
	}
}
