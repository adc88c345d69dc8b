/*
 * Ends a waiting chat as a timeout: process loads the chat row, sets its flag to "TIMEOUT" with
 * the current time as end and update date, saves it, then sends the "TREJECT" template to this
 * command's channel and removes the customer's queue keyed by monitoringId. It returns 0 on
 * success and -100 on any exception, with the steps after the failing one skipped.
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

public class CmdCloseChat extends Command { 
	private static Logger logger = Logger.getLoggerInstance(CmdCloseChat.class.getName());
	private final int type = 0;
	private ChannelManager channelManager=ChannelManager.getInstance();	
	
	public CmdCloseChat(Properties param, String channelId) 
	{
		super(param, channelId);	
		logger.info("CmdCloseChat is created!");
		logger.info("message : "+message);
		logger.info("domainId : "+this.domainId);
		logger.info("chatId : "+this.chatId);
		logger.info("accountId :"+this.accountId);
	}
	
	/* 채팅을 TIMEOUT 상태로 종료하고 고객에게 알린 뒤 고객의 큐를 삭제한다.
	 */
	public int process()
	{
		logger.debug(LP.BEGIN);
		int iResult=-100;

		try{
			String strCurrentDate = DateUtil.getCurrDate("yyyyMMddHHmmss");
			ChatDaoImpl chatDao= new ChatDaoImpl(); 
			Chat chat=new Chat();
			// A missing row makes the next setter fail, so -100 is returned before anything is
			// written or sent.
			chat=chatDao.selectByPK(chatId);
			chat.setChatFlag("TIMEOUT");
			chat.setChatEndDate(strCurrentDate);
			chat.setUpdatedDate(strCurrentDate);			
			chatDao.updateChatFlag(chat);
			
			Channel chCustomer= channelManager.getChannel(this.channelId);
			this.chatFlag = "TIMEOUT";
			this.message=toHTML();
			// The message is sent before the customer's queue is removed from the channel.
			chCustomer.sendMessage(this);
			chCustomer.removeQueue(monitoringId);
		}catch(Exception e){
			logger.error(LP.EXCEPTION,e.getMessage());
			return iResult;
		}
		
		iResult = 0;	
		logger.info(LP.NOTE,"고객이 채팅대기를 일정시간, 횟수가 넘어서, 시스템에서 자동으로 채팅을 종료합니다. TimeOut.");
		logger.debug(LP.END);
		return iResult;
	}
	public int getType() {
		return this.type;
	}

	public String name() {
		return "WAITEND";
	}

	public String toHTML()
	{
		CommonService commonService= new CommonService();
		return commonService.selectTemplateContents(chatId, domainId, "TREJECT");	
	}
}
