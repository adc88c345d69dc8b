package spectra.ee.modules.chat.chatserver.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.chat.model.ChatReject;

/**
 * DB에 Chat 거부 Account 생성 서비스 DAO Interface
 */

public interface IChatRejectDao {
	
	/**
	 * 상담거부 이력 저장
	 * @param chatReject
	 * @throws SQLException
	 */
	public int insert(ChatReject chatReject) throws SQLException;
	
	/**
	 * 상담거부 이력 삭제
	 * @param chatId
	 * @param accountId
	 * @throws SQLException
	 */
	public int deleteByPK(
			String chatId
			, String accountId
			) throws SQLException;
	

	
    /**
     * 상담거부 이력 삭제
     * @param chatId
     * @throws SQLException
     */
	public int deleteByChatId(
			String chatId
			) throws SQLException;

	/**
	 * 상담거부 이력 상세조회
	 * @param chatId
	 * @param accountId
	 * @throws SQLException
	 */
	public ChatReject selectByPK(
			String chatId
			, String accountId
			) throws SQLException;

    /**
     * 상담에 대한 거부 계정정보 조회
     * @param chatId 채팅 Id
     * @throws SQLException
     */
	public List selectChatRejectAccountIdListByChatId(
			String chatId
			) throws SQLException;
	

	
}
