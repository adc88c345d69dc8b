package spectra.ee;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import spectra.ee.webapps.MainWebApp;

/**
 * Runs the real web application (src/main/webapp with its web.xml, classes from the test classpath) in an embedded
 * Jetty on a free loopback port, once per JVM, after TestDb.init() and with the stand-in of the main web application
 * (ruleServer()) already running. Client keeps cookies between its calls.
 */
public class TestWeb {

	private static String baseUrl = null;
	private static String ruleUrl = null;
	private static WebAppContext context = null;

	/**
	 * Starts the web application once and returns its base URL (http://127.0.0.1:port/enomix).
	 */
	public static synchronized String init() throws Exception {
		if (baseUrl == null) {
			TestDb.init();
			ruleServer();
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(0);
			server.addConnector(connector);
			context = new WebAppContext();
			context.setContextPath("/enomix");
			context.setResourceBase("src/main/webapp");
			context.setDescriptor("src/main/webapp/WEB-INF/web.xml");
			context.setParentLoaderPriority(true);
			context.setThrowUnavailableOnStartupException(true);
			Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			server.setHandler(context);
			server.setStopAtShutdown(true);
			server.start();
			baseUrl = "http://127.0.0.1:" + connector.getLocalPort() + "/enomix";
		}
		return baseUrl;
	}

	/**
	 * Runs the start-up (init) of the named servlets of web.xml again, as a restart of the web application would.
	 */
	public static synchronized void reinit(String[] servletNames) throws Exception {
		init();
		for (int i = 0; i < servletNames.length; i++) {
			ServletHolder holder = context.getServletHandler().getServlet(servletNames[i]);
			holder.stop();
			holder.start();
			holder.initialize();
		}
	}

	/**
	 * Starts the stand-in of the main web application once per JVM on a free port and points URL_RULE_WEBAPPS and
	 * URL_WEBAPPS at it (call before the classes that read them load); returns its address.
	 */
	public static synchronized String ruleServer() throws Exception {
		if (ruleUrl == null) {
			ruleUrl = "http://127.0.0.1:" + MainWebApp.start(0).getPort();
			System.setProperty("URL_RULE_WEBAPPS", ruleUrl);
			System.setProperty("URL_WEBAPPS", ruleUrl);
		}
		return ruleUrl;
	}

	/**
	 * First column of the first row of a query on the test database, as text (null when no row).
	 */
	public static String query(String sql) throws Exception {
		java.sql.Connection conn = spectra.base.sql.ibatis.SqlMapper.getSqlMapInstance().getDataSource().getConnection();
		try {
			java.sql.ResultSet rs = conn.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}

	/** HTTP status and body (UTF-8) of a call. */
	public static class Reply {
		public int status;
		public String body;

		public String toString() {
			return status + " " + body;
		}
	}

	/** A browser of sorts: GET/POST to the web application, keeping the cookies it sets. */
	public static class Client {
		public Map cookies = new LinkedHashMap();

		/** GET base URL + path (with its query). */
		public Reply get(String path) throws Exception {
			return call("GET", path, null);
		}

		/** POST the form body (name=value&amp;..., already encoded) to base URL + path. */
		public Reply post(String path, String form) throws Exception {
			return call("POST", path, form);
		}

		Reply call(String method, String path, String form) throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(init() + path).openConnection();
			conn.setRequestMethod(method);
			conn.setInstanceFollowRedirects(false);
			StringBuffer sbCookie = new StringBuffer();
			for (Iterator it = cookies.keySet().iterator(); it.hasNext();) {
				String strName = (String) it.next();
				sbCookie.append(sbCookie.length() > 0 ? "; " : "").append(strName).append('=').append(cookies.get(strName));
			}
			if (sbCookie.length() > 0) {
				conn.setRequestProperty("Cookie", sbCookie.toString());
			}
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			Reply reply = new Reply();
			reply.status = conn.getResponseCode();
			InputStream in = reply.status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			reply.body = new String(bos.toByteArray(), "UTF-8");
			List setCookies = conn.getHeaderFields().get("Set-Cookie");
			for (int i = 0; setCookies != null && i < setCookies.size(); i++) {
				String strCookie = (String) setCookies.get(i);
				String strPair = strCookie.split(";")[0];
				int iEq = strPair.indexOf('=');
				String strName = strPair.substring(0, iEq).trim();
				String strValue = strPair.substring(iEq + 1).trim();
				if (strValue.length() == 0 || strCookie.toLowerCase().matches(".*(max-age=0|expires=thu, 01[ -]jan[ -]1970).*")) {
					cookies.remove(strName);
				} else {
					cookies.put(strName, strValue);
				}
			}
			return reply;
		}
	}
}
