/*
 * Relays a chat message to its channel, but only while the stored chat is in the CHATING state.
 * process() loads the chat by id and renders the message with the sender header and escaping from
 * Command.toHTML, then sends it. Any exception returns -100.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;

public class CmdSayToChannel extends Command 
{
	private static Logger logger = Logger.getLoggerInstance(CmdSayToChannel.class.getName());

    /**
     * CmdSendLinkPage also returns type 0, while the network error, routing-wait and timeout
     * commands return 2.
     */
    private final int type = 0;

    private ChannelManager channelManager = ChannelManager.getInstance();

	public CmdSayToChannel(Properties param, String channelId)
    {
		super(param, channelId);
		logger.info("CmdSayToChannel is created!");
		logger.info("message : " + message);
		logger.info("channelId : " + this.channelId);
		logger.info("accountId : " + this.accountId);
		logger.info("chatId : " + chatId);
		logger.info("monitoringId : " + monitoringId);
		logger.info("senderId : " + senderId);
		logger.info("receiverId : " + receiverId);
    }

	public int process()
	{
		logger.debug(LP.BEGIN);

		try 
		{
			Channel channel = channelManager.getChannel(channelId);
			ChatDaoImpl chatDao = new ChatDaoImpl();

			Chat chat = chatDao.selectByPK(chatId);

			// For any other stored flag nothing is sent, and the method still returns 0.
			if (chat.getChatFlag().equals("CHATING"))
			{
				message = this.toHTML();
				// Set so that toJSON carries "CHATING" in its chatFlag key.
				chatFlag = "CHATING";

				channel.sendMessage(this);

			}
		} 
		catch (Exception e) 
		{
			logger.error(LP.EXCEPTION, e.getMessage());
			return -100;
		}

		logger.debug(LP.END);
		return 0;
	}

	public int getType()
	{
		return type;
	}

	public String name()
	{
		return "SAY2CHN";
	}
}
