/*
 * Implements IChatDao over a shared iBATIS SqlMapClient, turning chat lifecycle steps into mapped
 * statements on the Chat, ChatProcess, Monitoring and ChatForwardComment maps. Reads and single
 * updates call the client directly. Multi-table steps wrap several statements in startTransaction
 * and commitTransaction, with endTransaction in finally, so a failure before commit rolls all of
 * them back. Several methods take the current time once as a yyyyMMddHHmmss string and reuse it
 * for every row they touch. Failures in the transactional methods are logged at info level and
 * rethrown as a new SQLException.
 */
package spectra.ee.modules.chat.chatserver.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.base.util.DateUtil;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.commons.chat.model.ChatProcess;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.commons.chat.model.form.ChatForm;
import spectra.ee.modules.chat.chatserver.dao.IChatDao;
import spectra.ee.modules.chat.common.service.ChatConfig;

/**
 * Chat 공통 서비스 DAO Implementation 클래스
 */

public class ChatDaoImpl implements IChatDao {
 
    private static Logger logger = Logger.getLoggerInstance(ChatDaoImpl.class.getName());
    /**
     * One client is shared by all instances and fetched when the class loads; iBATIS tracks
     * explicit transactions per calling thread, so callers on different threads each get their
     * own.
     */
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();
    
    /**
     *  @see IChatDao#insert(Chat)
     */
    public void insert(Chat chat) throws SQLException {    	
        // Runs without an explicit transaction, so iBATIS commits the statement on its own;
        // createInboundChat issues the same statement inside its transaction.
        sqlMap.insert("Chat.insert", chat);
    }

    /**
     *  @see IChatDao#updateForwardChat(ChatProcess)
     */
    public int updateForwardChat(ChatProcess chatProcess) throws SQLException {
    	
    	// Returns 0 on success; failures surface only as SQLException.
    	int iRet = 0;
    	
    	try {
    		
    		sqlMap.startTransaction();
    		
    		// A fresh Chat holding only the id, flag FORWARD and the process's updated date, so
    		// the Chat row and the ChatProcess receiver update share one timestamp and one
    		// transaction.
    		Chat chat = new Chat();
    		chat.setChatId(chatProcess.getChatId());
    		chat.setChatFlag("FORWARD");
    		chat.setUpdatedDate(chatProcess.getUpdatedDate());
    		
    		sqlMap.update("Chat.updateChatFlag", chat);
    		sqlMap.update("ChatProcess.updateReceiverAccountIdByPK", chatProcess);
        
    		sqlMap.commitTransaction();
    	}
    	catch (Exception e) {
    		iRet = -100;
    		logger.info(LP.EXCEPTION, e.getMessage());
    		throw new SQLException();
    	}
    	finally {
            sqlMap.endTransaction();
        }
    	
    	return iRet;
    }
    
    /**
     *  @see IChatDao#updateByPK(Chat)
     */
	public int updateByPK(Chat chat) throws SQLException {	
	    // Affected row count of the single statement, run without an explicit transaction.
	    int iRet = sqlMap.update("Chat.updateByPK", chat);
		return iRet;
	}
	
	/**
	 * 상담 비정상 종료
	 */
	public int updateChatAbnormalEnd(Chat chat) throws SQLException {	
	    int iRet = 0;
	    
	    try {
			sqlMap.startTransaction();
	    	
	    	// Only the Chat update's count is returned; the ChatProcess update gets the same chat
	    	// object, but its count is ignored.
	    	iRet = sqlMap.update("Chat.updateChatAbnormalEnd", chat);
	    	
	    	sqlMap.update("ChatProcess.updateChatProcessAbnormalEnd", chat);
	    	
	    	sqlMap.commitTransaction();
	    }
	    catch (Exception e) {
	        iRet = -100;
            logger.info(LP.EXCEPTION, e.getMessage());
            throw new SQLException();
	    }
	    finally {
            sqlMap.endTransaction();
        }
	    
		return iRet;
	}
	
    /**
     * 상담 상태 Update
     */
    public int updateChatFlag(Chat chat) throws SQLException {
        int iRet = 0;
        
        try {
            sqlMap.startTransaction();
            
            // One Chat object drives both tables, so its id and flag reach Chat and ChatProcess
            // alike; the result reflects the Chat statement alone.
            iRet = sqlMap.update("Chat.updateChatFlag", chat);
            
            sqlMap.update("ChatProcess.updateChatFlag", chat);

            sqlMap.commitTransaction();
        }
        catch (Exception e) {
            iRet = -100;
            logger.info(LP.EXCEPTION, e.getMessage());
            throw new SQLException();
        }
        finally {
            sqlMap.endTransaction();
        }
        return iRet;
    }

    /**
     * 상담 상태 및 Outbound 상태 정보 Update
     */
	public int updateChatFlagWithOutbound(Chat chat) throws SQLException {
	    // Single statement, no explicit transaction; returns affected rows.
	    int iRet = sqlMap.update("Chat.updateChatFlagWithOutbound", chat);
		return iRet;
	}
	
    /**
     * 고객정보 수정
     */
    public int updateChatCustomerInfo(Chat chat) throws SQLException {
        int iRet = sqlMap.update("Chat.updateChatCustomerInfo", chat);
        return iRet;
    }

    /**
     *  @see IChatDao#updateChatAccept(Chat)
     */
    public void updateChatAccept(Chat chat) throws SQLException {
        try {
            sqlMap.startTransaction();
            
            // Accept and refuse differ only in the outbound accept flag, Y here and N in
            // updateChatRefuse; both set the monitoring flag to INSIT and copy the monitoring id
            // and updated date from chat.
            Monitoring monitoring = new Monitoring();
            monitoring.setMonitoringId(chat.getMonitoringId());
            monitoring.setMonitoringFlag("INSIT");
            monitoring.setOutboundAcceptFlag("Y");
            monitoring.setUpdatedDate(chat.getUpdatedDate());
            
            // chat is passed as received, so the flag and outbound values the caller set are what
            // the Chat and ChatProcess statements get.
            sqlMap.update("Chat.updateChatFlagWithOutbound", chat);
            
            sqlMap.update("ChatProcess.updateChatFlagByMonitoringId", chat);
            
            sqlMap.update("Monitoring.updateOutboundAcceptFlag", monitoring);
            
            sqlMap.commitTransaction();
        }
        catch (Exception e) {
            logger.info(LP.EXCEPTION, e.getMessage());
            throw new SQLException();
        }
        finally {
            sqlMap.endTransaction();
        }
    }

    /**
     *  @see IChatDao#updateChatRefuse(Chat)
     */
    public void updateChatRefuse(Chat chat) throws SQLException {
        try {
            sqlMap.startTransaction();
            
            // Same three statements as updateChatAccept, with the outbound accept flag N.
            Monitoring monitoring = new Monitoring();
            monitoring.setMonitoringId(chat.getMonitoringId());
            monitoring.setMonitoringFlag("INSIT");
            monitoring.setOutboundAcceptFlag("N");
            monitoring.setUpdatedDate(chat.getUpdatedDate());
            
            sqlMap.update("Chat.updateChatFlagWithOutbound", chat);
            
            sqlMap.update("ChatProcess.updateChatFlagByMonitoringId", chat);
            
            sqlMap.update("Monitoring.updateOutboundAcceptFlag", monitoring);
            
            sqlMap.commitTransaction();
        }
        catch (Exception e) {
            logger.info(LP.EXCEPTION, e.getMessage());
            throw new SQLException();
        }
        finally {
            sqlMap.endTransaction();
        }
    }
    
    public int updateChatImageOpenDate(Chat chat) throws SQLException {
        // Single statement, no explicit transaction; returns affected rows.
        int iRet = sqlMap.update("Chat.updateChatImageOpenDate", chat);
        return iRet;
    }


    /**
     *  @see IChatDao#updateChatWithSystemCancelTime(Chat)
     */
    public void updateChatWithSystemCancelTime(Chat chat) throws SQLException {
        try {
            sqlMap.startTransaction();
            
            // The same chat object feeds three statements, Monitoring, then ChatProcess, then
            // Chat, and all three commit or roll back together.
            sqlMap.update("Monitoring.updateMonitoringWithSystemCancelTime", chat);
            
            sqlMap.update("ChatProcess.updateChatProcessWithSystemCancelTime", chat);
            
            sqlMap.update("Chat.updateChatWithSystemCancelTime", chat);
            
            sqlMap.commitTransaction();
        }
        catch (Exception e) {
            logger.info(LP.EXCEPTION, e.getMessage());
            throw new SQLException();
        }
        finally {
            sqlMap.endTransaction();
        }
    }

    /**
     *  @see IChatDao#updateChatWithSystemCancel(Chat)
     */
    public void updateChatWithSystemCancel(Chat chat) throws SQLException {
        try {
        	// Monitoring gets only the id and updated date, so its statement refreshes the
        	// timestamp while the chat's flag goes to ChatProcess and Chat.
        	Monitoring monitoring = new Monitoring();
        	monitoring.setMonitoringId(chat.getMonitoringId());
        	monitoring.setUpdatedDate(chat.getUpdatedDate());
        	
            sqlMap.startTransaction();
            
            sqlMap.update("ChatProcess.updateChatFlag", chat);
            
            sqlMap.update("Chat.updateChatFlag", chat);
            
            sqlMap.update("Monitoring.updateUpdatedDate", monitoring);
            
            sqlMap.commitTransaction();
        }
        catch (Exception e) {
            logger.info(LP.EXCEPTION, e.getMessage());
            throw new SQLException();
        }
        finally {
            sqlMap.endTransaction();
        }
    }
    
    /**
     *  @see IChatDao#updateChatFlagBeforeChatFlag(String, String, String, String)
     */
    public int updateChatFlagBeforeChatFlag(String chatId, String accountId, String beforeChatFlag, String chatFlag) throws SQLException {
        int iRet = 0;
        try {
        	// Taken once, so updatedDate and, for CHATING, chatStartDate hold the identical value.
        	String strCurrentDate = DateUtil.getCurrDate("yyyyMMddHHmmss");
        	
            sqlMap.startTransaction();
            
            ChatForm chatForm = new ChatForm();
            chatForm.setChatId(chatId);
            chatForm.setAccountId(accountId);
            chatForm.setBeforeChatFlag(beforeChatFlag);
            chatForm.setChatFlag(chatFlag);
            // Only the exact flag CHATING records a start date; any other target flag leaves
            // chatStartDate unset. A null chatFlag throws NullPointerException here, after the
            // transaction opened, and the catch turns it into SQLException.
            if (chatFlag.equals("CHATING")) {
            	chatForm.setChatStartDate(strCurrentDate);
			}
            chatForm.setUpdatedDate(strCurrentDate);
                
            // The returned count comes from the Chat statement alone, so 0 means that statement
            // affected no rows.
            iRet = sqlMap.update("Chat.updateChatFlagBeforeChatFlag", chatForm);
            
            sqlMap.update("ChatProcess.updateChatFlagBeforeChatFlag", chatForm);
            
            sqlMap.commitTransaction();
        }
        catch (Exception e) {
            iRet = -100;
            logger.info(LP.EXCEPTION, e.getMessage());
            throw new SQLException();
        }
        finally {
            sqlMap.endTransaction();
        }
        return iRet;
    }
    
    /**
     *  @see IChatDao#deleteByPK(String)
     */
	public int deleteByPK(String chatId) throws SQLException {
	    // Runs the mapped statement Chat.deleteByPK and returns its affected row count.
	    int iRet = sqlMap.update("Chat.deleteByPK", chatId);
		return iRet;
	}
	
	public String selectNextKey() throws SQLException {
		// Returns whatever the Chat.selectNextKey statement yields, cast to String; queryForObject
		// gives null when no row comes back.
		return (String) sqlMap.queryForObject("Chat.selectNextKey");
	}

	/**
	 *  @see IChatDao#selectByChatIdChaFlags(ChatForm)
	 */
	public List selectByChatIdChaFlags(ChatForm chatForm) throws SQLException {
        // Raw List; element type is set by the mapped statement.
        List listChat = sqlMap.queryForList("Chat.selectByChatIdChaFlags", chatForm);
		return listChat;
	}
	
	public Chat selectChatRequestByMonitoringId(String monitoringId) throws SQLException {
		// queryForObject yields null when no row matches, so callers must handle null.
		return (Chat)sqlMap.queryForObject("Chat.selectChatRequestByMonitoringId", 
				monitoringId);
	}
	
	public Chat selectChatByMonitoringId(Chat chat) throws SQLException {
        // Null when no row matches, as with the other single-row lookups here.
        return (Chat)sqlMap.queryForObject("Chat.selectChatByMonitoringId", chat);
	}
	
	public Chat selectActiveChatByMonitoringId(Chat chat) throws SQLException {
        return (Chat)sqlMap.queryForObject("Chat.selectActiveChatByMonitoringId", 
        		chat);
	}
	

	public List selectActiveChatByAccountId(Chat chat) throws SQLException {
        List listChat = 
            sqlMap.queryForList("Chat.selectActiveChatByAccountId", chat);
		return listChat;
	}
	
	public List selectBeforeChatWait(Chat chat) throws SQLException {
        List listChat = 
            sqlMap.queryForList("Chat.selectBeforeChatWait", chat);
		return listChat;
	}
	public int selectCountByMonitoringId(Chat chat) throws SQLException {
        // The mapped result is cast to Integer and then unboxed.
        Integer intRet = (Integer)sqlMap.queryForObject("Chat.selectCountByMonitoringId", 
        		chat);
		return intRet.intValue();
	}
	

	public int selectCountByAccountId(String accountId) throws SQLException {
        Integer intRet = (Integer)sqlMap.queryForObject("Chat.selectCountByAccountId", 
        		accountId);
		return intRet.intValue();
	}
	
    public Chat selectByPK(String chatId) throws SQLException {
        // Null when no chat has this id.
        return (Chat)sqlMap.queryForObject("Chat.selectByPK", chatId);
    }
	
	/**
	 *  @see IChatDao#forwardChatAccept(Chat)
	 */
	public int forwardChatAccept(Chat chat) throws SQLException {
		int iResult = 0;
		
		try {
			sqlMap.startTransaction();
			
			// One timestamp is shared by the Monitoring update, the ended process, the new process
			// row and the chat update.
			String strCurrentDate = DateUtil.getCurrDate("yyyyMMddHHmmss");
			
			Monitoring monitoring = new Monitoring();
			monitoring.setChatId(chat.getChatId());
			monitoring.setUpdatedDate(strCurrentDate);
			
			// forwardChat carries flag FOWDEND plus an end date and is handed to the ChatProcess
			// statement, while the Chat table is updated from the caller's chat.
			Chat forwardChat = new Chat();
			forwardChat.setChatId(chat.getChatId());
			forwardChat.setChatFlag("FOWDEND");
			forwardChat.setChatEndDate(strCurrentDate);
			forwardChat.setUpdatedDate(strCurrentDate);
			
			// Describes the new process row with flag CHATING.
			ChatProcess chatProcessInsert = new ChatProcess();
			chatProcessInsert.setChatId(chat.getChatId());
			chatProcessInsert.setChatFlag("CHATING");
			chatProcessInsert.setUpdatedDate(strCurrentDate);
			
			// The caller's Chat is changed in place: after return its chatFlag is CHATING and
			// updatedDate is the new timestamp.
			chat.setChatFlag("CHATING");
			chat.setUpdatedDate(strCurrentDate);
			
			// 이관완료 상태 Update
			sqlMap.update("ChatProcess.updateChatFlag", forwardChat);
			// 이관 처리자 정보 Update
			sqlMap.update("Chat.updateChatFlagNodeId", chat);
			// 이관처리 이력정보 Insert
			sqlMap.update("ChatProcess.insertForward", chatProcessInsert);
			
            // Monitoring is matched through chatId, the only key set on it.
            sqlMap.update("Monitoring.updateMonitoringProcessSeq", monitoring);

			sqlMap.commitTransaction();
		}
		catch (Exception e) {
			iResult = -100;
			logger.info(LP.EXCEPTION, e.getMessage());
			throw new SQLException();
		}
		finally {
			sqlMap.endTransaction();
		}
		
		return iResult;
	}

	/**
	 *  @see IChatDao#forwardChatReject(Chat)
	 */
	public int forwardChatReject(Chat chat) throws SQLException {
		int iResult = 0;
		
		try {
			sqlMap.startTransaction();
			
			String strCurrentDate = DateUtil.getCurrDate("yyyyMMddHHmmss");
			
			// The caller's Chat is changed in place here as well.
			chat.setChatFlag("CHATING");
            chat.setUpdatedDate(strCurrentDate);
			
			ChatProcess chatProcess = new ChatProcess();
			chatProcess.setChatId(chat.getChatId());
			chatProcess.setChatFlag("CHATING");
			// Empty strings, not null, are written for the receiver account and node.
			chatProcess.setReceiverAccountId("");
			chatProcess.setReceiverNodeId("");
			chatProcess.setUpdatedDate(strCurrentDate);
			
			// 상담상태를 대화중으로 변경한다.
			sqlMap.update("Chat.updateChatFlag", chat);
			// 이관중인 NodeId, AccountId Clear
			sqlMap.update("ChatProcess.updateReceiverAccountIdByPK", chatProcess);
			
			// 이관의견을 삭제한다.
			sqlMap.delete("ChatForwardComment.deleteByPK", chat.getChatId());
			
			sqlMap.commitTransaction();
		}
		catch (Exception e) {
			iResult = -100;
			logger.info(LP.EXCEPTION, e.getMessage());
			throw new SQLException();
		}
		finally {
			sqlMap.endTransaction();
		}
		
		return iResult;
	}
	
	public int createInboundChat(
			String domainId
			, String nodeId
			, Monitoring monitoringInfo
			, String chatId
			, int pageNavigationId
			) throws SQLException {
        int iRet = 0;
        
        try {
            // One timestamp serves as connect, start and updated date across all three rows.
            String strCurrentDate = DateUtil.getCurrDate("yyyyMMddHHmmss");
            
            sqlMap.startTransaction();
            
			// The new chat starts with flag START, type SVCHI, delete flag N, image id ALL and
			// accountId set to the literal {NO-AGENT}. Customer fields are copied from
			// monitoringInfo, and the nickname comes from the domain setting
			// CHT_CUSTOMER_NICKNAME.
			Chat chat = new Chat();
			
			chat.setChatId(chatId);
			chat.setMonitoringId(monitoringInfo.getMonitoringId());
			chat.setNodeId(nodeId);
			chat.setDomainId(domainId);
			chat.setChatType("SVCHI");
			chat.setChatFlag("START");
            chat.setDeleteFlag("N");
            chat.setChatImageId("ALL");
            chat.setPageNavigationId(pageNavigationId);
			chat.setConnectDate(strCurrentDate);
			chat.setUpdatedDate(strCurrentDate);
			chat.setAccountId("{NO-AGENT}");
			chat.setCustomerIp(monitoringInfo.getCustomerIp());
			chat.setCustomerEmail(monitoringInfo.getCustomerEmail());
			chat.setCustomerName(monitoringInfo.getCustomerName());
			chat.setCustomerTel(monitoringInfo.getCustomerTel());
			chat.setCustomerNo(monitoringInfo.getCustomerNo());
			chat.setCustomerId(monitoringInfo.getCustomerId());
			chat.setCustomerNickname(ChatConfig.getEnvValue(domainId, "CHT_CUSTOMER_NICKNAME"));
			chat.setInputKeyword(monitoringInfo.getInputKeyword());
            
			ChatProcess chatProcess = new ChatProcess();
			
			chatProcess.setChatId(chatId);
			// ChatProcess and Monitoring both get processSeq 0, so the chat's first process row
			// and its monitoring record carry the same sequence.
			chatProcess.setProcessSeq(0);
			chatProcess.setNodeId(nodeId);
			chatProcess.setDomainId(domainId);
			chatProcess.setChatFlag("START");
			chatProcess.setStartDate(strCurrentDate);
			chatProcess.setUpdatedDate(strCurrentDate);

			//CHT_MONITORING_USE_FLAG 환경변수값 (기본값 Y)
			//Y : INSIT
			//N : CLOSE
			Monitoring monitoring = new Monitoring();
	        monitoring.setMonitoringId(monitoringInfo.getMonitoringId());
	        // Only the exact value N gives CLOSE. An unset key defaults to Y and gives INSIT, and
	        // so do lowercase n or any other value.
	        if("N".equals(ChatConfig.getEnvValue(domainId, "CHT_MONITORING_USE_FLAG","Y"))) {
		    	monitoring.setMonitoringFlag("CLOSE");
		    }
		    else {
		    	monitoring.setMonitoringFlag("INSIT");
		    }
	        monitoring.setChatId(chatId);
            monitoring.setProcessSeq(0);
            monitoring.setUpdatedDate(strCurrentDate);

			sqlMap.insert("Chat.insert", chat);
			sqlMap.insert("ChatProcess.insert", chatProcess);

			// The returned count is the Monitoring update's, not the inserts'; a failure in any of
			// the three statements rolls all back.
			iRet = sqlMap.update("Monitoring.updateChatIdByPK", monitoring);

            sqlMap.commitTransaction();
        }
        catch (Exception e) {
            iRet = -100;
            logger.info(LP.EXCEPTION, e.getMessage());
            throw new SQLException();
        }
        finally {
            sqlMap.endTransaction();
        }
        return iRet;
    }
}
