/*
 * Declares the chat-record operations the chat server uses: inserts, flag transitions, customer
 * and outbound updates, deletes, and lookups by chat, monitoring or account id. ChatDaoImpl runs
 * each multi-table transition (forwarding, accept/refuse, cancel, abnormal end, inbound creation)
 * as one transaction spanning Chat, ChatProcess and Monitoring, and reports failure only as
 * SQLException.
 */
package spectra.ee.modules.chat.chatserver.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.chat.model.Chat;
import spectra.ee.commons.chat.model.ChatProcess;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.commons.chat.model.form.ChatForm;

/**
 * DB에 Chat 상담정보 생성 서비스 DAO 관련 Interface 클래스
 */

public interface IChatDao {

	/**
	 * 상담정보 저장
	 */
    public void insert(Chat chat) throws SQLException;
    
    public int updateForwardChat(ChatProcess chatProcess) throws SQLException;
    
	public int updateByPK(Chat chat) throws SQLException;
	
	public int updateChatAbnormalEnd(Chat chat) throws SQLException;

	public int updateChatFlag(Chat chat) throws SQLException;

	public int updateChatFlagWithOutbound(Chat chat) throws SQLException;

	public int updateChatCustomerInfo(Chat chat) throws SQLException;

    public void updateChatAccept(Chat chat) throws SQLException;

    public void updateChatRefuse(Chat chat) throws SQLException;

    public int updateChatImageOpenDate(Chat chat) throws SQLException;

    public void updateChatWithSystemCancelTime(Chat chat) throws SQLException;

    public void updateChatWithSystemCancel(Chat chat) throws SQLException;

    /**
     * beforeChatFlag travels with the new flag to both statements; the implementation stamps the
     * current time and also sets a start date when the new flag is CHATING.
     */
    public int updateChatFlagBeforeChatFlag(String chatId, String accountId, String beforeChatFlag, String chatFlag) throws SQLException;
	
	public int deleteByPK(String chatId) throws SQLException;
	
	public String selectNextKey() throws SQLException;
	
	/**
	 * Returns a raw List whose element type is fixed by the mapped statement.
	 */
	public List selectByChatIdChaFlags(ChatForm chatForm) throws SQLException;
	
	public Chat selectChatRequestByMonitoringId(String monitoringId) throws SQLException;

    public Chat selectChatByMonitoringId(Chat chat) throws SQLException;

	public Chat selectActiveChatByMonitoringId(Chat chat) throws SQLException;
	
	public List selectActiveChatByAccountId(Chat chat) throws SQLException;
	
	public List selectBeforeChatWait(Chat chat) throws SQLException;
	
	public int selectCountByMonitoringId(Chat chat) throws SQLException;

	public int selectCountByAccountId(String accountId) throws SQLException;
	
    public Chat selectByPK(String chatId) throws SQLException;
	
	/**
	 * In ChatDaoImpl both accept and reject change the passed Chat in place, leaving its flag
	 * CHATING and its updated date set to the call time.
	 */
	public int forwardChatAccept(Chat chat) throws SQLException;
	
	public int forwardChatReject(Chat chat) throws SQLException;
	
	/**
	 * pageNavigationId is stored on the new chat, and the result is the row count of the
	 * Monitoring update.
	 */
	public int createInboundChat(String domainId, String nodeId, Monitoring monitoringInfo, String chatId, 
			int pageNavigationId) throws SQLException;
}
