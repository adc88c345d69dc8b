/*
 * Ends a chat after a network error. It marks the chat row as ended with an error flag and sends
 * the network-end template text to the chat's channel. It then saves the channel's online contents
 * and removes the monitoring queue from the channel. process() runs these steps in that fixed
 * order and returns 0, or -100 if any step throws.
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

public class CmdNetworkError extends Command
{
	private static Logger logger = Logger.getLoggerInstance(CmdNetworkError.class.getName());

	private final int         type = 2;
	private ChannelManager channelManager = ChannelManager.getInstance();

	public CmdNetworkError(Properties param, String channelId)
	{
		super(param, channelId);
		logger.info("CmdNetworkError is created!");
		logger.info("channelId : " + this.channelId);
		logger.info("chatId : " + chatId);
		logger.info("monitoringId : " + monitoringId);
	}
	public int process()
	{
		logger.debug(LP.BEGIN);
		int iResult = -100;
		
		String domainId = parameters.getProperty("domainId");
		String chatId = parameters.getProperty("chatId");
		
		if (logger.isDebugEnabled())
		{
			logger.debug("domainId : " + domainId);
			logger.debug("chatId : " + chatId);
		}
		
		PersistenceQueue queue = null;
		
		try
		{
			String strCurrentDate = DateUtil.getCurrDateTimeStamp();

			Chat chat = new Chat();
			
			chat.setChatId(chatId);
			// The account is set only when it holds a real value; null, empty and "SYSTEM_LOBBY"
			// leave the Chat's account unset before the flag update.
			if (this.accountId != null
			        && !this.accountId.equals("SYSTEM_LOBBY") 
			        && !this.accountId.equals(""))
			{
				chat.setAccountId(this.accountId);
			}
			chat.setChatFlag("ERROEND");
			// The end date and the updated date share the one timestamp read above.
			chat.setChatEndDate(strCurrentDate);
			chat.setUpdatedDate(strCurrentDate);
			
			ChatDaoImpl chatDao = new ChatDaoImpl();
			
			chatDao.updateChatFlag(chat);
			
			Channel channel = channelManager.getChannel(channelId);

			// The message becomes the TNETEND template for this chat and domain before sending, so
			// receivers get template text rather than the incoming message.
			this.message = this.toHTML();
			
			channel.sendMessage(this);
			
			queue = new PersistenceQueue();
			queue.putCommand(this);
			
			boolean bRet = queue.saveOnlineChatContents(chatId);
			
			// A failed save is only logged, and process() still returns 0.
			if (!bRet)
			{
				logger.error("Fail to save chat contents chat Id - " + chatId);
			}			
			
			
			// The monitoring queue is removed only after the send, the save and this half-second
			// pause. An interrupt during the sleep is caught below and returns -100.
			Thread.sleep(500);
			
			channel.removeQueue(this.monitoringId);
			  
			
		}
		catch (Exception e)
		{
			logger.error(LP.EXCEPTION, e.getMessage());
			return -100;
		}
		
		iResult = 0;

		logger.debug(LP.END);
		return iResult;
	}

	public int getType()
	{
		return type;
	}

	public String name()
	{
		return "NETWERR";
	}
	
	public String toHTML()
	{
		CommonService commonService = new CommonService();
		return commonService.selectTemplateContents(this.chatId, this.domainId, "TNETEND");
	}
}
