package spectra.ee.modules.chat.chatserver.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.TestWeb;
import spectra.ee.modules.chat.common.service.ChatConfig;
import spectra.ee.modules.scheduler.service.CoreDb;

/**
 * Agents and customers chatting through the real web.xml (CheckServlet opens a chat, CustomerServlet, ChatServlet) and
 * the database, in the chat domain NODE0000000050 (its settings, templates and surveys come from db/): node 751 uses
 * the domain's surveys and has agents chat_t1 and chat_t2; node 752 has no survey and agent chat_t3; domain 760 (node
 * 761, agent chat_t4) ends silent chats after 1 s.
 */
public class ChatServletTest {

	static final String D = "NODE0000000050", N = "NODE0000000751", N2 = "NODE0000000752";
	static final String D_QUIET = "NODE0000000760", N_QUIET = "NODE0000000761";
	static final String LOBBY = "SPECTRA_SYSTEM_LOBBY";

	@BeforeClass
	public static void setUp() throws Exception {
		TestDb.init();
		// the visitor monitor (read once per JVM) takes the main web application's address from the settings
		TestDb.run("USE " + System.getProperty("test.db", "ee_test") + "; UPDATE t_config_property SET value = '" + TestWeb.ruleServer()
				+ "' WHERE service_id = 'COMMON' AND property_id = 'URL_WEBAPPS';"
				+ "UPDATE t_system_status SET status_value = DATE_FORMAT(NOW(), '%Y%m%d%H%i%s') WHERE status_id = 'CONFIG_PROPERTY_LAST_UPDATE';", null);
		TestWeb.init();
		StringBuffer sb = new StringBuffer("USE " + System.getProperty("test.db", "ee_test") + ";"
			+ "INSERT INTO t_node (node_id, parent_id, domain_id, node_name, node_type, sort_order) VALUES"
			+ " ('" + N + "', '" + D + "', '" + D + "', 'Chat 751', 'NODE', 751), ('" + N2 + "', '" + D + "', '" + D + "', 'Chat 752', 'NODE', 752),"
			+ " ('" + D_QUIET + "', NULL, '" + D_QUIET + "', 'Quiet domain', 'DNODE', 760), ('" + N_QUIET + "', '" + D_QUIET + "', '" + D_QUIET + "', 'Chat 761', 'NODE', 1);"
			+ "INSERT INTO t_node_survey_rel (node_id, service_type, survey_type, survey_id) VALUES"
			+ " ('" + N + "', 'SVCHT', 'CUSBE', 'SURV0000000050'), ('" + N + "', 'SVCHT', 'CUSAF', 'SURV0000000051');"
			+ "INSERT INTO t_env_value (target_id, env_id, env_value) VALUES ('" + D_QUIET + "', 'CHT_MESSAGE_TIMEOUT_TIME', '1'),"
			+ " ('" + D_QUIET + "', 'CHT_END_NOTIFY_TIME', '1');"
			+ "UPDATE t_system_status SET status_value = DATE_FORMAT(NOW(), '%Y%m%d%H%i%s') WHERE status_id = 'ENV_VALUE_LAST_UPDATE';");
		String[][] agents = { { "chat_t1", N }, { "chat_t2", N }, { "chat_t3", N2 }, { "chat_t4", N_QUIET } };
		for (int i = 0; i < agents.length; i++) {
			String a = agents[i][0];
			// the main web application's login writes the session; its start (ChatInitProcess) has reset the work status
			sb.append("INSERT INTO t_account (account_id, account_name, work_status) VALUES ('" + a + "', 'Agent " + a + "', 'NYNNN');"
				+ "INSERT INTO t_node_account_rel (node_id, account_id, module_type) VALUES ('" + agents[i][1] + "', '" + a + "', 'SVCHI');"
				+ "INSERT INTO t_login_session (session_id, account_id, module_type, created_date) VALUES ('SES:" + a + "', '" + a + "', 'SVCHT', '20200101000000');");
		}
		TestDb.run(sb.toString(), null);
		ChatConfig.rebuild();
	}

	/** One party: a browser of a web application (TestWeb's unless base is set), the fields every command carries. */
	static class Party {
		String base = null;
		Map cookies = new HashMap();
		JSONObject data = new JSONObject();
		List pending = new ArrayList();

		Party(String... kv) throws Exception {
			for (int i = 0; i < kv.length; i += 2) {
				data.put(kv[i], kv[i + 1]);
			}
		}

		/** GET (form null) or POST of a form; returns the body and keeps the cookies. */
		String page(String path, String form) throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL((base != null ? base : TestWeb.init()) + path).openConnection();
			StringBuffer sb = new StringBuffer();
			for (Iterator it = cookies.keySet().iterator(); it.hasNext();) {
				String name = (String) it.next();
				sb.append(sb.length() > 0 ? "; " : "").append(name).append('=').append(cookies.get(name));
			}
			conn.setRequestProperty("Cookie", sb.toString());
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.getOutputStream().write(form.getBytes("UTF-8"));
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			String body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
			List set = conn.getHeaderFields().get("Set-Cookie");
			for (int i = 0; set != null && i < set.size(); i++) {
				String pair = ((String) set.get(i)).split(";")[0];
				cookies.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
			}
			return body;
		}

		/** POSTs a command to ChatServlet; returns the ErrorCode of the reply, which must be the only thing written. */
		String post(String method, String... kv) throws Exception {
			String body = page("/ChatServlet", "strReturnType=2&strJSONData=" + enc(json(method, kv))).trim();
			assertTrue(body, body.indexOf('\n') < 0);
			return new JSONObject(body).getJSONObject("Head").getString("ErrorCode");
		}

		/** One long poll: the commands other than CHECK, or null when the reply is an error. */
		List poll() throws Exception {
			String body = page("/ChatServlet?strReturnType=2&strJSONData=" + enc(json("GET")), null).trim();
			JSONObject reply = new JSONObject(body.length() == 0 ? "{}" : body);
			if (reply.has("Head") && !"0".equals(reply.getJSONObject("Head").getString("ErrorCode"))) {
				return null;
			}
			List list = new ArrayList();
			JSONArray arr = reply.has("Data") ? reply.getJSONArray("Data") : new JSONArray();
			for (int i = 0; i < arr.length(); i++) {
				if (!"CHECK".equals(arr.getJSONObject(i).getString("commandId"))) {
					list.add(arr.getJSONObject(i));
				}
			}
			return list;
		}

		/** The next command of that id, polling until it comes (at most 30 s); the commands before it are dropped. */
		JSONObject waitFor(String commandId) throws Exception {
			long end = System.currentTimeMillis() + 30000;
			while (true) {
				while (!pending.isEmpty()) {
					JSONObject cmd = (JSONObject) pending.remove(0);
					if (commandId.equals(cmd.getString("commandId"))) {
						return cmd;
					}
				}
				List list = System.currentTimeMillis() < end ? poll() : null;
				if (list == null) {
					throw new AssertionError("no " + commandId);
				}
				pending.addAll(list);
			}
		}

		/** Sends the message n times, while the other party keeps polling (so that only a third queue fills up). */
		void flood(String message, int n, Party reader) throws Exception {
			for (int i = 0; i < n; i++) {
				assertEquals("0", post("SAY2CHN", "message", message + i));
				if (i % 10 == 9) {
					reader.poll();
				}
			}
			reader.poll();
		}

		String json(String method, String... kv) throws Exception {
			JSONObject d = new JSONObject(data.toString());
			for (int i = 0; i < kv.length; i += 2) {
				d.put(kv[i], kv[i + 1]);
			}
			return new JSONObject().put("Head", new JSONObject().put("Method", method)).put("Data", d).toString();
		}
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	static String q(String sql) throws Exception {
		return CoreDb.query(sql);
	}

	static String flag(String chatId) throws Exception {
		return q("SELECT chat_flag FROM t_chat WHERE chat_id = '" + chatId + "'");
	}

	/** An agent registered for chat (SESSION). */
	static Party agent(String accountId) throws Exception {
		Party a = new Party("accountId", accountId, "domainId", D);
		assertEquals("0", a.post("SESSION"));
		return a;
	}

	/**
	 * A visitor who clicked the chat button of the domain's page script (CheckServlet) and was sent on to CustomerServlet:
	 * the page, then chatId, monitoringId.
	 */
	static String[] open(Party c, String domainId, String nodeId) throws Exception {
		Matcher u = Pattern.compile("'(\\?method=forwardSurvey[^']*)'").matcher(c.page("/Check/?method=makeJs&domainId=" + domainId
				+ "&nodeId=" + nodeId, null));
		assertTrue(u.find());
		String form = c.page("/Check/" + u.group(1) + "domainId=" + domainId + "&nodeId=" + nodeId + "&first=Y&dmy=1"
				+ "&url=http%3A%2F%2Fshop.test%2Ftv&title=TV&referrer=&la_navigator=N", null);
		StringBuffer sb = new StringBuffer();
		Matcher m = Pattern.compile("name='([^']*)' value='([^']*)'").matcher(form);
		String chatId = null, monitoringId = null;
		while (m.find()) {
			sb.append(sb.length() > 0 ? "&" : "").append(m.group(1)).append('=').append(enc(m.group(2)));
			chatId = "chatId".equals(m.group(1)) ? m.group(2) : chatId;
			monitoringId = "monitoringId".equals(m.group(1)) ? m.group(2) : monitoringId;
		}
		assertNotNull(form, chatId);
		String page = c.page("/CustomerServlet", sb.toString());
		// as the chat window sends them: no agent yet
		c.data.put("isCustomer", "Y").put("monitoringId", monitoringId).put("chatId", chatId).put("domainId", domainId)
				.put("senderName", "Carol").put("accountId", "");
		return new String[] { page, chatId, monitoringId };
	}

	/** A customer of node 752 (no survey) in the lobby, routed to the node's agent: chatId. */
	static String waiting(Party c, String domainId, String nodeId) throws Exception {
		String chatId = open(c, domainId, nodeId)[1];
		assertEquals("0", c.post("JOINCHN", "channelId", LOBBY, "chatType", "SVCHI"));
		assertEquals("0", c.post("CALROUT", "channelId", LOBBY));
		return chatId;
	}

	/** The agent accepts and the customer joins the agent's channel. */
	static void accept(Party a, Party c) throws Exception {
		String accountId = a.data.getString("accountId");
		assertEquals("0", a.post("INVTCHN", "chatId", c.data.getString("chatId"), "monitoringId", c.data.getString("monitoringId")));
		assertEquals(accountId, c.waitFor("INVTCHN").getString("accountId"));
		assertEquals("0", c.post("JOINCHN", "channelId", "SPECTRA_" + accountId, "beforeChannelId", LOBBY, "chatType", "SVCHI",
				"accountId", accountId));
		c.data.put("channelId", "SPECTRA_" + accountId).put("accountId", accountId);
		a.data.put("chatId", c.data.getString("chatId")).put("monitoringId", c.data.getString("monitoringId"));
	}

	/** Polls in the background until commands come (the customer's window waiting while the agent acts). */
	static Thread pollLater(final Party c, final List into) {
		Thread t = new Thread() {
			public void run() {
				try {
					for (List list = c.poll(); list != null; list = c.poll()) {
						if (!list.isEmpty()) {
							into.addAll(list);
							return;
						}
					}
				} catch (Exception e) {
					into.add(e);
				}
			}
		};
		t.start();
		return t;
	}

	/** The agents log out; they work on chat again for the next test. */
	static void close(Party... agents) throws Exception {
		for (int i = 0; i < agents.length; i++) {
			assertEquals("0", agents[i].post("CLOSE"));
			CoreDb.update("UPDATE t_account SET work_status = 'NYNNN' WHERE account_id = '" + agents[i].data.getString("accountId") + "'");
		}
	}

	@Test
	public void agentAndCustomerChat() throws Exception {
		Party a = agent("chat_t1");
		Party c = new Party();
		String[] opened = open(c, D, N);
		String chatId = opened[1], monitoringId = opened[2];
		// the survey before the chat: its items, coded answers by report code
		assertTrue(opened[0], opened[0].contains("name=\"ITEM0000000503\" value=\"P02\""));
		String page = c.page("/CustomerServlet", "cmd=chat&surveyId=SURV0000000050&ITEM0000000501=Carol&ITEM0000000502=0101234"
				+ "&ITEM0000000503=P02&ITEM0000000504=" + enc("router o'broken at C:\\new\\"));
		assertTrue(page, page.contains("me = {chatId: '" + chatId + "'"));
		// answers saved; name and keyword mapped into the chat, the phone encrypted (COM_ENCRYPT_FILED_LIST), the product into the option
		assertEquals("4", q("SELECT COUNT(*) FROM t_survey_response WHERE target_id = '" + chatId + "'"));
		assertEquals("Carol|MDEwMTIzNA==|router o'broken at C:\\new\\", q("SELECT CONCAT_WS('|', customer_name, customer_tel, input_keyword) FROM t_chat WHERE chat_id = '" + chatId + "'"));
		assertEquals("Internet", q("SELECT option_1 FROM t_chat_option WHERE monitoring_id = '" + monitoringId + "' AND chat_id = '" + chatId + "'"));

		// lobby and routing: the rule names the agent of the node with the fewest chats
		assertEquals("0", c.post("JOINCHN", "channelId", LOBBY, "chatType", "SVCHI"));
		assertEquals("ROUTING", c.waitFor("JOINCHN").getString("chatFlag"));
		assertEquals("0", c.post("CALROUT", "channelId", LOBBY));
		JSONObject route = a.waitFor("CALROUT");
		assertEquals(chatId, route.getString("chatId"));
		assertEquals("WAITING|chat_t1", q("SELECT CONCAT(chat_flag, '|', account_id) FROM t_chat WHERE chat_id = '" + chatId + "'"));
		accept(a, c);
		assertEquals("CHATING", flag(chatId));
		assertTrue(c.waitFor("JOINCHN").getString("message").contains("Agent chat_t1 is now chatting with you"));

		// messages both ways, in long polls; a long one to see the contents split
		assertEquals("0", a.post("SAY2CHN", "message", "Hello Carol"));
		JSONObject said = c.waitFor("SAY2CHN");
		assertEquals("CHATING", said.getString("chatFlag"));
		assertTrue(said.getString("message").endsWith("Hello Carol"));
		StringBuffer sbLong = new StringBuffer();
		for (int i = 0; i < 70; i++) {
			sbLong.append("0123456789");
		}
		assertEquals("0", c.post("WRITSTA"));
		assertEquals("0", c.post("SAY2CHN", "message", sbLong.toString()));
		assertEquals("0", c.post("SENLINK", "message", "http://shop.test/help"));
		assertEquals("WRITSTA", a.waitFor("WRITSTA").getString("commandId"));
		assertEquals(monitoringId, a.waitFor("SAY2CHN").getString("senderId"));
		assertEquals("3", q("SELECT COUNT(*) FROM t_chat_message WHERE chat_id = '" + chatId + "' AND message_type IN ('SAY2CHN', 'SENLINK')"));

		// the agent ends the chat: the waiting customer gets the template, the contents are saved in 650 character pieces
		c.waitFor("SENLINK");
		// markup in a message reaches the other side as text
		assertEquals("0", a.post("SAY2CHN", "message", "1 < 2 & 3"));
		assertTrue(c.waitFor("SAY2CHN").getString("message").endsWith("1 &lt; 2 &amp; 3"));
		List got = new ArrayList();
		Thread t = pollLater(c, got);
		Thread.sleep(300);
		assertEquals("0", a.post("KICKCHN"));
		t.join(25000);
		assertEquals("KICKCHN", ((JSONObject) got.get(got.size() - 1)).getString("commandId"));
		assertTrue(((JSONObject) got.get(got.size() - 1)).getString("message").contains("has ended the chat"));
		assertEquals("HOLDEND", flag(chatId));
		assertNotNull(q("SELECT chat_end_date FROM t_chat WHERE chat_id = '" + chatId + "'"));
		assertEquals("2", q("SELECT COUNT(*) FROM t_chat_contents WHERE chat_id = '" + chatId + "'"));
		String contents = q("SELECT GROUP_CONCAT(contents ORDER BY contents_seq SEPARATOR '') FROM t_chat_contents WHERE chat_id = '" + chatId + "'");
		assertTrue(contents, contents.startsWith("Please wait") && contents.contains(sbLong.toString()) && contents.endsWith("has ended the chat. Thank you.<BR>"));
		assertNull(c.poll());

		// the survey after the chat: the feedback code goes to the chat, then the end page
		page = c.page("/CustomerServlet?cmd=survey&surveyType=CUSAF&chatType=SVCHI&chatId=" + chatId + "&domainId=" + D
				+ "&nodeId=" + N + "&monitoringId=" + monitoringId, null);
		assertTrue(page, page.contains("value=\"end\"") && page.contains("value=\"CODE0000000001\""));
		page = c.page("/CustomerServlet", "cmd=end&surveyId=SURV0000000051&ITEM0000000511=CODE0000000002");
		assertTrue(page, page.contains("The chat has ended"));
		assertEquals("2|CODE0000000002", q("SELECT CONCAT(feedback, '|', feedback_code_id) FROM t_chat WHERE chat_id = '" + chatId + "'"));

		// status page, then the agent logs out: chat work status off, channel gone
		String status = c.page("/ChatServlet?list=channel", null);
		assertTrue(status, status.contains("SPECTRA_chat_t1") && status.contains("EECHAT01"));
		assertEquals("0", a.post("CLOSE"));
		assertEquals("NNNNN", q("SELECT work_status FROM t_account WHERE account_id = 'chat_t1'"));
		assertTrue(!c.page("/ChatServlet?list=channel", null).contains("SPECTRA_chat_t1"));
		CoreDb.update("UPDATE t_account SET work_status = 'NYNNN' WHERE account_id = 'chat_t1'");
	}

	@Test
	public void forwardToAnotherAgent() throws Exception {
		Party a1 = agent("chat_t1"), a2 = agent("chat_t2");
		CoreDb.update("UPDATE t_account SET work_status = 'NNNNN' WHERE account_id = 'chat_t2'");
		Party c = new Party();
		String chatId = waiting(c, D, N);
		a1.waitFor("CALROUT");
		accept(a1, c);
		assertEquals("0", a1.post("SAY2CHN", "message", "before"));
		CoreDb.update("UPDATE t_account SET work_status = 'NYNNN' WHERE account_id = 'chat_t2'");

		// forward by rule: agent 2 refuses; then by name: agent 1 takes it back; then agent 2 accepts
		assertEquals("0", a1.post("CALFWRT", "receiverNodeId", N, "forwardMessage", "please take over"));
		JSONObject fw = a2.waitFor("CALFWRT");
		assertEquals("FORWARD|FOWDAWT", fw.getString("chatFlag") + "|" + fw.getString("forwardFlag"));
		assertEquals("FORWARD", flag(chatId));
		assertEquals("FOWDAWT|chat_t2", q("SELECT CONCAT(chat_flag, '|', receiver_account_id) FROM t_chat_process WHERE chat_id = '" + chatId + "'"));
		assertEquals("please take over", q("SELECT message FROM t_chat_forward_comment WHERE chat_id = '" + chatId + "'"));
		Party b = new Party("accountId", "chat_t2", "domainId", D, "chatId", chatId, "monitoringId", c.data.getString("monitoringId"));
		b.cookies = a2.cookies;
		assertEquals("0", b.post("FOWDREJ", "receiverId", "chat_t1"));
		assertEquals("FOWDREJ", a1.waitFor("FOWDREJ").getString("forwardFlag"));
		assertEquals("CHATING|", q("SELECT CONCAT(chat_flag, '|', receiver_account_id) FROM t_chat_process WHERE chat_id = '" + chatId + "'"));
		assertEquals("1", q("SELECT COUNT(*) FROM t_chat_reject WHERE chat_id = '" + chatId + "' AND account_id = 'chat_t2'"));
		assertEquals("0", q("SELECT COUNT(*) FROM t_chat_forward_comment WHERE chat_id = '" + chatId + "'"));
		// the rule does not name the agent who forwards; nobody else working: -35
		CoreDb.update("UPDATE t_account SET work_status = 'NNNNN' WHERE account_id = 'chat_t2'");
		assertEquals("-35", a1.post("CALFWRT", "receiverNodeId", N));
		assertEquals("0", a1.post("CALFWRT", "receiverNodeId", N, "receiverAccountId", "chat_t2"));
		assertEquals("0", a1.post("FOWRETN", "receiverAccountId", "chat_t2"));
		assertEquals("FOWDRTW", a2.waitFor("FOWRETN").getString("forwardFlag"));
		assertEquals("CHATING", flag(chatId));

		assertEquals("0", a1.post("CALFWRT", "receiverNodeId", N, "receiverAccountId", "chat_t2"));
		assertEquals("0", b.post("FOWDAWT", "receiverId", "chat_t1", "nodeId", N));
		assertEquals("CHATING|chat_t2", q("SELECT CONCAT(chat_flag, '|', account_id) FROM t_chat WHERE chat_id = '" + chatId + "'"));
		assertEquals("0:FOWDEND,1:CHATING", q("SELECT GROUP_CONCAT(process_seq, ':', chat_flag ORDER BY process_seq) FROM t_chat_process WHERE chat_id = '" + chatId + "'"));
		assertEquals("0", q("SELECT COUNT(*) FROM t_chat_reject WHERE chat_id = '" + chatId + "'"));
		assertEquals("0", q("SELECT GROUP_CONCAT(process_seq) FROM t_chat_contents WHERE chat_id = '" + chatId + "'"));
		// the new agent moves the customer's queue (read empty, no poll waiting) to its channel; messages go on in process 1
		c.waitFor("FOWDAWT");
		assertEquals("0", b.post("FOWJOIN", "channelId", "SPECTRA_chat_t2", "beforeChannelId", "SPECTRA_chat_t1"));
		// the customer's next poll hears the join and then the new agent
		assertEquals("0", b.post("SAY2CHN", "message", "welcome"));
		c.waitFor("FOWJOIN");
		assertTrue(c.waitFor("SAY2CHN").getString("message").endsWith("welcome"));
		c.data.put("channelId", "SPECTRA_chat_t2").put("accountId", "chat_t2");
		assertEquals("0", c.post("SAY2CHN", "message", "after"));
		// the agent hears its own welcome, then the customer
		b.waitFor("SAY2CHN");
		assertTrue(b.waitFor("SAY2CHN").getString("message").endsWith("after"));
		assertEquals("1", q("SELECT process_seq FROM t_chat_message WHERE chat_id = '" + chatId + "' AND message LIKE '%after'"));
		assertEquals("0", c.post("EXITCHN"));
		assertEquals("HOLDEND", flag(chatId));
		assertEquals("0,1", q("SELECT GROUP_CONCAT(DISTINCT process_seq ORDER BY process_seq) FROM t_chat_contents WHERE chat_id = '" + chatId + "'"));
		close(a1, a2);
	}

	@Test
	public void routingAnswersAndEndFlags() throws Exception {
		Party a = agent("chat_t3");
		// no agent of the node left: the customer hears ROUTING and the chat waits in the lobby
		Party c1 = new Party();
		String chat1 = open(c1, D, N2)[1];
		assertEquals("0", c1.post("JOINCHN", "channelId", LOBBY, "chatType", "SVCHI"));
		CoreDb.update("UPDATE t_node_account_rel SET node_id = 'NONE' WHERE account_id = 'chat_t3'");
		String strRouted = c1.post("CALROUT", "channelId", LOBBY);
		CoreDb.update("UPDATE t_node_account_rel SET node_id = '" + N2 + "' WHERE account_id = 'chat_t3'");
		assertEquals("0", strRouted);
		assertEquals("ROUTING", c1.waitFor("CALROUT").getString("chatFlag"));
		assertEquals("ROUTING", flag(chat1));
		// leaving while routed: WAITEND
		assertEquals("0", c1.post("EXITCHN"));
		assertEquals("WAITEND", flag(chat1));
		// an ended chat cannot be accepted (-30)
		assertEquals("-30", a.post("INVTCHN", "chatId", chat1));

		// given back: no other agent (-32); then the agent accepts and the customer aborts: ERROEND
		Party c2 = new Party();
		String chat2 = open(c2, D, N2)[1];
		// a chat without the customer's IP is routed all the same
		CoreDb.update("UPDATE t_chat SET customer_ip = NULL WHERE chat_id = '" + chat2 + "'");
		assertEquals("0", c2.post("JOINCHN", "channelId", LOBBY, "chatType", "SVCHI"));
		assertEquals("0", c2.post("CALROUT", "channelId", LOBBY));
		assertEquals(chat2, a.waitFor("CALROUT").getString("chatId"));
		assertEquals("-32", a.post("UNVTCHN", "chatId", chat2));
		accept(a, c2);
		assertEquals("-100", a.post("INVTCHN", "chatId", chat2));
		assertEquals("0", c2.post("ABORTED"));
		assertEquals("ERROEND", flag(chat2));
		assertEquals("1", q("SELECT COUNT(*) FROM t_chat_message WHERE chat_id = '" + chat2 + "' AND message_type = 'ABORTED'"));

		// logout with a chat waiting for the agent and one chatting: WAITEND and ERROEND, contents saved
		Party c3 = new Party(), c4 = new Party();
		String chat3 = waiting(c3, D, N2);
		accept(a, c3);
		assertEquals("0", c3.post("SAY2CHN", "message", "hi"));
		String chat4 = waiting(c4, D, N2);
		a.waitFor("CALROUT");
		assertEquals("0", a.post("CLOSE"));
		assertEquals("ERROEND", flag(chat3));
		assertEquals("WAITEND", flag(chat4));
		assertEquals("1", q("SELECT COUNT(*) FROM t_chat_contents WHERE chat_id = '" + chat3 + "'"));
		assertEquals("NNNNN", q("SELECT work_status FROM t_account WHERE account_id = 'chat_t3'"));
		assertEquals("0", q("SELECT COUNT(*) FROM t_chat WHERE account_id = 'chat_t3' AND chat_flag IN ('WAITING', 'CHATING')"));
		CoreDb.update("UPDATE t_account SET work_status = 'NYNNN' WHERE account_id = 'chat_t3'");
	}

	@Test
	public void customerPages() throws Exception {
		// cancelled before the survey, after it, while waiting
		String[][] cases = { { "beforeSurveyCancel", "SURVEND" }, { "afterSurveyCancel", "ERROEND" }, { "wait_cancel", "WAITEND" } };
		for (int i = 0; i < cases.length; i++) {
			Party c = new Party();
			String chatId = open(c, D, N2)[1];
			assertTrue(c.page("/CustomerServlet?cmd=" + cases[i][0], null).contains("The chat was cancelled"));
			assertEquals(cases[i][1], flag(chatId));
		}
		// a cancelled outbound chat closes the window
		Party c = new Party();
		String chatId = open(c, D, N2)[1];
		CoreDb.update("UPDATE t_chat SET chat_flag = 'OCANCEL' WHERE chat_id = '" + chatId + "'");
		assertTrue(c.page("/CustomerServlet?cmd=chat", null).contains("self.close()"));
		// no session: error page; no cmd: the invalidation result
		assertTrue(new TestWeb.Client().get("/CustomerServlet?cmd=chat").body.contains("not available"));
		assertTrue(new TestWeb.Client().get("/CustomerServlet").body.contains("-1610612737"));
		// survey lookups
		assertEquals("CHAT&lt;1&gt;", new TestWeb.Client().get("/CustomerServlet?cmd=checkSurveyExist&chatId=CHAT%3C1%3E&domainId=" + D
				+ "&nodeId=" + N + "&surveyType=CUSAF").body.trim());
		assertEquals("", new TestWeb.Client().get("/CustomerServlet?cmd=checkSurveyExist&chatId=X&domainId=" + D + "&nodeId=" + N2
				+ "&surveyType=CUSAF").body.trim());
		// a request left offline: stored with the phone encrypted, the rest from the visit when not given
		String monitoringId = c.data.getString("monitoringId");
		new TestWeb.Client().post("/CustomerServlet", "cmd=offchatRequest&monitoringId=" + monitoringId + "&domainId=" + D + "&nodeId=" + N2
				+ "&customerName=Dave&customerTel=0109999&message=call+me");
		assertEquals("Dave|MDEwOTk5OQ==|call me|N", q("SELECT CONCAT_WS('|', customer_name, customer_tel, message, answer_flag) FROM t_offchat_request WHERE monitoring_id = '" + monitoringId + "'"));
	}

	@Test
	public void housekeepingEndsIdleAndOverfullQueues() throws Exception {
		// a silent chat in the quiet domain: TIMEOUT warning after 1 s, then the end
		Party a4 = agent("chat_t4");
		Party q1 = new Party();
		String quiet = waiting(q1, D_QUIET, N_QUIET);
		accept(a4, q1);
		// a customer who stops polling while the agent writes on: NETWERR ends the chat
		Party a3 = agent("chat_t3");
		Party c = new Party();
		String lost = waiting(c, D, N2);
		accept(a3, c);
		a3.flood("are you there ", 36, a3);
		// a customer waiting in the lobby far too long: closed as TIMEOUT with the TREJECT template
		Party w = new Party();
		String old = open(w, D, N2)[1];
		assertEquals("0", w.post("JOINCHN", "channelId", LOBBY, "chatType", "SVCHI"));
		CoreDb.update("UPDATE t_chat SET connect_date = '20000101000000' WHERE chat_id = '" + old + "'");

		assertEquals(1, CoreDb.waitFor("SELECT COUNT(*) FROM t_chat WHERE chat_id = '" + lost + "' AND chat_flag = 'ERROEND'", 1, 15000));
		assertEquals("1", q("SELECT COUNT(*) FROM t_chat_message WHERE chat_id = '" + lost + "' AND message_type = 'NETWERR'"));
		assertEquals(1, CoreDb.waitFor("SELECT COUNT(*) FROM t_chat WHERE chat_id = '" + old + "' AND chat_flag = 'TIMEOUT'", 1, 15000));
		assertTrue(q("SELECT message FROM t_chat_message WHERE chat_id = '" + old + "' AND message_type = 'WAITEND'").startsWith("Sorry, no agent"));
		a4.waitFor("TIMEOUT");
		assertEquals(1, CoreDb.waitFor("SELECT COUNT(*) FROM t_chat WHERE chat_id = '" + quiet + "' AND chat_flag = 'HOLDEND'", 1, 20000));
		assertEquals("1", q("SELECT COUNT(*) FROM t_chat_message WHERE chat_id = '" + quiet + "' AND message_type = 'KICKCHN'"));

		// an agent who stops polling while the customer writes on: AGNTERR ends its chats and turns chat work off
		CoreDb.update("UPDATE t_account SET work_status = 'NYNNN' WHERE account_id = 'chat_t3'");
		Party c2 = new Party();
		String gone = waiting(c2, D, N2);
		accept(a3, c2);
		c2.flood("hello? ", 36, c2);
		assertEquals(1, CoreDb.waitFor("SELECT COUNT(*) FROM t_chat WHERE chat_id = '" + gone + "' AND chat_flag = 'ERROEND'", 1, 15000));
		assertEquals(1, CoreDb.waitFor("SELECT COUNT(*) FROM t_account WHERE account_id = 'chat_t3' AND work_status = 'NNNNN'", 1, 10000));
		assertEquals("1", q("SELECT COUNT(*) FROM t_chat_message WHERE chat_id = '" + gone + "' AND message_type = 'AGNTERR'"));
		CoreDb.update("UPDATE t_account SET work_status = 'NYNNN' WHERE account_id = 'chat_t3'");
		close(a4);
	}
}
