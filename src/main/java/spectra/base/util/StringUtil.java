package spectra.base.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * String helpers. Where a name matches commons-lang StringUtils, the meaning is the same.
 */
public class StringUtil {

	/** HTML comments and tags */
	private static final String HTML_TAG = "(?:<!--.*?-->)|(?:<(?:[^>'\"]++|\"[^\"]*\"|'[^']*')+>)";

	public static boolean contains(String str, String searchStr) {
		return StringUtils.contains(str, searchStr);
	}

	/**
	 * result when value equals search, otherwise defaultValue.
	 */
	public static String decode(String value, String search, String result, String defaultValue) {
		return StringUtils.equals(value, search) ? result : defaultValue;
	}

	/**
	 * The string, or "" when it is blank.
	 */
	public static String defaultIfBlank(String str) {
		return defaultIfBlank(str, "");
	}

	public static String defaultIfBlank(String str, String defaultStr) {
		return StringUtils.isBlank(str) ? defaultStr : str;
	}

	public static String defaultIfEmpty(String str, String defaultStr) {
		return StringUtils.defaultIfEmpty(str, defaultStr);
	}

	public static String defaultString(String str) {
		return StringUtils.defaultString(str);
	}

	public static String defaultString(String str, String defaultStr) {
		return StringUtils.defaultString(str, defaultStr);
	}

	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isNotBlank(String str) {
		return StringUtils.isNotBlank(str);
	}

	/**
	 * Whether the two strings differ (two nulls are equal).
	 */
	public static boolean isNotEqual(String str1, String str2) {
		return !StringUtils.equals(str1, str2);
	}

	public static boolean isNumeric(String str) {
		return StringUtils.isNumeric(str);
	}

	public static String join(Object[] array, char separator) {
		return StringUtils.join(array, separator);
	}

	public static String lowerCase(String str) {
		return StringUtils.lowerCase(str);
	}

	public static String upperCase(String str) {
		return StringUtils.upperCase(str);
	}

	public static String remove(String str, char remove) {
		return StringUtils.remove(str, remove);
	}

	public static String removeEnd(String str, String remove) {
		return StringUtils.removeEnd(str, remove);
	}

	/**
	 * The text without HTML comments and tags.
	 */
	public static String removeHtmlTag(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll(HTML_TAG, "");
	}

	/**
	 * The string in single quotes: abc -> 'abc'. Callers escape quotes inside it themselves (KonanUtil).
	 */
	public static String renderSQuote(String str) {
		return "'" + StringUtils.defaultString(str) + "'";
	}

	public static String replace(String text, String searchString, String replacement) {
		return StringUtils.replace(text, searchString, replacement);
	}

	/**
	 * Replaces every occurrence of searchString, taken literally (no regular expression).
	 */
	public static String replaceAll(String text, String searchString, String replacement) {
		return StringUtils.replace(text, searchString, replacement);
	}

	public static String[] split(String str, String separatorChars) {
		return StringUtils.split(str, separatorChars);
	}

	public static String[] split(String str, char separatorChar) {
		return StringUtils.split(str, separatorChar);
	}

	public static String[] splitPreserveAllTokens(String str, String separatorChars) {
		return StringUtils.splitPreserveAllTokens(str, separatorChars);
	}

	/**
	 * Cuts the text into pieces of at most size characters; null or "" gives one empty piece.
	 */
	public static String[] splitContents(String str, int size) {
		if (str == null || str.length() == 0) {
			return new String[] { "" };
		}
		int iCount = (str.length() + size - 1) / size;
		String[] arrRet = new String[iCount];
		for (int i = 0; i < iCount; i++) {
			arrRet[i] = str.substring(i * size, Math.min(str.length(), (i + 1) * size));
		}
		return arrRet;
	}

	/**
	 * Cuts the text into at most maxCount pieces of at most maxBytes bytes (a character past ASCII
	 * counts 2 bytes, as on a phone) and drops the rest; a character is never cut. Null or "" gives
	 * one empty piece.
	 */
	public static List splitStringBySize(String str, int maxBytes, int maxCount) {
		List list = new ArrayList();
		String strText = StringUtils.defaultString(str);
		StringBuffer sb = new StringBuffer();
		int iBytes = 0;
		for (int i = 0; i < strText.length(); i += Character.charCount(strText.codePointAt(i))) {
			int c = strText.codePointAt(i);
			int iLen = (c < 0x80) ? 1 : 2;
			if (iBytes + iLen > maxBytes && sb.length() > 0) {
				list.add(sb.toString());
				sb.setLength(0);
				iBytes = 0;
				if (list.size() >= maxCount) {
					break;
				}
			}
			sb.appendCodePoint(c);
			iBytes += iLen;
		}
		if ((sb.length() > 0 || list.size() == 0) && list.size() < maxCount) {
			list.add(sb.toString());
		}
		return list;
	}

	/**
	 * Splits the text at any of the separator characters into a table whose keys and values are the
	 * pieces: "JPG;PDF" gives {JPG=JPG, PDF=PDF}.
	 */
	public static Hashtable splitToHashtable(String str, String separatorChars) {
		Hashtable ht = new Hashtable();
		String[] arrStr = StringUtils.split(str, separatorChars);
		for (int i = 0; arrStr != null && i < arrStr.length; i++) {
			String strKey = arrStr[i].trim();
			if (strKey.length() > 0) {
				ht.put(strKey, strKey);
			}
		}
		return ht;
	}
}
