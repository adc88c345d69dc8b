/*
 * Writes, changes, deletes and reads chat message rows. Each method hands one statement from the
 * ChatMessage namespace to a single shared iBATIS SqlMapClient. The class keeps no state except
 * that static client, so each call stands alone. Any SQLException from the client goes straight to
 * the caller.
 */
package spectra.ee.modules.chat.chatserver.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.ChatMessage;
import spectra.ee.modules.chat.chatserver.dao.IChatMessageDao;

public class ChatMessageDaoImpl implements IChatMessageDao {

    /** sqlMap 객체를 인스턴스화 한다. */
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

    public void insert(ChatMessage chatMessage) throws SQLException {
        sqlMap.insert("ChatMessage.insert", chatMessage);
    }

    public void insertMessage(ChatMessage chatMessage) throws SQLException {
        sqlMap.insert("ChatMessage.insertMessage", chatMessage);
    }

    public int updateByPK(ChatMessage chatMessage) throws SQLException {
        int iRet = sqlMap.update("ChatMessage.updateByPK", chatMessage);

        return iRet;
    }

    public int deleteByPK(int chatMessageId) throws SQLException {
        // The int id is turned into a String by concatenation before binding, so an id of 42
        // reaches the statement as "42".
        int iRet = sqlMap.delete("ChatMessage.deleteByPK", chatMessageId + "");

        return iRet;
    }

    public String selectNextKey() throws SQLException {
        // Casts the statement's single result to String; queryForObject gives null when no row
        // comes back.
        String ret = (String) sqlMap.queryForObject("ChatMessage.selectNextKey");

        return ret;
    }

    public List selectByChatId(String chatId) throws SQLException {

        List listMessage = sqlMap.queryForList("ChatMessage.selectByChatId", chatId + "");

        return listMessage;
    }

    public ChatMessage selectByPK(int chatMessageId) throws SQLException {

        // The id is passed as a String, as in deleteByPK, and the result is null if no message
        // matches.
        ChatMessage rows = (ChatMessage) sqlMap.queryForObject("ChatMessage.selectByPK", chatMessageId + "");

        return rows;
    }

    public List selectByChatIdMaxProcessSeq(String chatId) throws SQLException {
        List listMessage = sqlMap.queryForList("ChatMessage.selectByChatIdMaxProcessSeq", chatId + "");

        return listMessage;
    }
}
