/*
 * Loads the config property list used for the web configuration through one mapped statement of
 * the chat SqlMapClient.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.modules.chat.common.dao.IConfigPropertyDao;

public class ConfigPropertyDaoImpl implements IConfigPropertyDao {
	SqlMapClient 	sqlMap = null;

	public ConfigPropertyDaoImpl() {
		sqlMap = SqlMapperChat.getSqlMapChatInstance();
	}

	public List selectConfigPropertyListForWebConfig() throws SQLException
	{
		// The statement takes no parameter, so null is passed explicitly.
		return sqlMap.queryForList("ConfigProperty.selectConfigPropertyListForWebConfig",null);
	}

}
