/*
 * Lets an agent take a waiting chat. The chat row is switched from WAITING to CHATING for that
 * agent, and the command continues only if exactly one row changed. It then deletes the chat's
 * forward-reject records and sends the command to the agent's channel and to the system lobby.
 * toHTML() yields an empty string, so the broadcast carries the command fields with no text.
 * Returns 0 on success and -100 otherwise.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.chat.ChatCommon;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatRejectDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;

/**
 * 대기중인 상담 가져오기
 *
 */

public class CmdInvite extends Command {
	private static Logger logger = Logger.getLoggerInstance(CmdInvite.class.getName());

	private ChannelManager channelManager;
	/**
	 * This command's type is 1, while the forward, join and kick commands here use 0; getType()
	 * returns it.
	 */
	public int type = 1;
	
	public CmdInvite(Properties param, String channelId) {
		super(param, channelId);
		channelManager = ChannelManager.getInstance();
		logger.info("CmdInvite is created!");
		logger.info("message : " + message);
		logger.info("domainId : " + domainId);
		logger.info("monitoringId : " + monitoringId);
		logger.info("accountId :" + accountId);
		logger.info("chat :" + chatId);
	}

	public int process() {
		logger.debug(LP.BEGIN);
		int iResult = -100;

		try {
			String strAccountId = accountId;
			
			ChatDaoImpl chatDao = new ChatDaoImpl();
			
			String beforeChatFlag = "WAITING";
			String afterChatFlag = "CHATING";
			
			int iRet = chatDao.updateChatFlagBeforeChatFlag(chatId , accountId, beforeChatFlag, afterChatFlag);
			
			// Any count other than 1 stops the command before rejects are deleted or anything is
			// sent. For example, the update changes 0 rows once the chat is no longer WAITING.
			if(iRet != 1){
				iResult = -100;
				return iResult;
			}
			
			// FORWARD_CHAT_REJECT : delete
			ChatRejectDaoImpl chatChatRejectDao = new ChatRejectDaoImpl();
			chatChatRejectDao.deleteByChatId(chatId );

			Channel ch = channelManager.getChannel("SPECTRA_SYSTEM_LOBBY");
	
			Channel chAgent = channelManager.getChannel(ChatCommon.getChannelId(strAccountId));
			message = toHTML();
			chatFlag = "CHATING";
			// The agent's channel is told first, then the lobby.
			chAgent.sendMessage(this);
			ch.sendMessage(this);
		} catch(Exception e) {
			logger.error(LP.EXCEPTION, e);

			iResult = -100;
			return iResult;
		}

		iResult = 0;
		logger.debug(LP.END);
		return iResult;
	}

	public int getType() {
		return type;
	}

	public String name() {
		return "INVTCHN";
	}

	public String toHTML() {
		String szMsg = "";

		return szMsg;
	}
}
