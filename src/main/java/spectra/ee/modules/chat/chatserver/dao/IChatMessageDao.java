/*
 * Declares persistence of chat messages: two insert variants, update and delete keyed by an int
 * message id, a next key returned as a String, and lookups by chat id that return raw Lists.
 */
package spectra.ee.modules.chat.chatserver.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.chat.model.ChatMessage;

/**
 * DB에 Chat 메시지정보 생성 서비스 DAO 관련 Interface 클래스
 */

public interface IChatMessageDao {

	/**
	 * 메시지정보  저장
	 */
    public void insert(ChatMessage chatMessage) throws SQLException;
    /**
	 * 메시지정보 메뉴얼메시지 전송 저장
	 */
    public void insertMessage(ChatMessage chatMessage) throws SQLException;

	public int updateByPK(ChatMessage chatMessage) throws SQLException;
	
	public int deleteByPK(int chatMessageId) throws SQLException;
	
	public String selectNextKey() throws SQLException;
	
	public List selectByChatId(String chatId) throws SQLException;
	
	public ChatMessage selectByPK(int chatMessageId) throws SQLException;

	public List selectByChatIdMaxProcessSeq(String chatId) throws SQLException;
}
