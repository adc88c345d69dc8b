/*
 * Stores a chat transcript by splitting its text into pieces and inserting one row per piece, all
 * inside one iBATIS transaction, so a failed piece rolls back the earlier ones. It returns 0 on
 * success, while any failure is logged and rethrown as SQLException.
 */
package spectra.ee.modules.chat.chatserver.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.ChatContents;
import spectra.ee.modules.chat.ChatCommon;
import spectra.ee.modules.chat.chatserver.dao.IChatContentsDao;

/**
 * DB에 Chat 대화정보를 생성하는 DAO 클래스
 */

public class ChatContentsDaoImpl implements IChatContentsDao {
	
	private static Logger logger = Logger.getLoggerInstance(ChatContentsDaoImpl.class.getName());
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

    /**
     * 채팅 원문 저장
     */
    public int insertChatContents(ChatContents chatContents)
            throws SQLException {
        int iResult = 0;
        
        try {
            sqlMap.startTransaction();
            
            String[] strContents = ChatCommon.splitContents(chatContents.getContents());
            int size = strContents.length;
        	
        	// The same ChatContents object is reused. For three pieces it is inserted with
        	// contentsSeq 0, 1 and 2, and afterwards it holds the last piece and seq 2. An empty
        	// array inserts nothing and still returns 0.
        	for (int i = 0; i < size; i++) {
        		chatContents.setContentsSeq(i);
        		chatContents.setContents(strContents[i]);
        		sqlMap.insert("ChatContents.insertChatContents", chatContents);
			}
            
            sqlMap.commitTransaction();
            
            return iResult;
        }
        catch (Exception e) {
            iResult = -100;
            logger.info(LP.EXCEPTION, e.getMessage());
            throw new SQLException();
        } 
        finally {
        	sqlMap.endTransaction();
        }
    }
    
}
