/*
 * Cancels a pending forward and keeps the chat with its current agent. It resets the chat's
 * forward state in the database, then sends a template notice to the customer channel. When a
 * forward target was given, the same notice also goes to that agent's channel. Returns 0 on
 * success, -37 when the reset reports a non-zero result, and -100 on any exception.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.ChatCommon;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.common.service.CommonService;

public class CmdForwardReturn extends Command {
	private static Logger logger = Logger.getLoggerInstance(CmdForwardReturn.class.getName());

	private final int type = 0;

	private ChannelManager chManager = null;

	public CmdForwardReturn(Properties param, String channelId) {
		super(param, channelId);
		chManager = ChannelManager.getInstance();
		logger.info("CmdForwardReturn is created!");
		logger.info("message : " + message);
		logger.info("domainId : " + domainId);
		logger.info("chatId : " + chatId);
		logger.info("accountId :" + accountId);
		logger.info("receiverAccountId :" + receiverAccountId);
	}

	public int process() {
		logger.debug(LP.BEGIN);
		int iResult = -100;
		int iRet = 0;

		try {
			Channel chCustomer = chManager.getChannel(channelId);
			Channel chForward = null;
			// A blank receiverAccountId leaves chForward null, so only the customer channel is
			// notified below.
			if(StringUtil.isNotBlank(receiverAccountId)) {	// 상담전환자가 일반상담원인경우
				chForward = chManager.getChannel(ChatCommon.getChannelId(receiverAccountId));
			}

			// forward_flag 원래대로 update
			ChatDaoImpl chatDao = new ChatDaoImpl();
			Chat chat = new Chat();
			chat.setChatId(chatId);

			iRet = chatDao.forwardChatReject(chat);
			// Returns before any message is sent, so the database reset must succeed before the
			// notifications go out.
			if(iRet != 0) return -37;

			chatFlag = "CHATING";
			forwardFlag = "FOWDRTW";
			message = toHTML();

			// The customer copy is addressed to accountId. The second copy then overwrites
			// receiverId and accountId with the forward target, so those fields keep the target's
			// id afterwards.
			receiverId = accountId;
			chCustomer.sendMessage(this);

			if(chForward != null) {
				receiverId = receiverAccountId;
				accountId = receiverAccountId;
				chForward.sendMessage(this);
			}
		} catch(Exception e) {
			logger.error(LP.EXCEPTION, e.getMessage());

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
		return "FOWRETN";
	}

	public String toHTML() {
		CommonService commonService = new CommonService();
		return commonService.selectTemplateContents(chatId, domainId, "TFWDCCL");
	}
}
