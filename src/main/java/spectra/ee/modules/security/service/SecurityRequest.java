/*
 * Wraps an HTTP request so that parameter reads are screened for HTML-like or SQL-like characters
 * according to the coverage mode. A suspicious value is logged with the client address and
 * returned in escaped form. Names in the comma-separated exemption list bypass screening.
 * hasSuspect scans every parameter without altering values and stops at the first hit.
 */
package spectra.ee.modules.security.service;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.log4j.Logger;

import spectra.base.log.LP;

public class SecurityRequest extends HttpServletRequestWrapper {
	private static Logger logger = Logger.getLogger(SecurityRequest.class);
	
	protected String coverage;
	protected String[] freeParams;

	/**
	 * params must not be null, since it is split directly. Entries are not trimmed, so "a, b"
	 * yields the entry " b".
	 */
	public SecurityRequest(HttpServletRequest request, String coverage, String params) {
		super(request);
		this.coverage = coverage;
		this.freeParams = params.split(",");
	}

	/**
	 * The full name is matched against the exemptions. A suspicious value is logged in its
	 * original form, and the escaped text is returned.
	 */
	public String getParameter(String name) {
		String value = super.getParameter(name);

		if (isExempted(name)) {
			return value;
		}

		if (isSuspicious(value)) {
			log(this.getRemoteAddr(), name, value);
			value = getSecureParameter(value);
		}

		return value;
	}

	public String[] getParameterValues(String name) {
		String[] value = super.getParameterValues(name);
		// temp is 0 when the parameter is absent, so a null array skips the loop and is returned
		// as null.
		int temp = (value == null) ? 0 : value.length;

		String strTempName = name;
		
		// exemption is checked against the last dotted segment of the name
		try{
			if(strTempName!=null && strTempName.indexOf('.') > 0)
			{
				strTempName = name.substring(name.lastIndexOf('.') + 1, name.length());
			}
		}catch(Exception e){
			logger.error(LP.EXCEPTION, e);
		}

		if (isExempted(strTempName)) {			
			return value;
		}

		if (temp > 0) {
			for (int i = 0; i < temp; i++) {
				if (isSuspicious(value[i])) {
					log(this.getRemoteAddr(), name, value[i]);
					// Cleaned values are written back into the array returned by the wrapped
					// request, and that same array is returned.
					value[i] = getSecureParameter(value[i]);
				}
			}
			return value;
		} else {
			return value;
		}
	}
	
	public boolean hasSuspect() {
		boolean hasSuspect = false;
		String name;
		String value;
		
		// Values are read through super, so the value logged is the unescaped one. Exempt names
		// are skipped before any check.
		for (Enumeration enu = getParameterNames(); enu.hasMoreElements(); ){
			name = (String) enu.nextElement();
			value = super.getParameter(name);
			
			if (isExempted(name)) {
				continue;
			}
			
			// The assignment keeps the result, so the method returns true only when the loop ended
			// on a hit, and at most one parameter is logged.
			if (hasSuspect = isSuspicious(value)) {
				log(this.getRemoteAddr(), name, value);
				break;
			}
		}
		return hasSuspect;
	}

	/**
	 * The match is case-insensitive and exact. A null name never matches.
	 */
	protected boolean isExempted(String name) {
		for (int i = 0; i < this.freeParams.length; i++) {
			if (this.freeParams[i].equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * coverage selects the checks: ALL runs both, XSS or SQL runs one, and any other value turns
	 * screening off. For example, "50%" is suspicious under ALL or SQL but not under XSS.
	 */
	protected boolean isSuspicious(String value) {
		if (this.coverage.equalsIgnoreCase("ALL")) {
			if (SecurityUtils.containsXSS(value) || SecurityUtils.containsSQL(value)) {
				return true;
			} else {
				return false;
			}
		} else if (this.coverage.equalsIgnoreCase("XSS")) {
			return SecurityUtils.containsXSS(value);
		} else if (this.coverage.equalsIgnoreCase("SQL")) {
			return SecurityUtils.containsSQL(value);
		} else {
			return false;
		}
	}

	/**
	 * The coverage choice mirrors isSuspicious. Under ALL, "a'<b" becomes "a''<b" and then
	 * "a''&lt;b".
	 */
	protected String getSecureParameter(String value) {
		if (this.coverage.equalsIgnoreCase("ALL")) {
			// The SQL clean-up runs first, so the entities of the XSS escaping keep their ";".
			return SecurityUtils.replaceXSS(SecurityUtils.replaceSQL(value));
		} else if (this.coverage.equalsIgnoreCase("XSS")) {
			return SecurityUtils.replaceXSS(value);
		} else if (this.coverage.equalsIgnoreCase("SQL")) {
			return SecurityUtils.replaceSQL(value);
		} else
			return value;
	}

	/**
	 * Each filtered value produces four info lines on the class logger.
	 */
	protected static void log(String ip, String name, String value) {
		logger.info("< Filtered Parameter >");
		logger.info("User IP Address : " + ip);
		logger.info("Parameter Name : " + name);
		logger.info("Parameter Value : " + value);
	}
}
