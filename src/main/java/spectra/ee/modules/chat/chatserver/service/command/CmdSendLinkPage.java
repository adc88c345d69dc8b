/*
 * Sends a message to a chat's channel using the inherited Command.toHTML, which puts the escaped
 * sender name in a colored header above the escaped message. process() returns 0 on success and
 * -100 when rendering or sending throws.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;

public class CmdSendLinkPage extends Command
{
    private static Logger logger = Logger.getLoggerInstance(CmdSendLinkPage.class.getName());

    private final int         type = 0;
    private ChannelManager channelManager = ChannelManager.getInstance();

    public CmdSendLinkPage(Properties param, String channelId)
    {
        super(param, channelId);
        logger.info("CmdSendLinkPage is created!");
        logger.info("message : " + message);
        logger.info("channelId : " + this.channelId);
        logger.info("accountId : " + this.accountId);
		logger.info("chatId : " + chatId);
    }

    public int process()
    {
		logger.debug("CmdSendPuahLink.execute (" + channelId +")");
        int iResult = -100;

        // The channel is looked up outside the try, so a failure here is not turned into -100.
        Channel     channel = channelManager.getChannel(channelId);

        try
        {
            // The rendered HTML replaces the raw message. A second toHTML call would escape it
            // again, turning "<" into "&lt;" and then "&amp;lt;".
            this.message = this.toHTML();
            channel.sendMessage(this);
        }
        catch (Exception e)
        {
            logger.error(LP.EXCEPTION, e);
            return -100;
        }

        iResult = 0;

        return iResult;
    }

	public int getType()
	{
		return type;
	}

	public String name()
	{
		return "SENLINK";
	}
}
