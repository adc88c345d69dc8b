package spectra.ee.modules.chat.chatserver.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.ChatOption;

/**
 * DB에 Chat 옵션을 생성하는 DAO 관련 Interface 클래스
 */

public interface IChatOptionDao {

	/**
	 * 채팅 옵션 입력
	 */
    public void insert(ChatOption chatOption) throws SQLException;
	
	/**
	 * These take the whole ChatOption as key. selectByChatId takes only the chat id.
	 */
	public int updateByPK(ChatOption chatOption) throws SQLException;
	 
	public int deleteByPK(ChatOption chatOption) throws SQLException;
	
	public ChatOption selectByPK(ChatOption chatOption) throws SQLException;
	
	public ChatOption selectByChatId(String chatId) throws SQLException;
	 
	
}
