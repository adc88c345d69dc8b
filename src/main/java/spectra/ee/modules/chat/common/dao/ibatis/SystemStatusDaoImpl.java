/*
 * Loads the system status list for the chat configuration with one parameterless statement, using
 * a client taken from SqlMapperChat when the object is built.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.modules.chat.common.dao.ISystemStatusDao;

public class SystemStatusDaoImpl implements ISystemStatusDao {
	private SqlMapClient 	sqlMap = null;

	public SystemStatusDaoImpl() {
		sqlMap = SqlMapperChat.getSqlMapChatInstance();
	}

	public List selectSystemStatusListForChatConfig() throws SQLException
	{
		return sqlMap.queryForList("SystemStatus.selectSystemStatusListForChatConfig");
	}
}
