/*
 * Drives the notifier servlet over HTTP through the test web client, against seeded accounts,
 * Q&As, notices and chats that give known counts. post checks the envelope that every reply shares
 * and returns its payload, and record builds the payload a test expects, so each test compares a
 * whole record. The account and last-request cookies kept in each client decide whether Check
 * answers at all and which rows count as new.
 */
package spectra.ee.modules.notifier.servlet;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.TestWeb;

/** The notifier through the real web.xml: Login behind the licence check, Logout, Check counts per account. */
public class NotifierServletTest {

	/**
	 * A record's fields are separated by the ASCII group separator (29), and the record ends with
	 * the record separator (30).
	 */
	static final char GS = 29, RS = 30;

	@BeforeClass
	public static void init() throws Exception {
		TestWeb.init();
		// TestDb.init yields the schema name that USE selects. WEBN01 has two open Q&As and one
		// closed, WEBN02 has two awaiting approval, and the notices and chats differ in creator
		// and date so the counts differ by account.
		TestDb.run("USE " + TestDb.init() + "; INSERT INTO t_account (account_id, account_name, password, role_id, work_status) VALUES "
				+ "('WEBN01', 'Manager', 'x', 'ACCTMGR', 'YNNNN'), ('WEBN02', 'Agent', 'x', 'ACCTAGT', 'YNNNN');"
				+ "INSERT INTO t_qna (qna_id, domain_id, account_id, action_status, approval_id, approval_status, last_assigned_date, created_date, updated_date) VALUES "
				+ "('WEBQ01', 'WEBD', 'WEBN01', 'INITS', '', 'APNOT', '20240301000000', '20240301000000', '20240301000000'),"
				+ "('WEBQ02', 'WEBD', 'WEBN01', 'WAITS', '', 'APNOT', '20240701000000', '20240701000000', '20240701000000'),"
				+ "('WEBQ03', 'WEBD', 'WEBN01', 'CLOSE', '', 'APNOT', '20240701000000', '20240701000000', '20240701000000'),"
				+ "('WEBQ04', 'WEBD', 'WEBN02', 'INITS', 'WEBN01', 'APREQ', '20240301000000', '20240301000000', '20240301000000'),"
				+ "('WEBQ05', 'WEBD', 'WEBN02', 'INITS', 'WEBN02', 'APREQ', '20240701000000', '20240701000000', '20240701000000');"
				+ "INSERT INTO t_notice (notice_id, title, created_by, created_date) VALUES "
				+ "('WEBNT1', 'new', 'WEBN02', '20240701000000'), ('WEBNT2', 'old', 'WEBN02', '20240301000000'),"
				+ "('WEBNT3', 'own', 'WEBN01', '20240701000000');"
				+ "INSERT INTO t_chat (chat_id, account_id, chat_flag, updated_date) VALUES "
				+ "('WEBC01', 'WEBN01', 'WAITING', '20240701000000'), ('WEBC02', 'WEBN01', 'CHATING', '20240701000000')", null);
	}

	static String post(TestWeb.Client client, String form) throws Exception {
		TestWeb.Reply reply = client.post("/NotifierServlet", form);
		assertEquals(200, reply.status);
		// Splitting off at most two header lines keeps a payload that contains line breaks in one
		// piece.
		String[] lines = reply.body.split("\r?\n", 3);
		assertEquals("ASP_IDENTIFICATION_STRING_BY_ENOMIX", lines[0]);
		// The second line must give twice the payload's character count, so a 40-character payload
		// needs the header 80.
		assertEquals(String.valueOf(lines[2].length() * 2), lines[1]);
		return lines[2];
	}

	static String record(String code, String message, String accountId, String roleId, String counts) {
		// The counts carry their own commas, so after the replace each count is a field of its
		// own. FAIL,035,WEBN01,null,0,0,0,0,0,0 gives ten fields joined by GS and ended by RS.
		return (code + "," + message + "," + accountId + "," + roleId + "," + counts).replace(',', GS) + RS;
	}

	@Test
	public void loginIsRefusedByTheLicenceStandIn() throws Exception {
		TestWeb.Client client = new TestWeb.Client();
		// Login answers FAIL with message 108, a null role and zero counts, and it sets no account
		// cookie.
		assertEquals(record("FAIL", "108", "WEBN01", "null", "0,0,0,0,0,0"),
				post(client, "szMethodName=Login&szInLoginID=WEBN01&szInLoginPW=x"));
		assertFalse(client.cookies.containsKey("SPECTRA_EE_ACCOUNT_ID"));
	}

	@Test
	public void checkCountsForEachAccountWithItsOwnRole() throws Exception {
		TestWeb.Client client = new TestWeb.Client();
		// Without an account cookie, Check fails with 035 even though the form names the login id.
		assertEquals(record("FAIL", "035", "WEBN01", "null", "0,0,0,0,0,0"),
				post(client, "szMethodName=Check&szInLoginID=WEBN01&szInData=20240101"));

		// counts since szInData (20240101) and since the last request (20240601): new notices, not answered,
		// newly assigned, approvals (off: -1), new approvals (-1), chats waiting
		client.cookies.put("SPECTRA_EE_ACCOUNT_ID", "WEBN01");
		client.cookies.put("SPECTRA_EE_LAST_REQUEST", "20240601000000");
		// For WEBN01 the counts are one new notice (its own new notice is not counted), two Q&As
		// not closed, one assigned after the last request, and one chat with flag WAITING. Both
		// approval counts are -1.
		assertEquals(record("SUCCESS", "success", "WEBN01", "ACCTMGR", "1,2,1,-1,-1,1"),
				post(client, "szMethodName=Check&szInLoginID=WEBN01&szInData=20240101"));
		// Check moves the last-request cookie past the value sent, so the next check counts from
		// the time of this request.
		assertTrue(client.cookies.get("SPECTRA_EE_LAST_REQUEST").toString().compareTo("20240601000000") > 0);

		// each account answers with its own role
		client.cookies.put("SPECTRA_EE_ACCOUNT_ID", "WEBN02");
		client.cookies.put("SPECTRA_EE_LAST_REQUEST", "20240601000000");
		// WEBN02 gets the same first three counts from other rows: the other account's new notice,
		// two INITS Q&As and one recently assigned. It has no waiting chat.
		assertEquals(record("SUCCESS", "success", "WEBN02", "ACCTAGT", "1,2,1,-1,-1,0"),
				post(client, "szMethodName=Check&szInLoginID=WEBN02&szInData=20240101"));
	}

	@Test
	public void logoutClearsTheAccountCookie() throws Exception {
		TestWeb.Client client = new TestWeb.Client();
		client.cookies.put("SPECTRA_EE_ACCOUNT_ID", "WEBN01");
		// Logout answers SUCCESS with message null and removes the account cookie from the client.
		assertEquals(record("SUCCESS", "null", "WEBN01", "null", "0,0,0,0,0,0"),
				post(client, "szMethodName=Logout&szInLoginID=WEBN01"));
		assertFalse(client.cookies.containsKey("SPECTRA_EE_ACCOUNT_ID"));
		// With the cookie gone, a following Check fails with 035, just as for a client that never
		// logged in.
		assertTrue(post(client, "szMethodName=Check&szInLoginID=WEBN01").startsWith("FAIL" + GS + "035"));
	}
}
