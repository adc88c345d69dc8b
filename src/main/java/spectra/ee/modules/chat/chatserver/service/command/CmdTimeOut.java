/*
 * Announces a chat timeout to the chat's channel. process() replaces the message with the TTIMEOV
 * template for the chat and domain, sends the command and returns 0 when nothing throws.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.common.service.CommonService;

public class CmdTimeOut extends Command {
	private static Logger logger = Logger.getLoggerInstance(CmdTimeOut.class.getName());

	/**
	 * Returns 2, the same type as the network error and routing-wait commands.
	 */
	private final int         type = 2;
	
	private ChannelManager channelManager = ChannelManager.getInstance();

	public CmdTimeOut(Properties param, String channelId) 
	{
		super(param, channelId);
		logger.info("CmdTimeOut is created!");
		logger.info("message : " + message);
		logger.info("channelId : " + this.channelId);
		logger.info("accountId : " + this.accountId);
	}

	/**
	 * Like CmdRouteWait, this has no try block, so lookup or send failures propagate to the
	 * caller.
	 */
	public int process()
	{
		logger.debug(LP.BEGIN);
		
		Channel channel = channelManager.getChannel(channelId);
		this.message = this.toHTML();
		channel.sendMessage(this);

		logger.debug(LP.END);
		return 0;
	}

	public int getType()
	{
		return type;
	}

	public String name() {
		return "TIMEOUT";
	}
	
	public String toHTML()
	{
		CommonService commonService = new CommonService();
		return commonService.selectTemplateContents(this.chatId, this.domainId, "TTIMEOV");
	}
}
