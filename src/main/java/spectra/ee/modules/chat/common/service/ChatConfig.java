/*
 * Keeps chat settings in memory: two static maps are filled from database rows, and a Properties
 * object is read from chat.properties. Every getConfigValue and getEnvValue call first runs
 * rebuildIfExpireValidTerm. Once statusChecker reports that the valid term has expired, rebuild
 * asks getReloadTargetList which status rows changed, and reloadWebConfig sends each one to
 * loadConfigProperty or loadEnvValue. The last-seen update dates live in statusChecker under the
 * group "SVCHT" and are written only by a successful load. init must run before the
 * chat.properties getters, because chatProp stays null until then.
 */
package spectra.ee.modules.chat.common.service;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import spectra.base.cm.model.ConfigProperty;
import spectra.base.log.Logger;
import spectra.base.util.CollectionUtil;
import spectra.base.util.DateUtil;
import spectra.base.util.StatusChecker;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.ee.commons.common.model.SystemStatus;
import spectra.ee.commons.common.model.form.KeyValueForm;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.modules.chat.ChatPublic;
import spectra.ee.modules.chat.common.dao.IConfigPropertyDao;
import spectra.ee.modules.chat.common.dao.ISystemStatusDao;
import spectra.ee.modules.chat.common.dao.ibatis.ConfigPropertyDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.SystemStatusDaoImpl;

public class ChatConfig {
	private static Logger logger = Logger.getLoggerInstance(ChatConfig.class.getName());
	/**
	 * Built once when the class loads; if ENOMIX_HOME is unset, string concatenation makes the
	 * path start with "null".
	 */
	private static final String CHAT_PROPERTIES = System.getProperty("ENOMIX_HOME") + "/conf/chat.properties"; 
	
	/**
	 * Shared by every method: it holds the valid term, the last check time and the last-seen
	 * update date per status id.
	 */
	private static StatusChecker statusChecker = new StatusChecker();
	/**
	 * Keys are targetId + ChatPublic.STRING_DELIMITER + envId; reloads add or overwrite entries
	 * but never remove them.
	 */
	private static HashMap envMap = new HashMap();
	/**
	 * Keys are serviceId + ChatPublic.STRING_DELIMITER + propertyId, with the same
	 * add-or-overwrite rule as envMap.
	 */
	private static HashMap configMap = new HashMap();
	private static Properties chatProp = null;

	/**
	 * Sets the valid term before loading the file; if loading fails, chatProp stays null.
	 */
	public static void init(long lValidTerm) {
		statusChecker.setValidTerm(lValidTerm);
		chatProp = getChatProperties();
	}

	/**
	 * Returns KeyValueForm pairs of status id and new date; if the query throws, it returns
	 * whatever was collected so far, possibly an empty list.
	 */
	protected static List getReloadTargetList() {
		List reloadTargetList = new LinkedList();
		
		try {
			ISystemStatusDao systemStatusDao = new SystemStatusDaoImpl();
			List systemStatusList = systemStatusDao.selectSystemStatusListForChatConfig();

			int iListSize =  CollectionUtil.size(systemStatusList);

			for(int i = 0 ; i <  iListSize ; i++) {
				SystemStatus systemStatus 	= (SystemStatus) systemStatusList.get(i);
				String strStatusId			= systemStatus.getStatusId();
				String strOldUpdateDate 	= statusChecker.getStatusValue("SVCHT", strStatusId);
				String strNewUpdateDate 	= systemStatus.getStatusValue();

				// reload only the entries whose last update date changed since the previous check
				if (strOldUpdateDate == null || StringUtil.isNotEqual(strOldUpdateDate, strNewUpdateDate) )
					reloadTargetList.add(new KeyValueForm(strStatusId, strNewUpdateDate));
			}
			
			return reloadTargetList;
		}
		catch(Exception e) {
			logger.error(e.getMessage());
			return reloadTargetList;
		}
	}

	/**
	 * A failed load leaves the stored date unchanged, so that entry shows up again in the next
	 * reload list.
	 */
	public static void rebuild(){
		List reloadList = getReloadTargetList();
		int iListSize = CollectionUtil.size(reloadList);

		int iFailCount = 0;

		for(int i = 0 ; i < iListSize ; i++) {
			KeyValueForm keyValue = (KeyValueForm) reloadList.get(i);
			boolean bIsSuccess = reloadWebConfig(keyValue.getKey(), keyValue.getValue());

			if (!bIsSuccess) {
				iFailCount++;
			}
		}

		// Set even when loads failed, which restarts the valid term.
		statusChecker.setLastCheckDateTime(DateUtil.getCurrDateTimeStamp());
	}
	
	/**
	 * Ids other than the two handled here count as success but store no date, so they keep
	 * reappearing as reload targets.
	 */
	protected static boolean reloadWebConfig(String strUpdateId, String strLastUpdatedDate) {

		if (strUpdateId.equals("CONFIG_PROPERTY_LAST_UPDATE")) {
			return loadConfigProperty(strLastUpdatedDate);
		}
		else if (strUpdateId.equals("ENV_VALUE_LAST_UPDATE")) {
			return loadEnvValue(strLastUpdatedDate);
		}
		else {
			return true;

		}
	}

	/**
	 * Synchronized on the class lock, the same monitor the getters hold, so no reader sees
	 * configMap halfway through a refill.
	 */
	protected static synchronized boolean loadConfigProperty(String strLastUpdatedDate) {
		try {
			IConfigPropertyDao configPropertyDao = new ConfigPropertyDaoImpl();
			List configPropertyList = configPropertyDao.selectConfigPropertyListForWebConfig();

			int iListSize = CollectionUtil.size(configPropertyList);

			for(int i = 0; i < iListSize; i++) {
				ConfigProperty configProperty = (ConfigProperty) configPropertyList.get(i);
				String strValue = StringUtil.defaultString(configProperty.getValue());
				String strKey = configProperty.getServiceId() + ChatPublic.STRING_DELIMITER + configProperty.getPropertyId();

				configMap.put(strKey, strValue);
			}

			// Reached only after every row is put; an exception before this line leaves the old
			// date, so the next rebuild retries.
			statusChecker.putStatusValue("SVCHT", "CONFIG_PROPERTY_LAST_UPDATE", strLastUpdatedDate);

			return true;
		}
		catch (Exception e) {
			logger.error(e.getMessage());
			return false;
		}
    }

	/**
	 * Same pattern as loadConfigProperty, applied to envMap.
	 */
	protected static synchronized boolean loadEnvValue(String strLastUpdatedDate) {
		try {
			EnvValueDaoImpl envValueDaoImpl = new EnvValueDaoImpl();
			List envValueList = envValueDaoImpl.selectEnvValueListForChatConfig();

			int iListSize = CollectionUtil.size(envValueList);
			for(int i = 0; i < iListSize; i++) {
				EnvValue envValue = (EnvValue)envValueList.get(i);
				String strEnvValue = StringUtil.defaultString(envValue.getEnvValue());
				String strEnvKey = envValue.getTargetId() + ChatPublic.STRING_DELIMITER + envValue.getEnvId();

				envMap.put(strEnvKey, strEnvValue);
			}

			statusChecker.putStatusValue("SVCHT", "ENV_VALUE_LAST_UPDATE", strLastUpdatedDate);

			return true;
		}
		catch(Exception e) {
			logger.error(e.getMessage());

			return false;
		}
		
    }

	/**
	 * Called from the synchronized getters, so two threads cannot both rebuild after the term
	 * expires.
	 */
	public static synchronized void rebuildIfExpireValidTerm() {
		if (statusChecker.isExpireValidTerm())
			rebuild();
	}
    
    /**
     * Returns null when the key is absent.
     */
    public static synchronized String getConfigValue(String strServiceId, String strPropertyId) {
		rebuildIfExpireValidTerm();

		String strKey = strServiceId + ChatPublic.STRING_DELIMITER + strPropertyId;
		Object objValue = configMap.get(strKey);

		return (objValue == null) ? null : (String)objValue;
	}

    /**
     * Falls back to strDefaultVal only when the key is absent; a stored empty string is returned
     * as it is.
     */
    public static synchronized String getConfigValue(String strServiceId, String strPropertyId, String strDefaultVal) {
		rebuildIfExpireValidTerm();

		String strKey = strServiceId + ChatPublic.STRING_DELIMITER + strPropertyId;
		Object objValue = configMap.get(strKey);

		return (objValue == null) ? strDefaultVal : (String)objValue;
	}
    
    /**
     * Expects the full composite key, already joined with ChatPublic.STRING_DELIMITER.
     */
    public static synchronized String getEnvValue(String strKey) {
		rebuildIfExpireValidTerm();

		Object objValue = envMap.get(strKey);

		return (objValue == null) ? null : (String)objValue;  
	}
    
    public static synchronized String getEnvValue(String strTargetId, String strEnvId) {
		rebuildIfExpireValidTerm();

		String strKey = strTargetId + ChatPublic.STRING_DELIMITER + strEnvId;
		Object objValue = envMap.get(strKey);

		return (objValue == null) ? null : (String)objValue;		
	}

    /**
     * Falls back to strDefaultVal both when the key is absent and when the stored value is empty,
     * e.g. a stored "" returns the default.
     */
    public static synchronized String getEnvValue(String strTargetId, String strEnvId, String strDefaultVal) {
    	rebuildIfExpireValidTerm();

		String srtVal = "";

		String strKey = strTargetId + ChatPublic.STRING_DELIMITER + strEnvId;
		Object objValue = envMap.get(strKey);

		if (objValue == null) {
			
			srtVal = strDefaultVal;
		}
		else {
			srtVal = (String)objValue;			
			
			if (srtVal.equals("")) {
				
				srtVal = strDefaultVal;
			}
		}
		
		return srtVal;
	}
    
	/**
	 * Returns the live map, not a copy, so callers see later reloads and access it without the
	 * class lock.
	 */
	public static HashMap getEnvMap () {
		return envMap;
	}
	
	/**
	 * Checks the status rows right away, ignoring the valid term, and acts only when strEnvId
	 * matches a changed row that is ENV_VALUE_LAST_UPDATE or MONITORING_PAGE_LAST_UPDATE; other
	 * changed rows are left for rebuild. Returns true when the matching row changed, and false on
	 * no change or on an exception.
	 */
	public static boolean getEnvChangeStatus(String strEnvId) {
		boolean bFlag = false;

		try {
			ISystemStatusDao systemStatusDao = new SystemStatusDaoImpl();
			List systemStatusList = systemStatusDao.selectSystemStatusListForChatConfig();

			int iListSize =  CollectionUtil.size(systemStatusList);

			SystemStatus systemStatus = null;
			String strStatusId = null;
			String strOldUpdateDate = null;
			String strNewUpdateDate = null;
			
			for(int i = 0 ; i < iListSize ; i++) {
				systemStatus = (SystemStatus) systemStatusList.get(i);
				strStatusId = systemStatus.getStatusId();
				strOldUpdateDate = statusChecker.getStatusValue("SVCHT", strStatusId);
				strNewUpdateDate = systemStatus.getStatusValue();

				if (strOldUpdateDate == null || !strOldUpdateDate.equals(strNewUpdateDate)) {
					if (strEnvId.equals(strStatusId) && strStatusId.equals("ENV_VALUE_LAST_UPDATE")) {
						// The boolean result is not checked, so bFlag becomes true even if the
						// load fails.
						loadEnvValue(strNewUpdateDate);
						
						bFlag = true;
					} else if (strEnvId.equals(strStatusId) && strStatusId.equals("MONITORING_PAGE_LAST_UPDATE")) {
						// This is the only place in this class that records the monitoring page
						// date.
						statusChecker.putStatusValue("SVCHT", "MONITORING_PAGE_LAST_UPDATE", strNewUpdateDate);
						
						bFlag = true;
					}	
				}
			}

			return bFlag;
		} catch(Exception e) {
			logger.error(e.getMessage());
			return bFlag;
		}
	}

	/**
	 * Logs and returns null when the file cannot be read.
	 */
	public static Properties getChatProperties() {
		Properties tmpProp = null;
		
		try {
			tmpProp = Util.getProperties(CHAT_PROPERTIES);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

		return tmpProp;
	}

	/**
	 * The getters below read chatProp directly, so init must have loaded it first.
	 */
	public static String getChatFlagSync() {
		return chatProp.getProperty("chat.server.flag.sync");
	}
	
	public static String getChatQueueName() {
		return chatProp.getProperty("chat.queue.name");
	}

	public static String getChatServerName() {
		return chatProp.getProperty("chat.server.name");
	}
	
	/**
	 * The comma-separated property becomes an array through StringUtil.split.
	 */
	public static String[] getChatSyncName() {
		return StringUtil.split(chatProp.getProperty("chat.server.sync.name"), ",");
	}
	
	public static String[] getChatSyncPort() {
		return StringUtil.split(chatProp.getProperty("chat.server.sync.port"), ",");
	}
	
	public static String[] getChatSyncServer() {
		return StringUtil.split(chatProp.getProperty("chat.server.sync.server"), ",");
	}
	
	public static String[] getChatSyncUrl() {
		return StringUtil.split(chatProp.getProperty("chat.server.sync.url"), ",");
	}

	/**
	 * Reads the cached date without querying the database.
	 */
	public static String getStatusValue(String strStatusId) {
		return statusChecker.getStatusValue("SVCHT", strStatusId);
	}
}
