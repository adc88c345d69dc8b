/*
 * Stand-in for the one-way password encryption of the licence manager library, which is not served:
 * SHA-256 of key + text.
 */
package spectra.base.licensemanager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way encryption of account passwords: SHA-256 of key + text (UTF-8), as lower-case hex.
 */
public class Encrypt {

	/**
	 * The encrypted text, or null for null text; a null key counts as empty.
	 */
	public static String crypt(String text, String key) {
		if (text == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] arrHash = digest.digest(((key == null ? "" : key) + text).getBytes("UTF-8"));
			StringBuffer sbRet = new StringBuffer();
			for (int i = 0; i < arrHash.length; i++) {
				String strHex = Integer.toHexString(arrHash[i] & 0xff);
				if (strHex.length() == 1) {
					sbRet.append('0');
				}
				sbRet.append(strHex);
			}
			return sbRet.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
