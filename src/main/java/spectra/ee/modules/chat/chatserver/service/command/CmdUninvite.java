/*
 * Takes a chat away from its current agent when a forward rule picks another account. process()
 * loads the chat and asks the forward rule router for a target account. If one is found, it resets
 * the chat to ROUTING with no agent and announces the command on the system lobby channel. Finally
 * it records the current agent in the chat's reject list.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.sql.SQLException;
import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.commons.chat.model.ChatReject;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatRejectDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.common.service.CommonService;

public class CmdUninvite extends Command
{
    private static Logger logger = Logger.getLoggerInstance(CmdUninvite.class.getName());

    private int         type = 1;
    private ChannelManager channelManager = ChannelManager.getInstance();

    public CmdUninvite(Properties param, String channelId)
    {
        super(param, channelId);
        logger.info("CmdUninvite is created!");
        logger.info("DomainId : " + domainId);
        logger.info("channelId : " + this.channelId);
        logger.info("accountId : " + accountId);
    }

    public int process()
    {
    	logger.debug(LP.BEGIN);
        int iResult = -100;

        String domainId = this.parameters.getProperty("domainId");
        
        String chatId = this.parameters.getProperty("chatId");
        
        try {
				ChatDaoImpl chatDao = new ChatDaoImpl();
				
				Chat chat = chatDao.selectByPK(chatId);
				CommonService commonService = new CommonService();
				
				String ruleAccountId = commonService.callForwardRuleRouter(chat, this.accountId, chatId,
						domainId, chat.getNodeId());
				
				logger.info("### callForwardRuleRouter ruleAccountId : " + ruleAccountId);
				// Returns -32 without changing anything when the router finds no account or the
				// same agent. For example, a ruleAccountId of "" or one equal to accountId stops
				// here.
				if(ruleAccountId == null || ruleAccountId.equals("") || ruleAccountId.equals(this.accountId)) {
					logger.info("### callForwardRuleRouter inbound ruleAccountId is null ");
					return -32;
				}
				
				
				// The "{NO-AGENT}" account and the ROUTING flag mark the chat as having no agent
				// and waiting for routing before the lobby is told.
				chat.setAccountId("{NO-AGENT}");	
				chat.setChatId(chatId);
				chat.setChatFlag("ROUTING");
				
				int iRet = chatDao.updateChatFlag(chat);
				
				// The command goes to the fixed "SPECTRA_SYSTEM_LOBBY" channel, not to this
				// command's own channel id.
				Channel channel = channelManager.getChannel("SPECTRA_SYSTEM_LOBBY");
				channel.sendMessage(this);

				 // Errors while writing the reject entry are only logged. The reassignment above
				 // stands, and process() still returns 0.
				 try {
							ChatRejectDaoImpl chatChatRejectDao = new ChatRejectDaoImpl();
							
							ChatReject chatReject = new ChatReject();
							chatReject.setChatId(chatId);
							chatReject.setAccountId(this.accountId);
							iRet = chatChatRejectDao.insert(chatReject);
							
							if(iRet != 0) {
								logger.error("chatReject List insert Error" );
							}
				} catch (SQLException se) {
							
						logger.error("chatReject List insert SQLException" );
							
				} catch (Exception e) {
					
					logger.error("chatReject List insert Exception" );
				}
	        
        	} catch(Exception e) {
				logger.error(e.getMessage());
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

    public String name() {
        return "UNVTCHN";
    }

    /**
     * Returns the message as given, without the sender header and escaping that Command.toHTML
     * adds.
     */
    public String toHTML()
    {
    	return this.message;
    }
}
