package spectra.base;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;

/**
 * Settings of the home folder: ENOMIX_HOME/conf/base.properties, read once when the class loads.
 * In a value, ${ENOMIX_HOME} stands for the home folder.
 */
public class BaseConfig {

	private static Logger logger = Logger.getLoggerInstance(BaseConfig.class.getName());

	/** settings file below the home folder */
	private static final String BASE_PROPERTIES = "/conf/base.properties";

	private static Properties props = load();

	/** kind of database (compared with "oracle" by the code) */
	public static final String DB_KIND = getString("DB_KIND", "mariadb");

	private static Properties load() {
		Properties prop = new Properties();
		String strFile = getEnomixHome() + BASE_PROPERTIES;
		InputStream in = null;
		try {
			in = new FileInputStream(strFile);
			prop.load(in);
		} catch (IOException e) {
			logger.error(LP.EXCEPTION, "can not read " + strFile, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error(LP.EXCEPTION, e);
				}
			}
		}
		return prop;
	}

	/**
	 * Value of a key (a system property of the same name overrides the file), or null when it is not set.
	 */
	public static String getString(String key) {
		String strValue = System.getProperty(key, props.getProperty(key));
		if (strValue == null) {
			return null;
		}
		return StringUtil.replaceAll(strValue.trim(), "${ENOMIX_HOME}", String.valueOf(getEnomixHome()));
	}

	/**
	 * Value of a key, or defaultValue when it is not set.
	 */
	public static String getString(String key, String defaultValue) {
		String strValue = getString(key);
		return (strValue == null) ? defaultValue : strValue;
	}

	/**
	 * Value of a key that belongs to one service (key "service.key" in the file), or null.
	 */
	public static String getServiceString(String serviceId, String key) {
		return getString(serviceId + "." + key);
	}

	/**
	 * The home folder: system property ENOMIX_HOME.
	 */
	public static String getEnomixHome() {
		return System.getProperty("ENOMIX_HOME");
	}

	/**
	 * Folder of the data files (attachments, mail root): DIR_DATAFILE_HOME.
	 */
	public static String getDirDatafileHome() {
		return getString("DIR_DATAFILE_HOME");
	}

	/**
	 * Context path of the web application (cookie path, start of local links): URL_CONTEXT.
	 */
	public static String getUrlContext() {
		return getString("URL_CONTEXT");
	}

	/**
	 * Path of the attach download page below the context: ATTACH_DOWNLOAD_URL.
	 */
	public static String getAttachDownloadUrl() {
		return getString("ATTACH_DOWNLOAD_URL");
	}

	/**
	 * Whether this server shares jobs with other servers: LOAD_BALANCING_USE_FLAG is Y.
	 */
	public static boolean isLoadBalancing() {
		return "Y".equals(getString("LOAD_BALANCING_USE_FLAG"));
	}

	/**
	 * Id of this server among the load-balanced servers: LB_SERVER_ID.
	 */
	public static String getLbServerId() {
		return getString("LB_SERVER_ID");
	}

	/**
	 * The load-balanced servers, server id to address: LB_SERVER_MAP as "id=address;id=address".
	 */
	public static HashMap getLoadBalancingMap() {
		return (HashMap) Util.str2map(getString("LB_SERVER_MAP"), "=", ";");
	}
}
