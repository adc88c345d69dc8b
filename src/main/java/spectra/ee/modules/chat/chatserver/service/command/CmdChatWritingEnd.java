/*
 * Relays a "writing ended" notice to the command's channel, but only while the stored chat is in
 * CHATING state. For any other state nothing is sent and 0 is still returned; -100 comes back only
 * if the lookup or the send throws.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;

public class CmdChatWritingEnd extends Command {

    private static Logger logger = Logger.getLoggerInstance(CmdChatWritingEnd.class.getName());

    private final int type = 1;

    private ChannelManager channelManager = ChannelManager.getInstance();

    public CmdChatWritingEnd(Properties param, String channelId) {
        super(param, channelId);
        logger.info("CmdWritingEnd is created!");
        logger.info("message : " + this.message);
        logger.info("channelId : " + this.channelId);
        logger.info("accountId : " + this.accountId);
        logger.info("chatId : " + this.chatId);
        logger.info("monitoringId : " + this.monitoringId);
        logger.info("senderId : " + this.senderId);
        logger.info("receiverId : " + this.receiverId);
    }

    public int process() {
        logger.debug(LP.BEGIN);
        
        try {
			// The channel is looked up before the chat is read, using the channelId given at
			// construction as is.
			Channel channel = channelManager.getChannel(channelId);
			
			ChatDaoImpl chatDao = new ChatDaoImpl();
			Chat chat = chatDao.selectByPK(chatId);

			if(chat.getChatFlag().equals("CHATING")){
				// This class defines no toHTML of its own, so the message comes from the inherited
				// Command implementation.
				message = toHTML();
				// chatFlag on the outgoing command is set to CHATING, matching the stored state
				// just checked.
				chatFlag = "CHATING";			
				channel.sendMessage(this);
			}
			
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e.getMessage());
			return -100;
		}
        logger.debug(LP.END);
        return 0;
    }

    public int getType() {
        return this.type;
    }

    public String name() {
        return "WRITEND";
    }
}
