/*
 * Stand-in for the main web application, which is not part of this code: a small HTTP server that answers the rule
 * calls of the back end (URL_RULE_WEBAPPS / URL_WEBAPPS + /rule/*.ex), the Infobank MMS check (EMMA_URL_CHECK_MMS_ENABLE)
 * and the attach download page (ATTACH_DOWNLOAD_URL). Each answer is worked out from the request and the database,
 * read through the project's own DAOs.
 */
package spectra.ee.webapps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections.map.CaseInsensitiveMap;

import spectra.base.BaseConfig;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.commons.common.model.form.IdListForm;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.commons.rule.model.RuleWhen;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.monitor.dao.ibatis.MonitoringDaoImpl;
import spectra.ee.modules.chat.monitor.dao.ibatis.RuleWhenDaoImpl;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.NodeDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaDaoImpl;

/**
 * The stand-in server. Start it on its own (port 8081, where base.properties points):
 * <pre>mvn compile exec:java -Dexec.mainClass=spectra.ee.webapps.MainWebApp -Dexec.args=8081 [-Djdbc.url=...]</pre>
 * Tests start it in-process: {@code MainWebApp s = MainWebApp.start(0)} (0: a free port), then set the system
 * properties URL_RULE_WEBAPPS and URL_WEBAPPS to {@code "http://127.0.0.1:" + s.getPort()} before the
 * classes that read them load (BaseConfig keys can be overridden by system properties), and {@code MainWebApp.stop()}
 * at the end. spectra.ee.TestWeb.ruleServer() does this once per JVM.
 * <ul>
 * <li>/rule/ruleRunnerByChatRoute.ex (chatId, nodeId, previousAccountId): ACCOUNT_ID = the agent of the node working
 * on chat with the fewest chats, not the previous agent; empty when there is none.</li>
 * <li>/rule/ruleRunnerByChat.ex chatProcess=0 (nodeId, customerIp, url): FILTER_FLAG Y when a rule condition of the
 * node (t_rule_when) matches: FLTIP = customer IP starts with the value, FLURL = url contains the value; else N.
 * Other chatProcess (alarm): RESULT SUCCESS when the monitoringId is in the database, else FAIL.</li>
 * <li>/rule/ruleRunnerBySchedule.ex ruleCommand=RULE_COMMAND_ROUTE_QNA: TARGET_COUNT = the questions of the valid
 * domains not yet given to an agent (giving them out is the main application's own work, not done here).</li>
 * <li>/rule/ruleRunnerByScheduleReply.ex (qnaId, processSeq): RESULT SUCCESS when the question exists, else FAIL
 * (no rule template: the domain templates are used).</li>
 * <li>/emma/checkMmsEnable?xmldata=&lt;REQUEST&gt;...: RESULT Y when the MDN is a mobile number (01x and 10-11 digits)
 * and a carrier is given.</li>
 * <li>ATTACH_DOWNLOAD_URL?pathname=...[&amp;domainId=][&amp;useMime=Y]: the file below the domain's env COM_ATTACH_DIR
 * (else DIR_DATAFILE_HOME/attach), or without domainId below DIR_DATAFILE_HOME.</li>
 * </ul>
 * It reads plain HTTP/1.x itself (one request per connection), because the MMS check sends '&lt;' and '&gt;' unencoded
 * in its query. Rule replies: entries KEY + (char)29 + VALUE + (char)30, URL-encoded in UTF-8, as TransAjax.reverseTransform reads.
 */
public class MainWebApp {
	private static Logger logger = Logger.getLoggerInstance(MainWebApp.class.getName());

	private static MainWebApp server = null;

	private ServerSocket serverSocket;
	private ExecutorService executor = Executors.newCachedThreadPool();

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("[MainWebApp] stand-in of the main web application on port " + server.getPort());
		// the server thread is a daemon: keep the program running until it is stopped
		Thread.sleep(Long.MAX_VALUE);
	}

	/**
	 * Starts the server on the port (0: a free one) of all addresses and returns it.
	 */
	public static synchronized MainWebApp start(int port) throws IOException {
		final MainWebApp app = new MainWebApp();
		app.serverSocket = new ServerSocket(port);
		Thread thread = new Thread("MainWebApp") {
			public void run() {
				app.accept();
			}
		};
		thread.setDaemon(true);
		thread.start();
		server = app;
		return app;
	}

	/**
	 * Stops the server started last.
	 */
	public static synchronized void stop() {
		if (server != null) {
			try {
				server.serverSocket.close();
			} catch (IOException e) {
				logger.error(LP.EXCEPTION, e);
			}
			server.executor.shutdownNow();
			server = null;
		}
	}

	/** The port it listens on. */
	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Takes connections until the socket closes. */
	void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				executor.execute(new Runnable() {
					public void run() {
						serve(socket);
					}
				});
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					logger.error(LP.EXCEPTION, e);
				}
			}
		}
	}

	/** Reads one request and answers it by its path. */
	void serve(Socket socket) {
		try {
			HttpExchange ex = new HttpExchange(socket);
			String strPath = ex.path;
			if (strPath.startsWith("/rule/")) {
				rule(ex);
			} else if (strPath.equals("/emma/checkMmsEnable")) {
				checkMms(ex);
			} else if (strPath.equals(BaseConfig.getAttachDownloadUrl())) {
				download(ex);
			} else {
				send(ex, 404, "text/plain", ("no page " + strPath).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				logger.error(LP.EXCEPTION, e);
			}
		}
	}

	/** One request: path, raw query, body, and the headers of the reply. */
	static class HttpExchange {
		String path;
		String query;
		byte[] body;
		Map replyHeaders = new HashMap();
		OutputStream out;

		HttpExchange(Socket socket) throws IOException {
			InputStream in = socket.getInputStream();
			out = socket.getOutputStream();
			String strTarget = line(in).split(" ")[1];
			int iQuery = strTarget.indexOf('?');
			path = iQuery < 0 ? strTarget : strTarget.substring(0, iQuery);
			query = iQuery < 0 ? null : strTarget.substring(iQuery + 1);
			int iLength = 0;
			for (String strHeader = line(in); strHeader.length() > 0; strHeader = line(in)) {
				if (strHeader.toLowerCase().startsWith("content-length:")) {
					iLength = Integer.parseInt(strHeader.substring(15).trim());
				}
			}
			body = new byte[iLength];
			for (int n = 0; n < iLength;) {
				int iRead = in.read(body, n, iLength - n);
				if (iRead < 0) {
					break;
				}
				n += iRead;
			}
		}

		static String line(InputStream in) throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
				if (c != '\r') {
					bos.write(c);
				}
			}
			return new String(bos.toByteArray(), "ISO-8859-1");
		}
	}

	/** Answers a rule call. */
	static void rule(HttpExchange ex) throws IOException {
		logger.debug(LP.BEGIN);
		Map param = params(ex);
		String strPath = ex.path;
		Map reply = new java.util.LinkedHashMap();
		try {
			if (strPath.endsWith("/ruleRunnerByChatRoute.ex")) {
				reply.put("RESULT", "SUCCESS");
				reply.put("ACCOUNT_ID", routeChat((String) param.get("nodeId"), (String) param.get("previousAccountId")));
			} else if (strPath.endsWith("/ruleRunnerByChat.ex")) {
				if ("0".equals(param.get("chatProcess"))) {
					reply.put("RESULT", "SUCCESS");
					reply.put("FILTER_FLAG", filter((String) param.get("nodeId"), (String) param.get("customerIp"), (String) param.get("url")));
				} else {
					Monitoring monitoring = new MonitoringDaoImpl().selectByPK((String) param.get("monitoringId"));
					reply.put("RESULT", monitoring != null ? "SUCCESS" : "FAIL");
				}
			} else if (strPath.endsWith("/ruleRunnerBySchedule.ex") && "RULE_COMMAND_ROUTE_QNA".equals(param.get("ruleCommand"))) {
				int iCount = countQnaToRoute();
				reply.put("RESULT", "SUCCESS");
				reply.put("TARGET_COUNT", String.valueOf(iCount));
			} else if (strPath.endsWith("/ruleRunnerByScheduleReply.ex")) {
				Qna qna = QnaDaoImpl.getInstance().selectByPK((String) param.get("qnaId"));
				reply.put("RESULT", qna != null ? "SUCCESS" : "FAIL");
			} else {
				send(ex, 404, "text/plain", ("no rule " + strPath).getBytes("UTF-8"));
				return;
			}
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
			reply.clear();
			reply.put("RESULT", "FAIL");
			reply.put("MESSAGE", String.valueOf(e.getMessage()));
		}
		StringBuffer sb = new StringBuffer();
		for (java.util.Iterator it = reply.keySet().iterator(); it.hasNext();) {
			String strKey = (String) it.next();
			sb.append(strKey).append((char) 29).append(reply.get(strKey)).append((char) 30);
		}
		send(ex, 200, "text/plain; charset=UTF-8", URLEncoder.encode(sb.toString(), "UTF-8").getBytes("UTF-8"));
		logger.debug(LP.END);
	}

	/** The working chat agent of the node with the fewest chats, other than the previous one; "" when none. */
	static String routeChat(String nodeId, String previousAccountId) throws Exception {
		List list = new spectra.ee.modules.chat.common.dao.ibatis.AccountDaoImpl().selectWorkingChatAccountListByNodeId(nodeId);
		ChatDaoImpl chatDao = new ChatDaoImpl();
		String strAccountId = "";
		int iMin = Integer.MAX_VALUE;
		for (int i = 0; i < list.size(); i++) {
			String strId = (String) ((CaseInsensitiveMap) list.get(i)).get("ACCOUNT_ID");
			if (strId.equals(previousAccountId)) {
				continue;
			}
			int iCount = chatDao.selectCountByAccountId(strId);
			if (iCount < iMin) {
				iMin = iCount;
				strAccountId = strId;
			}
		}
		return strAccountId;
	}

	/** Y when a filter condition of the node's rules matches the visitor. */
	static String filter(String nodeId, String customerIp, String url) throws Exception {
		IdListForm form = new IdListForm();
		form.setRowIdList(new String[] { nodeId });
		List list = new RuleWhenDaoImpl().selectRuleWhenListByRuleNodeIdList(form);
		for (int i = 0; i < list.size(); i++) {
			RuleWhen when = (RuleWhen) list.get(i);
			String strValue = when.getWhenValue();
			if (strValue == null || strValue.length() == 0) {
				continue;
			}
			if (("FLTIP".equals(when.getWhenType()) && customerIp != null && customerIp.startsWith(strValue))
					|| ("FLURL".equals(when.getWhenType()) && url != null && url.indexOf(strValue) >= 0)) {
				return "Y";
			}
		}
		return "N";
	}

	/** Counts the questions of all valid domains not yet given to an agent (the targets of the route rule). */
	static int countQnaToRoute() throws Exception {
		List domainList = NodeDaoImpl.getInstance().selectValidNodeListByNodeType("DNODE");
		int iCount = 0;
		for (int d = 0; d < domainList.size(); d++) {
			iCount += QnaDaoImpl.getInstance().selectNotRouteCount(((Node) domainList.get(d)).getNodeId());
		}
		return iCount;
	}

	/** Answers the MMS check of the Infobank agent. */
	static void checkMms(HttpExchange ex) throws IOException {
		String strXml = String.valueOf(params(ex).get("xmldata"));
		String strMdn = tag(strXml, "MDN");
		String strCarrier = tag(strXml, "CARRIER");
		String strResult = strMdn.matches("01[0-9]{8,9}") && strCarrier.length() > 0 ? "Y" : "N";
		String strReply = "<RESPONSE><MDNINFO><MDN>" + strMdn + "</MDN><RESULT>" + strResult + "</RESULT></MDNINFO></RESPONSE>";
		send(ex, 200, "text/xml; charset=UTF-8", strReply.getBytes("UTF-8"));
	}

	/** Sends an attach file: below the domain's COM_ATTACH_DIR (else DIR_DATAFILE_HOME/attach), or below DIR_DATAFILE_HOME without a domain. */
	static void download(HttpExchange ex) throws IOException {
		Map param = params(ex);
		String strDomainId = (String) param.get("domainId");
		String strPathname = (String) param.get("pathname");
		try {
			String strBase = BaseConfig.getDirDatafileHome();
			if (strDomainId != null && strDomainId.length() > 0) {
				EnvValue env = EnvValueDaoImpl.getInstance().selectByPK("COM_ATTACH_DIR", strDomainId);
				strBase = env != null ? env.getEnvValue() : strBase + "/attach";
			}
			File base = strBase != null ? new File(strBase).getCanonicalFile() : null;
			File file = base != null && strPathname != null ? new File(base, strPathname).getCanonicalFile() : null;
			if (file == null || !file.getPath().startsWith(base.getPath() + File.separator) || !file.isFile()) {
				send(ex, 404, "text/plain", ("no file " + strPathname).getBytes("UTF-8"));
				return;
			}
			String strType = "Y".equals(param.get("useMime")) ? Files.probeContentType(file.toPath()) : null;
			if (strType == null) {
				strType = "application/octet-stream";
				ex.replyHeaders.put("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
			}
			send(ex, 200, strType, Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
			send(ex, 500, "text/plain", String.valueOf(e.getMessage()).getBytes("UTF-8"));
		}
	}

	/** Parameters of the query and of a form body, decoded in UTF-8. */
	static Map params(HttpExchange ex) throws IOException {
		Map map = new HashMap();
		String[] parts = ((ex.query == null ? "" : ex.query) + "&" + new String(ex.body, "UTF-8")).split("&");
		for (int i = 0; i < parts.length; i++) {
			int iEq = parts[i].indexOf('=');
			if (iEq > 0) {
				map.put(URLDecoder.decode(parts[i].substring(0, iEq), "UTF-8"), URLDecoder.decode(parts[i].substring(iEq + 1), "UTF-8"));
			}
		}
		return map;
	}

	/** Text of the first tag of that name, or "". */
	static String tag(String xml, String name) {
		int iStart = xml.indexOf("<" + name + ">");
		int iEnd = xml.indexOf("</" + name + ">");
		return iStart >= 0 && iEnd > iStart ? xml.substring(iStart + name.length() + 2, iEnd).trim() : "";
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		StringBuffer sb = new StringBuffer("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Error").append("\r\n");
		sb.append("Content-Type: ").append(contentType).append("\r\n");
		sb.append("Content-Length: ").append(body.length).append("\r\n");
		for (java.util.Iterator it = ex.replyHeaders.keySet().iterator(); it.hasNext();) {
			String strName = (String) it.next();
			sb.append(strName).append(": ").append(ex.replyHeaders.get(strName)).append("\r\n");
		}
		sb.append("Connection: close\r\n\r\n");
		ex.out.write(sb.toString().getBytes("ISO-8859-1"));
		ex.out.write(body);
		ex.out.flush();
	}
}
