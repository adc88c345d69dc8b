/*
 * Returns the script value rows recorded for one chat, passing the chat id as the only parameter
 * of the mapped statement.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.modules.chat.common.dao.IScriptDao;

public class ScriptDaoImpl implements IScriptDao {
	private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

	public List selectChatScriptValues(String chatId) throws SQLException {
		List ret = sqlMap.queryForList("Script.selectChatScriptValues", chatId);
		return ret;
	}

}
