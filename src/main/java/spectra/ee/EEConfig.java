package spectra.ee;

import spectra.base.BaseConfig;

/**
 * Settings of the ee modules: the encryption key of account passwords, and the time stamp of
 * the last change of the env values (set by the env check, consumed by the env cache).
 */
public class EEConfig {

	/** stamp of the last env value change seen by the check */
	private static long updatedDateEnvValue = 0;

	/** stamp of the last env value change that the cache has taken */
	private static long loadedDateEnvValue = 0;

	/**
	 * Key of Encrypt.crypt for account passwords: ENCRYPT_KEY of the base settings.
	 */
	public static String getEncryptKey() {
		return BaseConfig.getString("ENCRYPT_KEY");
	}

	/**
	 * Records the stamp of the last env value change.
	 */
	public static synchronized void setUpdatedDateEnvValue(long updatedDate) {
		updatedDateEnvValue = updatedDate;
	}

	/**
	 * True while the last recorded change is newer than the one the cache has taken.
	 */
	public static synchronized boolean getIsUpdatedEnvValue() {
		return updatedDateEnvValue > loadedDateEnvValue;
	}

	/**
	 * Marks the last recorded change as taken.
	 */
	public static synchronized void setIsUpdatedEnvValue() {
		loadedDateEnvValue = updatedDateEnvValue;
	}
}
