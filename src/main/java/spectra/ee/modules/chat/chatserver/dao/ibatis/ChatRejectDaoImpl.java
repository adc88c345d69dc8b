/*
 * Manages chat reject rows, each keyed by a chat id and an account id, through the shared chat
 * SqlMapClient. Key lookups and deletes build a new ChatReject holding just the ids, so those
 * statements bind a ChatReject object. The account-list query binds the plain chat id string
 * instead. Insert and delete-by-chat log their input before running SQL.
 */
package spectra.ee.modules.chat.chatserver.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.ChatReject;
import spectra.ee.modules.chat.chatserver.dao.IChatRejectDao;

public class ChatRejectDaoImpl implements IChatRejectDao {

    /** logger 객체를 인스턴스화 한다. */
    private static Logger logger = Logger.getLoggerInstance(ChatRejectDaoImpl.class.getName());
    /** sqlMap 객체를 인스턴스화 한다. */
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

    public int insert(ChatReject chatReject) throws SQLException {
        // Reads the ids for the log line before any SQL runs, so a null chatReject fails here with
        // a NullPointerException.
        logger.info(LP.BEGIN,"chatId : " + chatReject.getChatId() + ", accountId : " + chatReject.getAccountId());

        int iResult = 0;

        // Any failure from the insert, checked or runtime, is logged by its message and rethrown
        // as a new SQLException that carries no message or cause.
        try {
            sqlMap.insert("ChatReject.insert", chatReject);

        } catch (Exception e) {
            iResult = -100;
            logger.info(LP.EXCEPTION, e.getMessage());
            throw new SQLException();
        }

        // Reached only after a successful insert, so this always returns 0.
        return iResult;
    }

    public int deleteByPK(String chatId, String accountId) throws SQLException {
        ChatReject chatReject = new ChatReject();
        chatReject.setChatId(chatId);
        chatReject.setAccountId(accountId);

        // The result is the row count the client reports for this delete.
        int iResult = sqlMap.delete("ChatReject.deleteByPK", chatReject);

        return iResult;
    }

    public int deleteByChatId(String chatId) throws SQLException {
        logger.info(LP.BEGIN,"chatId : " + chatId);

        ChatReject chatReject = new ChatReject();
        // Only chatId is set on the parameter, so accountId keeps whatever value ChatReject's
        // constructor gives it.
        chatReject.setChatId(chatId);

        int iResult = sqlMap.delete("ChatReject.deleteByChatId", chatReject);

        return iResult;
    }

    public ChatReject selectByPK(String chatId, String accountId) throws SQLException {
        ChatReject chatReject = new ChatReject();
        chatReject.setChatId(chatId);
        chatReject.setAccountId(accountId);

        return (ChatReject) sqlMap.queryForObject("ChatReject.selectByPK", chatReject);
    }

    public List selectChatRejectAccountIdListByChatId(String chatId) throws SQLException {

        List listChatReject = sqlMap.queryForList("ChatReject.selectChatRejectAccountIdListByChatId", chatId);

        return listChatReject;
    }

}
