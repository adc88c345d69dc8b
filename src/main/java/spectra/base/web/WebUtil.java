package spectra.base.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 * HTTP calls to other web applications.
 */
public class WebUtil {
	private static Logger logger = Logger.getLoggerInstance(WebUtil.class.getName());

	/** encoding of the request parameters and of the reply, when the caller names none */
	private static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * Body of the reply to url, without a time limit.
	 */
	public static String getResponseContent(String url, String method) throws IOException {
		return getResponseContent(url, method, 0, DEFAULT_ENCODING, null);
	}

	/**
	 * Body of the reply to url; timeout in ms for connecting and for reading (0: no limit).
	 */
	public static String getResponseContent(String url, String method, int timeout) throws IOException {
		return getResponseContent(url, method, timeout, DEFAULT_ENCODING, null);
	}

	/**
	 * Body of the reply to url, read in the given encoding, sending the cookies (a Cookie header
	 * value) when not empty. With POST the query string of url goes as the form body.
	 */
	public static String getResponseContent(String url, String method, int timeout, String encoding, String cookies) throws IOException {
		logger.debug(LP.BEGIN);
		String strUrl = url;
		String strBody = null;
		if ("POST".equalsIgnoreCase(method) && url.indexOf('?') >= 0) {
			strUrl = url.substring(0, url.indexOf('?'));
			strBody = url.substring(url.indexOf('?') + 1);
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
		try {
			conn.setRequestMethod(method.toUpperCase());
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(false);
			if (cookies != null && cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies);
			}
			if (strBody != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(strBody.getBytes(encoding));
				} finally {
					out.close();
				}
			}

			InputStream in = conn.getInputStream();
			StringBuffer sbRet = new StringBuffer();
			try {
				Reader reader = new InputStreamReader(in, encoding);
				char[] buf = new char[4096];
				int iLen;
				while ((iLen = reader.read(buf)) != -1) {
					sbRet.append(buf, 0, iLen);
				}
			} finally {
				in.close();
			}
			logger.debug(LP.END);
			return sbRet.toString();
		} finally {
			conn.disconnect();
		}
	}
}
