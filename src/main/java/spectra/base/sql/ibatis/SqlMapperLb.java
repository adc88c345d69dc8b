package spectra.base.sql.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

/**
 * The SqlMapClient of the lb module: the same database, so the shared SqlMapper client.
 */
public class SqlMapperLb {

	/**
	 * The shared SqlMapClient.
	 */
	public static SqlMapClient getSqlMapInstance() {
		return SqlMapper.getSqlMapInstance();
	}
}
