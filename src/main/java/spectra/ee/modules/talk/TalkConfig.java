package spectra.ee.modules.talk;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.Util;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;

/**
 * Talk settings read from the domain's env values.
 */
public class TalkConfig {
	private static Logger logger = Logger.getLoggerInstance(TalkConfig.class.getName());

	/**
	 * Env value envId of the domain as an int; the default when there is no row or it is not a number.
	 */
	public static int getEnvInt(String domainId, String envId, int defaultValue) {
		try {
			IEnvValueDao envValueDao = EnvValueDaoImpl.getInstance();
			EnvValue envValue = envValueDao.selectByPK(envId, domainId);
			if (envValue == null) {
				return defaultValue;
			}
			return Util.str2i(envValue.getEnvValue(), defaultValue);
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
			return defaultValue;
		}
	}
}
