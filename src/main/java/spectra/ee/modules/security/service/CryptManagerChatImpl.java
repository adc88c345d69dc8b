package spectra.ee.modules.security.service;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.Util;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.service.EnvManagerImpl;

/**
 * Encrypts and decrypts customer fields (CUSTOMER_ID, CUSTOMER_NAME, ...) that the env value
 * COM_ENCRYPT_FILED_LIST ("CUSTOMER_ID=Y;CUSTOMER_TEL=N;...") marks with Y. Values of other fields,
 * and every value when the lookup fails, are returned unchanged.
 */
public class CryptManagerChatImpl {

	private static Logger logger = Logger.getLoggerInstance(CryptManagerChatImpl.class.getName());

	/** Env id of the field list. */
	public static final String ENV_ENCRYPT_FIELD_LIST = "COM_ENCRYPT_FILED_LIST";

	private ISecurityManager securityManager;

	public CryptManagerChatImpl() {
		securityManager = new SecurityManagerBase64Impl();
	}

	/**
	 * 값을 암호화 해야한다면 암호화 구문으로 변경한다.
	 * - ENV_VALUE.TARGET_ID=strDomainId, ENV_ID='COM_ENCRYPT_FILED_LIST'에서 valueId가 Y 이면 암호화 한다.
	 */
	public String resolveEncrypt(String strDomainId, String valueId, String plainText) {
		String strEncData = plainText;
		try {
			if (isEncryptField(strDomainId, valueId)) {
				strEncData = securityManager.encrypt(plainText);
			}
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
		}
		return strEncData;
	}

	/**
	 * Without a domain: encrypts when the field list of any domain marks valueId with Y.
	 */
	public String resolveEncrypt(String valueId, String plainText) {
		String strEncData = plainText;
		try {
			List listFlag = EnvManagerImpl.getInstance().getEnvValues(ENV_ENCRYPT_FIELD_LIST, valueId);
			if (listFlag.contains("Y")) {
				strEncData = securityManager.encrypt(plainText);
			}
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
		}
		return strEncData;
	}

	/**
	 * 암호화 대상 항목이면 복호화한다. resolveEncrypt(strDomainId, valueId, ...)의 역이다.
	 */
	public String resolveDecrypt(String strDomainId, String valueId, String encText) {
		String strDecData = encText;
		try {
			if (isEncryptField(strDomainId, valueId)) {
				strDecData = securityManager.decrypt(encText);
			}
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
		}
		return strDecData;
	}

	/**
	 * True only for an exact "Y" of valueId in the domain's field list; a missing row throws.
	 * The one reading of the field list, used here and by the mobile DAOs.
	 */
	public static boolean isEncryptField(String strDomainId, String valueId) throws SQLException {
		IEnvValueDao envValueDao = EnvValueDaoImpl.getInstance();
		EnvValue envValue = envValueDao.selectByPK(ENV_ENCRYPT_FIELD_LIST, strDomainId);
		Map encryptMap = Util.str2map(envValue.getEnvValue(), "=", ";");
		return "Y".equals((String)encryptMap.get(valueId));
	}
}
