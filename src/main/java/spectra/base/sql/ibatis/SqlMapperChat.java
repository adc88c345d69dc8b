package spectra.base.sql.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

/**
 * The SqlMapClient of the chat module: the same database, so the shared SqlMapper client.
 */
public class SqlMapperChat {

	/**
	 * The shared SqlMapClient.
	 */
	public static SqlMapClient getSqlMapChatInstance() {
		return SqlMapper.getSqlMapInstance();
	}
}
