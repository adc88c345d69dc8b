package spectra.ee.modules.chat.chatserver.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.ChatForwardComment;

/**
 * DB에 Chat 이관 세부정보 생성 서비스 DAO 관련 Interface 클래스
 */

public interface IChatForwardCommentDao {

	/**
	 * 이관정보  저장
	 */
    public void insert(ChatForwardComment chatForwardComment) throws SQLException;
    
	/**
	 * 이관의견 저장
	 */
    public void insertComment(ChatForwardComment chatForwardComment) throws SQLException;
}
