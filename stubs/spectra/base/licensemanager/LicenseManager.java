/*
 * Stand-in for the licence manager, which is not served. It ALWAYS refuses: no service is
 * licensed, no server address is licensed and the licence date is never valid. It holds no key
 * and has no way to grant a licence.
 */
package spectra.base.licensemanager;

/**
 * Licence check that refuses everything.
 */
public class LicenseManager {

	private static LicenseManager instance = null;

	private LicenseManager() {
	}

	public static synchronized LicenseManager getInstance() {
		if (instance == null) {
			instance = new LicenseManager();
		}
		return instance;
	}

	/**
	 * Licence flag of a service ("Y" when licensed): always "N".
	 */
	public String getServiceLicense(String serviceCode) {
		return "N";
	}

	/**
	 * Licensed server addresses: always none (empty text).
	 */
	public String getServerIp() {
		return "";
	}

	/**
	 * Whether today is inside the licence period: never.
	 */
	public boolean isValidDate() {
		return false;
	}
}
