package spectra.base.ajax;

import java.util.Hashtable;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 * Data that a web application sends back as text, read into a table.
 * Format 1 (table): entries KEY GS VALUE RS, one after the other (GS = char 29, RS = char 30),
 * e.g. "RESULT" GS "SUCCESS" RS "ACCOUNT_ID" GS "agent1" RS. An entry without GS is a key with an
 * empty value; empty entries are skipped; nothing is trimmed.
 */
public class TransAjax {
	private static Logger logger = Logger.getLoggerInstance(TransAjax.class.getName());

	/** format: table of keys and values */
	private static final byte TYPE_TABLE = 1;

	private static final char GS = (char) 29;
	private static final char RS = (char) 30;

	private Hashtable table = new Hashtable();

	/**
	 * Reads text of the given format (1: table).
	 */
	public static TransAjax reverseTransform(String text, byte type) {
		logger.debug(LP.BEGIN);
		if (type != TYPE_TABLE) {
			throw new IllegalArgumentException("Unknown format " + type);
		}
		TransAjax transAjax = new TransAjax();
		if (text != null) {
			int iStart = 0;
			while (iStart < text.length()) {
				int iEnd = text.indexOf(RS, iStart);
				if (iEnd < 0) {
					iEnd = text.length();
				}
				String strEntry = text.substring(iStart, iEnd);
				if (strEntry.length() > 0) {
					int iSep = strEntry.indexOf(GS);
					if (iSep < 0) {
						transAjax.table.put(strEntry, "");
					} else {
						transAjax.table.put(strEntry.substring(0, iSep), strEntry.substring(iSep + 1));
					}
				}
				iStart = iEnd + 1;
			}
		}
		logger.debug(LP.END);
		return transAjax;
	}

	/**
	 * The table read: String keys to String values.
	 */
	public Hashtable get() {
		return table;
	}
}
