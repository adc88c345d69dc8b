package spectra.ee.modules.security.service;

/**
 * Turns a stored field value into its protected form and back; decrypt inverts encrypt.
 */
public interface ISecurityManager {

	/**
	 * @param plainText value as entered (null stays null)
	 * @return protected form of the value
	 */
	public String encrypt(String plainText);

	/**
	 * @param encText value made by encrypt (null stays null)
	 * @return the value as entered
	 */
	public String decrypt(String encText);
}
