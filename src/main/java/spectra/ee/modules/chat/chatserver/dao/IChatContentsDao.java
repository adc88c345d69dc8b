package spectra.ee.modules.chat.chatserver.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.ChatContents;

/**
 * DB에 Chat 대화정보 생성 서비스 DAO 관련 Interface 클래스
 */

public interface IChatContentsDao {

	/**
	 * 채팅 원문 저장
	 */
    public int insertChatContents(ChatContents chatContents) throws SQLException;
}
