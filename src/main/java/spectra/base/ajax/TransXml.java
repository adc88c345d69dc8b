package spectra.base.ajax;

/**
 * Builds an XML text: a RESULT element holding the lines put and one ITEM element per ended
 * item, each value as an element named by its key.
 */
public class TransXml {
	private StringBuffer body = new StringBuffer();
	private StringBuffer item = new StringBuffer();

	/**
	 * Adds text as it is.
	 */
	public void putln(String text) {
		body.append(text);
	}

	/**
	 * Adds a value to the current item.
	 */
	public void put(String key, String value) {
		item.append("<").append(key).append(">").append(escape(value)).append("</").append(key).append(">");
	}

	/**
	 * Ends the current item.
	 */
	public void putln() {
		body.append("\t<ITEM>").append(item).append("</ITEM>\r\n");
		item = new StringBuffer();
	}

	/**
	 * The whole XML text.
	 */
	public String get() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<RESULT>\r\n" + body + "</RESULT>";
	}

	/**
	 * The value with the XML special characters escaped.
	 */
	private static String escape(String value) {
		StringBuffer sbRet = new StringBuffer();
		for (int i = 0; value != null && i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sbRet.append("&amp;"); break;
				case '<': sbRet.append("&lt;"); break;
				case '>': sbRet.append("&gt;"); break;
				case '"': sbRet.append("&quot;"); break;
				default: sbRet.append(c);
			}
		}
		return sbRet.toString();
	}
}
