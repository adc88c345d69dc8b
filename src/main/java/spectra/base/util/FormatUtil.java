package spectra.base.util;

/**
 * Format checks of texts.
 */
public class FormatUtil {

	/**
	 * Whether the text is an int number.
	 */
	public static boolean checkIntString(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
