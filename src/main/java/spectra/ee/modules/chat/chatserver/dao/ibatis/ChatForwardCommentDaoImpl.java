/*
 * Writes forward-comment rows through the shared iBATIS client, one mapped statement per method
 * and no explicit transaction, so each insert commits on its own and exceptions propagate
 * unchanged. ChatDaoImpl.forwardChatReject deletes these rows by chat id.
 */
package spectra.ee.modules.chat.chatserver.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.ChatForwardComment;
import spectra.ee.modules.chat.chatserver.dao.IChatForwardCommentDao;

/**
 * Chat 이관 세부정보 생성 서비스 DAO 클래스
 */

public class ChatForwardCommentDaoImpl implements IChatForwardCommentDao {

    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();
    
    /**
     *  @see IChatForwardCommentDao#insert(ChatForwardComment)
     */
    public void insert(ChatForwardComment chatForwardComment)
            throws SQLException {
        sqlMap.insert("ChatForwardComment.insert", chatForwardComment);
    }
    
    /**
     *  @see IChatForwardCommentDao#insertComment(ChatForwardComment)
     */
    public void insertComment(ChatForwardComment chatForwardComment)
            throws SQLException {
        sqlMap.insert("ChatForwardComment.insertComment", chatForwardComment);
    }

}
