/*
 * Handles a participant leaving a chat channel. Observers only have their own queue removed;
 * otherwise process reads the chat row, moves its flag to an end state chosen by the current flag,
 * announces the exit with the "TCUSEND" template on the channel, saves the online chat contents,
 * waits half a second and removes the queue keyed by monitoringId. Chats in any other state are
 * left untouched.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.common.service.CommonService;

public class CmdExitChannel extends Command {
	
	private static Logger logger = Logger.getLoggerInstance(CmdExitChannel.class.getName());
    private final int type = 0;
	private ChannelManager channelManager=ChannelManager.getInstance();		
    
	public CmdExitChannel(Properties param, String channelId) 
	{
		super(param, channelId);
		logger.info("CmdExitChannel is created!");
		logger.info("channelId : "+this.channelId);
		logger.info("chatId : "+this.chatId);
		logger.info("accountId : "+this.accountId);
	}

	public int process()
	{
		logger.debug(LP.BEGIN);
		int iResult = -100;
		PersistenceQueue dbQueue=null;
		
		try{
			// Observers return 0 here without touching the chat row; their queue key is "OBSERVER"
			// followed by chatId and senderId.
			if (monitoringId.equals("OBSERVER"))
			{
				// OBSERVER인 경우 메시지 큐를 삭제한다. 
				String strChatlId=this.chatId;
				
				Channel channel = channelManager.getChannel(channelId);
				channel.removeQueue("OBSERVER"+strChatlId+senderId);
				logger.info("OBSERVER Queue Remove ... "+"OBSERVER"+strChatlId+senderId);
				return 0;
			}
			/******************************************************************************************************/
			// chatFlag를 변경한다.
			/******************************************************************************************************/
			ChatDaoImpl chatDao= new ChatDaoImpl(); 
			Chat chat = chatDao.selectByPK(chatId);
			// The account id is taken from the chat row, replacing the one from the request, and
			// is the one used in the updates and the log line below.
			this.accountId = chat.getAccountId();

			String strUpdatedDate = DateUtil.getCurrDateTimeStamp();	
			// ROUTING or WAITING becomes "WAITEND", CHATING becomes "HOLDEND" and FORWARD becomes
			// "FOWDABN"; each sets end and update date to the same timestamp.
			if(chat.getChatFlag().equals("ROUTING") ||chat.getChatFlag().equals("WAITING")){
				chat.setChatFlag("WAITEND");
				chat.setChatEndDate(strUpdatedDate);
				chat.setUpdatedDate(strUpdatedDate);
				chatDao.updateChatFlag(chat);	
				logger.debug("채팅중 종료 updateChatFlag : "+chatId+", "+chatId+" >>>"+chat.getChatFlag());	
			} else if (chat.getChatFlag().equals("CHATING")){
				chat.setChatId(chatId); 
				chat.setChatFlag("HOLDEND");
				chat.setAccountId(accountId);
				chat.setChatEndDate(strUpdatedDate);
				chat.setUpdatedDate(strUpdatedDate);
				chatDao.updateChatFlag(chat);	
				logger.debug("채팅중 종료 updateChatFlag : "+chatId+", "+chatId+" >>>"+chat.getChatFlag());	
			} 
			else if (chat.getChatFlag().equals("FORWARD")){
				chat.setChatId(chatId); 
				chat.setChatFlag("FOWDABN");
				chat.setAccountId(accountId);
				chat.setChatEndDate(strUpdatedDate);
				chat.setUpdatedDate(strUpdatedDate);
				chatDao.updateChatFlag(chat);	
				logger.debug("전달중 종료 updateChatFlag : "+chatId+", "+chatId+" >>>"+chat.getChatFlag());
			} else {
				logger.info("이미 채팅이 종료되었습니다. : "+chatId+", "+chatId+" >>>"+chat.getChatFlag());
				return 0;
			}

			/******************************************************************************************************/
			// 채널을 얻어온다
			/******************************************************************************************************/
			Channel channel = channelManager.getChannel(channelId);
			
			logger.info(LP.NOTE,senderName+"("+senderId+") is exit from channel "+channel.getChannelId()+", domainId : "+domainId+", accountId : "+accountId);
			this.message=toHTML();
			channel.sendMessage(this);
		
			// 메시지 전송 후 채팅 내용을 DB에 저장한다.
			dbQueue=new PersistenceQueue();
			dbQueue.saveOnlineChatContents(chatId);

			// 메시지 전송 후 잠시 기다린 뒤 큐를 삭제한다. 
			Thread.sleep(500);
			channel.removeQueue(this.monitoringId);
			
		}catch(Exception e)
		{ 
			// Exceptions are only logged: the steps after the failing one are skipped and the
			// method still returns 0.
			logger.error(LP.EXCEPTION,e.getMessage());
		}

		iResult = 0;
		dbQueue=null;

		logger.debug(LP.END);

		return iResult;	
	}
	
	public String getMessage() {
		return this.message;
	}
	public int getType() {
		return this.type;
	}

	public String name() {
		return "EXITCHN";
	}
	public String toHTML()
	{
		CommonService commonService= new CommonService();
		String strTemplate=commonService.selectTemplateContents(this.chatId, this.domainId, "TCUSEND");
		
		return strTemplate;	
	}
}
