/*
 * Inserts chat process rows and updates a chat's flag. Each method runs one ChatProcess-namespace
 * statement on the shared chat SqlMapClient.
 */
package spectra.ee.modules.chat.chatserver.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.commons.chat.model.ChatProcess;
import spectra.ee.modules.chat.chatserver.dao.IChatProcessDao;

public class ChatProcessDaoImpl implements IChatProcessDao {
    /** sqlMap 객체를 인스턴스화 한다. */
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

    public void insert(ChatProcess chatProcess) throws SQLException {
        sqlMap.insert("ChatProcess.insert", chatProcess);
    }

    public int updateChatFlag(Chat chat) throws SQLException {
        // Takes a Chat, not a ChatProcess, as its parameter; the returned int is the number of
        // rows the statement changed.
        int iRet = sqlMap.update("ChatProcess.updateChatFlag", chat);

        return iRet;
    }

}
