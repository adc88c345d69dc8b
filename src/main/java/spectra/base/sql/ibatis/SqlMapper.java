package spectra.base.sql.ibatis;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Properties;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 * The SqlMapClient of the database, built once from sql-map-config.xml on the classpath.
 * The JDBC settings come from ENOMIX_HOME/conf/jdbc.properties; a system property of the same
 * key overrides each of them.
 */
public class SqlMapper {
	private static Logger logger = Logger.getLoggerInstance(SqlMapper.class.getName());

	/** sql map config on the classpath */
	private static final String SQL_MAP_CONFIG = "sql-map-config.xml";

	/** JDBC settings below the home folder */
	private static final String JDBC_PROPERTIES = "/conf/jdbc.properties";

	/** settings that sql-map-config.xml reads */
	private static final String[] JDBC_KEYS = new String[] { "jdbc.driverClassName", "jdbc.url", "jdbc.username", "jdbc.password" };

	private static SqlMapClient sqlMap = null;

	/**
	 * The shared SqlMapClient; built at the first call.
	 */
	public static synchronized SqlMapClient getSqlMapInstance() {
		if (sqlMap == null) {
			sqlMap = buildSqlMap();
		}
		return sqlMap;
	}

	/**
	 * Builds the client from the config and the JDBC settings.
	 */
	private static SqlMapClient buildSqlMap() {
		logger.debug(LP.BEGIN);
		Reader reader = null;
		try {
			reader = Resources.getResourceAsReader(SQL_MAP_CONFIG);
			SqlMapClient client = SqlMapClientBuilder.buildSqlMapClient(reader, getJdbcProperties());
			logger.debug(LP.END);
			return client;
		} catch (IOException e) {
			throw new RuntimeException("Can not read " + SQL_MAP_CONFIG, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.error(LP.EXCEPTION, e);
				}
			}
		}
	}

	/**
	 * The jdbc.* settings of the home folder, each overridden by a system property of the same key.
	 */
	private static Properties getJdbcProperties() {
		Properties props = new Properties();
		String strFile = System.getProperty("ENOMIX_HOME") + JDBC_PROPERTIES;
		InputStream in = null;
		try {
			in = new FileInputStream(strFile);
			props.load(in);
		} catch (IOException e) {
			logger.error(LP.EXCEPTION, "Can not read " + strFile, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error(LP.EXCEPTION, e);
				}
			}
		}

		for (int i = 0; i < JDBC_KEYS.length; i++) {
			String strValue = System.getProperty(JDBC_KEYS[i]);
			if (strValue != null) {
				props.setProperty(JDBC_KEYS[i], strValue);
			}
		}
		return props;
	}
}
