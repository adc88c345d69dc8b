package spectra.base.i18n;

import java.io.UnsupportedEncodingException;

/**
 * Mends texts read in a wrong encoding: xToY takes the text's bytes in encoding x and reads them
 * in encoding y (asc = ISO-8859-1, ksc = EUC-KR, utf8 = UTF-8). Null stays null.
 */
public class LangConv {

	private static final String ASC = "ISO-8859-1";

	private static final String KSC = "EUC-KR";

	private static final String UTF8 = "UTF-8";

	public static String ascToKsc(String str) throws UnsupportedEncodingException {
		return conv(str, ASC, KSC);
	}

	public static String ascToUtf8(String str) throws UnsupportedEncodingException {
		return conv(str, ASC, UTF8);
	}

	public static String kscToAsc(String str) throws UnsupportedEncodingException {
		return conv(str, KSC, ASC);
	}

	public static String kscToUtf8(String str) throws UnsupportedEncodingException {
		return conv(str, KSC, UTF8);
	}

	public static String utf8ToAsc(String str) throws UnsupportedEncodingException {
		return conv(str, UTF8, ASC);
	}

	public static String utf8ToKsc(String str) throws UnsupportedEncodingException {
		return conv(str, UTF8, KSC);
	}

	private static String conv(String str, String from, String to) throws UnsupportedEncodingException {
		if (str == null) {
			return null;
		}
		return new String(str.getBytes(from), to);
	}
}
