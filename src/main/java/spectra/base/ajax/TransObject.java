package spectra.base.ajax;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a JavaScript array text: each row is before + its values joined by ", " + after.
 * Values are string literals unless put as raw (numbers); a keyed value is "KEY":value.
 */
public class TransObject {
	private String before = "";
	private String after = "";
	private List rows = new ArrayList();
	private List items = new ArrayList();

	public void setBefore(String before) {
		this.before = before;
	}

	public void setAfter(String after) {
		this.after = after;
	}

	/**
	 * Adds a string value to the current row.
	 */
	public void put(String value) {
		put(value, false);
	}

	/**
	 * Adds a value to the current row; raw values go unquoted.
	 */
	public void put(String value, boolean raw) {
		items.add(raw ? value : quote(value));
	}

	/**
	 * Adds a keyed value to the current row; raw values go unquoted.
	 */
	public void put(String key, String value, boolean raw) {
		items.add(quote(key) + ":" + (raw ? value : quote(value)));
	}

	/**
	 * Ends the current row.
	 */
	public void putln() {
		StringBuffer sbRow = new StringBuffer(before);
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sbRow.append(", ");
			}
			sbRow.append(items.get(i));
		}
		sbRow.append(after);
		rows.add(sbRow.toString());
		items = new ArrayList();
	}

	/**
	 * The rows ended so far as an array text.
	 */
	public String getArray() {
		StringBuffer sbRet = new StringBuffer("[");
		for (int i = 0; i < rows.size(); i++) {
			if (i > 0) {
				sbRet.append(",");
			}
			sbRet.append(rows.get(i));
		}
		return sbRet.append("]").toString();
	}

	/**
	 * A double-quoted string literal of the value.
	 */
	private static String quote(String value) {
		StringBuffer sbRet = new StringBuffer("\"");
		for (int i = 0; value != null && i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '"': sbRet.append("\\\""); break;
				case '\\': sbRet.append("\\\\"); break;
				case '\n': sbRet.append("\\n"); break;
				case '\r': sbRet.append("\\r"); break;
				case '\t': sbRet.append("\\t"); break;
				default:
					if (c < 0x20) {
						String strHex = Integer.toHexString(c);
						sbRet.append("\\u").append("0000".substring(strHex.length())).append(strHex);
					} else {
						sbRet.append(c);
					}
			}
		}
		return sbRet.append("\"").toString();
	}
}
