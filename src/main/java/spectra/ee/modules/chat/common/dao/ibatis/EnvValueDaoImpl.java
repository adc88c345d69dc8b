/*
 * Loads the environment value list for the chat configuration with one parameterless mapped
 * statement on the chat SqlMapClient, returning the rows as iBATIS builds them.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.modules.chat.common.dao.IEnvValueDao;

public class EnvValueDaoImpl implements IEnvValueDao {
	SqlMapClient 	sqlMap = null;

	public EnvValueDaoImpl() {
		sqlMap = SqlMapperChat.getSqlMapChatInstance();
	}

	public List selectEnvValueListForChatConfig() throws SQLException
	{
		return sqlMap.queryForList("EnvValue.selectEnvValueListForChatConfig");
	}
}
