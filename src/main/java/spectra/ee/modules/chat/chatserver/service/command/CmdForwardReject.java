/*
 * Handles an agent declining a forwarded chat. It resets the chat's forward state in the database,
 * records the refusal in the reject list, and then notifies the agent named by receiverId and the
 * declining agent named by accountId. The same command object is sent twice, with receiverId and
 * accountId rewritten between sends so each copy carries the owner of the channel it goes to. A
 * non-zero result from the forward reset is returned unchanged and stops processing; an exception
 * yields -100.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.commons.chat.model.ChatReject;
import spectra.ee.modules.chat.ChatCommon;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatRejectDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.common.service.CommonService;

/**
 * 상담전환 거부
 *
 */
public class CmdForwardReject extends Command {
	private static Logger logger = Logger.getLoggerInstance(CmdForwardReject.class.getName());

	public int type = 0;

	private ChannelManager chManager = null;

	public CmdForwardReject(Properties param, String channelId) {
		super(param, channelId);
		chManager = ChannelManager.getInstance();

		logger.info("CmdForwardReject is created!");
		logger.info("message : " + message);
		logger.info("domainId : " + domainId);
		logger.info("chatId : " + chatId);
		logger.info("accountId :" + accountId);
		logger.info("receiverId :" + receiverId);
	}


	public int process() {
		logger.debug(LP.BEGIN);
		int iResult = 0;

		try {
			// Both ids are saved first because the fields are overwritten below, and the second
			// send needs the original accountId back.
			String strBeforeAccount = receiverId;
			String strAccount = accountId;

			Channel ch = chManager.getChannel(ChatCommon.getChannelId(receiverId));
			Channel chForward = chManager.getChannel(ChatCommon.getChannelId(accountId));

			// forward_flag 원래대로 update
			ChatDaoImpl chatDao = new ChatDaoImpl();
			Chat chat = new Chat();
			chat.setChatId(chatId);

			iResult = chatDao.forwardChatReject(chat);
			// Returns before the reject row is written and before any notification, so nothing is
			// announced when the reset fails.
			if(iResult != 0) return iResult;

			// FORWARD_CHAT_REJECT
			ChatRejectDaoImpl chatChatRejectDao = new ChatRejectDaoImpl();
			ChatReject chatReject = new ChatReject();
			chatReject.setChatId(chatId);
			chatReject.setAccountId(accountId);

			int iRet = chatChatRejectDao.insert( chatReject);

			// A failed insert is only logged: the notifications still go out and iResult stays 0.
			if(iRet != 0) logger.error("chatReject List insert Error");

			chatFlag = "CHATING";
			forwardFlag = "FOWDREJ";
			message = toHTML();

			// The message, chatFlag and forwardFlag values are shared by both sends; only the two
			// id fields differ. After process() the ids hold the values from the last send.
			receiverId = strBeforeAccount;
			accountId = strBeforeAccount;
			ch.sendMessage(this);

			receiverId = strAccount;
			accountId = strAccount;
			chForward.sendMessage(this);

		} catch(Exception e) {
			logger.error(LP.EXCEPTION, e);

			iResult = -100;
		}

		logger.debug(LP.END);
		return iResult;
	}

	public int getType() {
		return type;
	}

	public String name() {
		return "FOWDREJ";
	}

	public String toHTML() {
		CommonService commonService = new CommonService();
		return commonService.selectTemplateContents(chatId,domainId,"TFWDFAL");
	}
}
