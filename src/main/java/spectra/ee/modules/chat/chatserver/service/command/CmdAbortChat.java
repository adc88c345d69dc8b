/*
 * Forcibly ends one chat. It loads the chat row by chatId, marks the chat ended, pushes the
 * "TFRCEND" template message to a channel, drops the monitoring queue and then saves the chat
 * contents through a PersistenceQueue. A chat in CHATING or FORWARD state becomes ERROEND and is
 * announced on the agent's channel; any other state becomes TIMEOUT and is announced on the
 * SPECTRA_SYSTEM_LOBBY channel. process returns 0 on success and -100 if any step throws.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.ChatCommon;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.common.service.CommonService;

public class CmdAbortChat extends Command {
	private static Logger logger = Logger.getLoggerInstance(CmdAbortChat.class.getName());

	private ChannelManager channelManager = ChannelManager.getInstance();

	/**
	 * Value reported by getType; the other commands here report 1 or 2.
	 */
	private final int type = 0;

	public CmdAbortChat(Properties param, String channelId) {
		super(param, channelId);

		logger.info("CmdAbortChat is created!");
		logger.info("channelId : " + this.channelId);
		logger.info("accountId : " + this.accountId);
		logger.info("chatId : " + this.chatId);

	}

	/**
	 * The domainId, monitoringId and accountId fields are overwritten from the loaded chat before
	 * toHTML runs, so the template lookup uses the stored domain rather than the request's.
	 */
	public int process() {
		logger.debug(LP.BEGIN);

		int iResult = -100;
		// These locals feed only the debug log and the contents save below; the chat row itself is
		// read with the inherited chatId field.
		String domainId = parameters.getProperty("domainId");
		String chatId = parameters.getProperty("chatId");

		if (logger.isDebugEnabled()) {
			logger.debug("domainId : " + domainId);
			logger.debug("chatId : " + chatId);
			logger.debug("accountId :" + this.accountId);
		}

		// Chat Contents DB Queue Data Send...
		PersistenceQueue psQueue = null;
		try {
			String strCurrentDate = DateUtil.getCurrDateTimeStamp();

			ChatDaoImpl chatDao = new ChatDaoImpl();
			Chat chat = new Chat();
			chat = chatDao.selectByPK(this.chatId);
			this.domainId = chat.getDomainId();
			monitoringId = chat.getMonitoringId();
			accountId = chat.getAccountId();

			// States are compared by exact string, so a null chat flag throws here and the method
			// returns -100.
			if (chat.getChatFlag().equals("CHATING") || chat.getChatFlag().equals("FORWARD")) {
				logger.info("강제종료... 채팅중 상태 Start");

				chat.setChatFlag("ERROEND");
				chat.setChatEndDate(strCurrentDate);
				chat.setUpdatedDate(strCurrentDate);
				chatDao.updateChatFlag(chat);

				// When the command arrived without a channel id, the agent's channel id is derived
				// from the chat's accountId.
				if (channelId == null || channelId.equals("")) {
					channelId = ChatCommon.getChannelId(chat.getAccountId());
					logger.info(" channelId is null ... " + channelId);
				}
				Channel channel = channelManager.getChannel(channelId);
				// The command object itself is handed to the channel, so message is filled in
				// before sendMessage.
				message = toHTML();
				channel.sendMessage(this);
				// Waits half a second between sending the notice and removing the queue for
				// monitoringId.
				Thread.sleep(500);
				channel.removeQueue(monitoringId);

				logger.info("강제종료... 채팅중 상태 End");
			} else {
				logger.info("강제종료... 대기중 상태 Start");

				chat.setChatFlag("TIMEOUT");
				chat.setChatEndDate(strCurrentDate);
				chat.setUpdatedDate(strCurrentDate);
				chatDao.updateChatFlag(chat);

				Channel chCustomer = channelManager.getChannel("SPECTRA_SYSTEM_LOBBY");
				// Only this path sets the chatFlag field, so lobby listeners see TIMEOUT; the
				// CHATING path leaves the field as it arrived.
				chatFlag = "TIMEOUT";
				message = toHTML();
				chCustomer.sendMessage(this);
				Thread.sleep(500);
				chCustomer.removeQueue(monitoringId);

				logger.info("강제종료... 대기중 상태 End");
			}

			// Runs on both paths after the state change; a false result from the save is only
			// logged, and the method still returns 0.
			psQueue = new PersistenceQueue();
			psQueue.putCommand(this);
			boolean bRet = psQueue.saveOnlineChatContents(chatId);
			if (!bRet) {
				logger.error("Fail to save chat contents chat Id - " + chatId);
			}
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e.getMessage());
			return -100;
		}

		iResult = 0;
		logger.debug(LP.END);
		return iResult;
	}

	public int getType() {
		return this.type;
	}

	public String name() {
		return "ABORTED";
	}

	/**
   * 템플릿 처리를 위한 로직 작성.
   */
	public String toHTML() {
		// Looks up the "TFRCEND" template for the current chatId and domainId; process sets
		// domainId from the chat row before calling this.
		CommonService commonService = new CommonService();

		String strTemplate = commonService.selectTemplateContents(this.chatId, this.domainId, "TFRCEND");

		return strTemplate;
	}
}
