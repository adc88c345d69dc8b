package spectra.base.util;

/**
 * Base64 (RFC 4648, with padding) over java.util.Base64.
 */
public class Base64 {

	/**
	 * The bytes as Base64 text.
	 */
	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
