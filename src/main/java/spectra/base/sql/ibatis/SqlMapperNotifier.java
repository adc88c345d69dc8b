package spectra.base.sql.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

/**
 * The SqlMapClient of the notifier module: the same database, so the shared SqlMapper client.
 */
public class SqlMapperNotifier {

	/**
	 * The shared SqlMapClient.
	 */
	public static SqlMapClient getSqlMapNotifierInstance() {
		return SqlMapper.getSqlMapInstance();
	}
}
