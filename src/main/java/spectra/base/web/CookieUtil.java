package spectra.base.web;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * Cookies of the responses.
 */
public class CookieUtil {

	/**
	 * Adds a session cookie for the path; a null value is sent as empty.
	 */
	public static void setCookie(HttpServletResponse res, boolean secure, String name, String value, String path) {
		Cookie cookie = new Cookie(name, (value == null) ? "" : value);
		if (path != null && path.length() > 0) {
			cookie.setPath(path);
		}
		cookie.setSecure(secure);
		res.addCookie(cookie);
	}
}
