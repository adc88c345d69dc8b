/*
 * Static helpers that detect and neutralize characters tied to HTML injection (quote, ampersand,
 * angle brackets) and SQL injection (apostrophe, semicolon, double dash, percent). Null input
 * passes through each helper unchanged or is reported as clean.
 */
package spectra.ee.modules.security.service;

import org.apache.log4j.Logger;

public class SecurityUtils {
	private static Logger logger = Logger.getLogger(SecurityUtils.class);

	public static String replaceXSS(String text) {
		if (text != null) {
			// & must be replaced first so the entities added afterwards are not escaped again: "<"
			// gives "&lt;", not "&amp;lt;".
			text = text.replace("&", "&amp;");
			text = text.replace("\"", "&quot;");
			text = text.replace("<", "&lt;");
			text = text.replace(">", "&gt;");
		}
		return text;
	}

	public static String replaceSQL(String text) {
		if (text != null) {
			// Apostrophes are doubled, while percent signs and semicolons are removed. For
			// example, "it's; --x%" becomes "it''s __x".
			text = text.replace("'", "''");
			text = text.replace("--", "__");
			text = text.replace("%", "");
			text = text.replace(";", "");
		}
		return text;
	}

	public static boolean containsXSS(String text) {
		if (text == null) {
			return false;
		}

		// Any one of the four characters flags the text, so ordinary input such as "Q&A" counts as
		// suspicious.
		if (	(text.indexOf("\"")==-1) && 
				(text.indexOf("&")==-1) && 
				(text.indexOf("<")==-1) && 
				(text.indexOf(">")==-1)) {
			return false;
		} else {
			logger.debug("XSS : " + text);
			return true;
		}
	}

	public static boolean containsSQL(String text) {
		if (text == null) {
			return false;
		}
		
		// A single hyphen passes; only a double dash counts.
		if (	(text.indexOf("'")==-1) && 
				(text.indexOf(";")==-1) && 
				(text.indexOf("--")==-1) && 
				(text.indexOf("%")==-1)) {
			return false;
			
		} else {
			logger.debug("SQL : " + text);
			return true;
		}
	}

	/**
	 * Prints sample escapes and checks for manual inspection. The last line prints -1.
	 */
	public static void main(String[] args) {
		System.out.println(replaceXSS("<script>alert('XSS Attack')</script>"));
		System.out.println(replaceSQL("admin' OR 1 = 1 -- "));
		
		System.out.println(containsSQL("--"));

		System.out.println(containsXSS("<"));
		
		System.out.println("--".indexOf("a"));
	}
}
