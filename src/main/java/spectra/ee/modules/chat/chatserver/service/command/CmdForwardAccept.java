/*
 * Accepts a chat forwarded from one agent to another. process asks the chat DAO to hand the chat
 * to the accepting agent; only when that returns 0 does it delete the chat's forward rejections,
 * save the online contents and send the "TFWDEND" template to both agents' channels, with the chat
 * marked "CHATING" and the forward marked "FOWDEND". The accepting agent's photo file name and
 * photo setting travel with the message. It returns 0 on success, and -100 if the accept update
 * fails or any exception occurs.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.account.model.AccountPropertyValue;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.ChatCommon;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatRejectDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.common.dao.ibatis.AccountDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.AccountPropertyValueDaoImpl;
import spectra.ee.modules.chat.common.service.CommonService;

public class CmdForwardAccept extends Command {
	
	private static Logger logger = Logger.getLoggerInstance(CmdForwardAccept.class.getName());
	public int type = 0;
	private ChannelManager channelManager=ChannelManager.getInstance();	
	
	public CmdForwardAccept(Properties param, String channelId) 
	{
		super(param, channelId);
		logger.info("CmdForwardAccept is created!");
		logger.info("message : "+message);
		logger.info("domainId : "+this.domainId);
		logger.info("chatId : "+this.chatId);
		logger.info("accountId :"+this.accountId);
	}

	/**
	 * 채팅전달 수락
	 * @return	int	상태(0 : 성공)
	 */
	public int process()
	{
		logger.debug(LP.BEGIN);
		int iResult = -100;
		PersistenceQueue dbQueue=null;

		try{
			// receiverId is the forwarding agent and accountId the accepting one; each channel id
			// is derived from the agent's id.
			String forwardChannelId = ChatCommon.getChannelId(receiverId);
			String accountChannelId = ChatCommon.getChannelId(accountId);
					
			logger.debug(LP.NOTE,"전달을 한 상담원 >>> "+receiverId+" 의 "+forwardChannelId+", 전달을 수락한(받은) 상담원>>> "+accountId+" 의 "+accountChannelId);
			
			/******************************************************************************************************/
			// 1. 전달종료
			/******************************************************************************************************/
			ChatDaoImpl chatDao= new ChatDaoImpl(); 
			Chat chat = new Chat();
			chat.setAccountId(accountId);
			chat.setChatId(chatId);
			chat.setNodeId(nodeId);
			chat.setUpdatedBy(accountId);
			
			// The DAO result becomes this method's result, so any non-zero value skips every later
			// step and ends in -100.
			iResult=chatDao.forwardChatAccept(chat);

			if (iResult == 0)
			{
				/******************************************************************************************************/
				// 2. 전달거절 삭제. 
				/******************************************************************************************************/
				ChatRejectDaoImpl chatChatRejectDao= new ChatRejectDaoImpl();
				chatChatRejectDao.deleteByChatId(chatId);
				
				/******************************************************************************************************/
				// 2. DB 업데이트
				/******************************************************************************************************/
				// 2.1 메시지 저장
				dbQueue=new PersistenceQueue();
				boolean bRet =dbQueue.saveOnlineChatContents(chatId);
				// A failed save is only logged; the messages are still sent.
				if (!bRet)
				{
					logger.error("Fail to save foward contents chatId -"+chatId);
				}
				
				/******************************************************************************************************/
				// 3. Queue 전송 
				/******************************************************************************************************/
				// 3.1 채널 정보 가져오기 - 전달한 사람
				Channel ch = channelManager.getChannel(forwardChannelId);
				// 3.2 채널 정보 가져오기 - 전달을 받은사람 
				Channel chAgent = channelManager.getChannel(accountChannelId);
				
				// 3.3 메시지 전송 
				this.message=toHTML();
				this.chatFlag="CHATING";
				this.forwardFlag="FOWDEND";
				
				AccountDaoImpl accountDao= new AccountDaoImpl();
				Account account=accountDao.selectByPK(accountId);
				this.photoFileName = account.getPhotoFilename();
				
				AccountPropertyValueDaoImpl accountPropertyValueDaoImpl=new AccountPropertyValueDaoImpl();
				AccountPropertyValue accountPropertyValue=accountPropertyValueDaoImpl.selectByPK(accountId,"PROP0000000104");
				
				// With no stored value for this property the photo setting defaults to "N".
				if (accountPropertyValue != null) {
					this.photoUseInChat = accountPropertyValue.getValue();
				} else {
					this.photoUseInChat = "N";
				}

				// The accepting agent is sent first because this same command object is sent twice
				// and its accountId is switched to the forwarding agent just below, before the
				// second send.
				chAgent.sendMessage(this);
				
				this.accountId=receiverId;  // 수신자로 바꿈, 전달한 사람에게 보내기 위해서...
				ch.sendMessage(this);

				dbQueue = null;
				
				iResult = 0;
			}else{
				iResult = -100;
			}
		}
		catch(Exception e){
			logger.error(LP.EXCEPTION,e);
			iResult = -100;
			return iResult;
		}

		return iResult;		
	}
	
	public int getType() {
		return this.type;
	}
	public String name() {
		return "FOWDAWT";
	}
	public String toHTML()
	{
		CommonService commonService = new CommonService();
		return commonService.selectTemplateContents(this.chatId, this.domainId, "TFWDEND");
	}
}
