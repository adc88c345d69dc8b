/*
 * Starts two chat servers as child JVMs that each run this class's main, each with a copied conf
 * folder and its own chat.properties naming the other as sync peer. It waits until both answer,
 * then adds an agent to the shared database. The test logs the agent in on server A and a customer
 * on server B. It checks that routing, acceptance, messages in both directions and the agent's
 * logout cross from one server to the other. Static arrays hold the processes, base URLs and
 * temporary homes, so tearDown can stop and delete whatever setUp created.
 */
package spectra.ee.modules.chat.chatserver.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.TestWeb;
import spectra.ee.modules.chat.chatserver.servlet.ChatServletTest.Party;
import spectra.ee.modules.scheduler.service.CoreDb;

/**
 * Two chat servers (two JVMs running the real web.xml, chat.properties naming each other as sync peer) over one
 * database: the agent works on server A, the customer on server B; SyncServlet repeats channels, queues and messages.
 */
public class ChatSyncTest {

	/**
	 * Index 0 is server A (agent side) and index 1 is server B (customer side); an entry stays
	 * null if setUp fails before reaching it, which tearDown checks.
	 */
	static Process[] peers = new Process[2];
	static String[] bases = new String[2];
	static File[] homes = new File[2];

	/** Runs the web application on the port (args[0]) with the settings of ENOMIX_HOME: one chat server. */
	public static void main(String[] args) throws Exception {
		// Runs in each child JVM started by setUp, which passes the port as the only argument; the
		// connector binds to loopback only.
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(Integer.parseInt(args[0]));
		server.addConnector(connector);
		WebAppContext context = new WebAppContext("src/main/webapp", "/enomix");
		// Makes the web application load classes from the JVM classpath first, which the child
		// receives from the test.
		context.setParentLoaderPriority(true);
		// Adds annotation scanning ahead of jetty-web.xml processing, so annotated components are
		// registered besides those in web.xml.
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		server.setHandler(context);
		server.start();
		// Blocks until the server stops; the child ends when tearDown destroys it.
		server.join();
	}

	@BeforeClass
	public static void setUp() throws Exception {
		TestDb.init();
		String strRule = TestWeb.ruleServer();
		// Both ports are picked before any server starts, because each server's properties must
		// name the other's port.
		int[] ports = { freePort(), freePort() };
		String[] names = { "EECHATA", "EECHATB" };
		for (int i = 0; i < 2; i++) {
			// Each server gets its own temporary ENOMIX_HOME, so settings and logs of A and B do
			// not mix.
			File home = homes[i] = Files.createTempDirectory("chat-sync").toFile();
			File conf = new File(home, "conf");
			conf.mkdirs();
			new File(home, "logs").mkdirs();
			// Copies only the plain files of the shared conf folder; chat.properties is then
			// overwritten below.
			File[] files = new File(System.getProperty("ENOMIX_HOME"), "conf").listFiles();
			for (int f = 0; f < files.length; f++) {
				if (files[f].isFile()) {
					Files.copy(files[f].toPath(), new File(conf, files[f].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			// A names a peer that is down (port 1 refuses) ahead of B: B must still get A's posts
			String strDown = i == 0 ? "DOWN," : "", strDownHost = i == 0 ? "127.0.0.1," : "", strDownPort = i == 0 ? "1," : "";
			FileOutputStream out = new FileOutputStream(new File(conf, "chat.properties"));
			out.write(("chat.server.name=" + names[i] + "\nchat.queue.name=" + names[i] + "\nchat.server.flag.sync=Y\n"
					+ "chat.server.sync.name=" + strDown + names[1 - i] + "\nchat.server.sync.server=" + strDownHost + "127.0.0.1\nchat.server.sync.port=" + strDownPort + ports[1 - i]
					+ "\nchat.server.sync.url=http://127.0.0.1:" + ports[1 - i] + "/enomix\n").getBytes("UTF-8"));
			out.close();
			// Both children get the same jdbc.url, so they share one database, and both URL
			// properties point at TestWeb's rule server.
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
					"-DENOMIX_HOME=" + home.getPath(), "-Djdbc.url=" + System.getProperty("jdbc.url"), "-DURL_RULE_WEBAPPS=" + strRule,
					"-DURL_WEBAPPS=" + strRule, ChatSyncTest.class.getName(), String.valueOf(ports[i]));
			pb.redirectErrorStream(true);
			// Output and errors of the child go to logs/out.log in its home, which tearDown
			// deletes.
			pb.redirectOutput(new File(home, "logs/out.log"));
			peers[i] = pb.start();
			bases[i] = "http://127.0.0.1:" + ports[i] + "/enomix";
		}
		for (int i = 0; i < 2; i++) {
			Party probe = new Party();
			probe.base = bases[i];
			// Polls each server's channel list until it names SPECTRA_SYSTEM_LOBBY; connection
			// errors are retried every 300 ms and rethrown once 60 s have passed for that server.
			long end = System.currentTimeMillis() + 60000;
			while (true) {
				try {
					if (probe.page("/ChatServlet?list=channel", null).contains("SPECTRA_SYSTEM_LOBBY")) {
						break;
					}
				} catch (java.io.IOException e) {
					if (System.currentTimeMillis() > end) {
						throw e;
					}
					Thread.sleep(300);
				}
			}
		}
		// after both servers started (their start resets the work status): agent sync_a1 of node 771 works on chat
		TestDb.run("USE " + System.getProperty("test.db", "ee_test") + ";"
				+ "INSERT INTO t_node (node_id, parent_id, domain_id, node_name, node_type, sort_order) VALUES"
				+ " ('NODE0000000771', 'NODE0000000050', 'NODE0000000050', 'Chat 771', 'NODE', 771);"
				+ "INSERT INTO t_account (account_id, account_name, work_status) VALUES ('sync_a1', 'Agent A1', 'NYNNN');"
				+ "INSERT INTO t_node_account_rel (node_id, account_id, module_type) VALUES ('NODE0000000771', 'sync_a1', 'SVCHI');"
				+ "INSERT INTO t_login_session (session_id, account_id, module_type, created_date) VALUES ('SES:sync_a1', 'sync_a1', 'SVCHT', '20200101000000');", null);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		for (int i = 0; i < 2; i++) {
			if (peers[i] != null) {
				peers[i].destroy();
				// Waits for the child to exit, so it no longer writes its log when its home is
				// deleted.
				peers[i].waitFor();
			}
			if (homes[i] != null) {
				// Reverse order puts files before their folders, since a folder can be deleted
				// only once it is empty.
				Files.walk(homes[i].toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	static int freePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed again so the child server
		// can bind it.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	@Test
	public void agentOnOneServerChatsWithCustomerOnTheOther() throws Exception {
		// The agent is built with accountId sync_a1 and domainId ChatServletTest.D and works on
		// server A; "0" is the answer expected for success.
		Party a = new Party("accountId", "sync_a1", "domainId", ChatServletTest.D);
		a.base = bases[0];
		assertEquals("0", a.post("SESSION"));
		Party c = new Party();
		c.base = bases[1];
		// the agent's channel and queue are known on B
		assertTrue(c.page("/ChatServlet?list=channel", null).contains("sync_a1(chat id:)"));

		// The customer on B asks for a chat in node 771, and the agent on A must be routed the
		// same chat id.
		String chatId = ChatServletTest.waiting(c, ChatServletTest.D, "NODE0000000771");
		assertEquals(chatId, a.waitFor("CALROUT").getString("chatId"));
		// the lobby of A sends the acceptance to B; the customer joins the agent's channel on B
		ChatServletTest.accept(a, c);
		assertEquals("0", a.post("SAY2CHN", "message", "hello from A"));
		JSONObject said = c.waitFor("SAY2CHN");
		assertTrue(said.getString("message").endsWith("hello from A"));
		assertEquals("CHATING", said.getString("chatFlag"));
		assertEquals("0", c.post("SAY2CHN", "message", "hello from B"));
		// The agent's first SAY2CHN event is skipped; only the second must carry B's message.
		a.waitFor("SAY2CHN");
		assertTrue(a.waitFor("SAY2CHN").getString("message").endsWith("hello from B"));
		// Both servers write the same database, so the chat row shows the state for either of
		// them.
		assertEquals("CHATING", CoreDb.query("SELECT chat_flag FROM t_chat WHERE chat_id = '" + chatId + "'"));

		// the agent logs out on A: its channel goes on B too
		assertEquals("0", a.post("CLOSE"));
		// Closing on A ends the chat as ERROEND, and B must drop the agent's channel from its
		// list.
		assertEquals("ERROEND", CoreDb.query("SELECT chat_flag FROM t_chat WHERE chat_id = '" + chatId + "'"));
		assertFalse(c.page("/ChatServlet?list=channel", null).contains("SPECTRA_sync_a1"));
	}
}
