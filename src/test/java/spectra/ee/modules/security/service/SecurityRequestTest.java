/*
 * Wraps a map-backed fake request in SecurityRequest and checks, per mode, which values get
 * entities for angle brackets, doubled single quotes and "--" turned to "__", and which come back
 * as given.
 */
package spectra.ee.modules.security.service;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** Request filtering: suspicious XSS and SQL values are rewritten, exempted names pass. */
public class SecurityRequestTest {

	/**
	 * Only the three parameter methods are answered; every other call returns null, so a method
	 * with a primitive return type would throw.
	 */
	static HttpServletRequest request(final Map params) {
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getParameter")) return params.get(args[0]);
						// Always a one-element array, holding null when the name is absent.
						if (m.getName().equals("getParameterValues")) return new String[] { (String) params.get(args[0]) };
						if (m.getName().equals("getParameterNames")) return Collections.enumeration(params.keySet());
						return null;
					}
				});
	}

	@Test
	public void rewritesSuspiciousValuesExceptExempted() {
		Map params = new HashMap();
		params.put("q", "<b>x</b>");
		params.put("id", "admin' OR 1=1 --");
		params.put("s", "<script>alert('x')</script>");
		params.put("memo", "<i>free</i>");
		params.put("form.memo", "<i>free</i>");
		// "memo" as the exemption covers both "memo" and "form.memo", as the asserts below show.
		SecurityRequest req = new SecurityRequest(request(params), "ALL", "memo");
		assertEquals("&lt;b&gt;x&lt;/b&gt;", req.getParameter("q"));
		assertEquals("admin'' OR 1=1 __", req.getParameter("id"));
		assertEquals("&lt;script&gt;alert(''x'')&lt;/script&gt;", req.getParameter("s"));
		assertEquals("<i>free</i>", req.getParameter("memo"));
		assertEquals("<i>free</i>", req.getParameterValues("form.memo")[0]);
		assertTrue(req.hasSuspect());

		// In "XSS" mode the quote and "--" of the SQL-like value stay as they are.
		SecurityRequest xssOnly = new SecurityRequest(request(params), "XSS", "");
		assertEquals("admin' OR 1=1 --", xssOnly.getParameter("id"));
		params.clear();
		params.put("q", "plain text");
		// Text with no brackets, quotes or "--" raises no suspicion.
		assertFalse(new SecurityRequest(request(params), "ALL", "").hasSuspect());
	}
}
