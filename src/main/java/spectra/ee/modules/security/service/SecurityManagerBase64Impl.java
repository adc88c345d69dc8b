package spectra.ee.modules.security.service;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * ISecurityManager that stores a value as the Base64 text of its UTF-8 bytes.
 */
public class SecurityManagerBase64Impl implements ISecurityManager {

	/**
	 * "홍길동" becomes "7ZmN6ri464+Z"; null stays null.
	 */
	public String encrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(plainText.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Inverse of encrypt; a value that is not Base64 text throws IllegalArgumentException.
	 */
	public String decrypt(String encText) {
		if (encText == null) {
			return null;
		}
		return new String(Base64.getDecoder().decode(encText), StandardCharsets.UTF_8);
	}
}
