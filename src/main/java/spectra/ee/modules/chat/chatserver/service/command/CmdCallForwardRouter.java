/*
 * Forwards a running chat from the current agent to another one. It resolves the chat through the
 * monitoring record and picks a receiver, either the one given or one chosen by the forward rule
 * router. It then records the forward in the chat process and forward comment tables and sends the
 * "TFORWAD" message to the current agent's channel and to the receiver's channel. Returns -35 when
 * no usable receiver exists or the receiver equals the sender, -100 on any exception, and 0 once
 * both channels have been sent to.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.commons.chat.model.ChatForwardComment;
import spectra.ee.commons.chat.model.ChatProcess;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.modules.chat.ChatCommon;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatForwardCommentDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.common.service.CommonService;
import spectra.ee.modules.chat.monitor.dao.ibatis.MonitoringDaoImpl;

public class CmdCallForwardRouter extends Command {
	private static Logger logger = Logger.getLoggerInstance(CmdCallForwardRouter.class.getName());

	private final int type = 1;

	private ChannelManager channelManager = ChannelManager.getInstance();

	public CmdCallForwardRouter(Properties param, String channelId) {
		super(param, channelId);

		logger.info("CmdCallForwardRouter is created!");
		logger.info("message : " + this.message);
		logger.info("domainId : " + this.domainId);
		logger.info("monitoringId : " + this.monitoringId);
		logger.info("accountId :" + this.accountId);
	}

	public int process() {
		logger.debug(LP.BEGIN);

		int iResult = -100;

		Channel chCustomer = null;
		Channel chForward = null;

		try {
			MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
			// The request's monitoringId is the entry point; the chat id is taken from the
			// monitoring row and replaces any chatId the request carried.
			Monitoring monitoring = monitoringDao.selectByPK(this.monitoringId);

			ChatDaoImpl chatDao = new ChatDaoImpl();
			this.chatId = monitoring.getChatId();
			Chat chat = chatDao.selectByPK(this.chatId);

			CommonService commonService = new CommonService();

			chCustomer = channelManager.getChannel(ChatCommon.getChannelId(this.accountId));
			// An explicit receiver account skips rule routing; null, empty or "{NO-AGENT}" means
			// the router must pick an agent for receiverNodeId.
			if (this.receiverAccountId == null || this.receiverAccountId.equals("") || this.receiverAccountId.equals("{NO-AGENT}")) {
				String forwardAccount = commonService.callForwardRuleRouter(chat, this.accountId, this.chatId, domainId, this.receiverNodeId);

				this.receiverAccountId = forwardAccount;
				// Example: the router returns "", so receiverAccountId becomes "" and the method
				// returns -35 without touching the database.
				if (forwardAccount == null || forwardAccount.equals("")) { // Forward
																			// 할려는
																			// 노드의
																			// Agent
																			// 목록이
																			// 없는
																			// 경우..
					logger.info("Category Forward .... No Forward Agent ... ");
					return -35;
				}
				if (forwardAccount.equals(accountId)) {
					return -35; // 자기자신인 경우 포워딩 못함
				}
			}

			// Repeats the checks for an explicitly given receiver, and also rejects the string
			// "null" as the sender's accountId.
			if (this.receiverAccountId == null || this.receiverAccountId.equals("") || this.receiverAccountId.equals("{NO-AGENT}") || this.accountId.equals("null") || this.receiverAccountId.equals(this.accountId)) {
				return -35; // 자기자신인 경우 포워딩 못함
			}

			this.chatFlag = "FORWARD";
			this.forwardFlag = "FOWDAWT";

			// The template is built before receiverId changes, using the chatId taken from the
			// monitoring row.
			this.message = this.toHTML();
			this.receiverId = this.receiverAccountId;

			ChatForwardCommentDaoImpl chatForwardCommentDao = new ChatForwardCommentDaoImpl();

			ChatProcess chatProcess = new ChatProcess();
			chatProcess.setChatId(monitoring.getChatId());
			chatProcess.setChatFlag("FOWDAWT");
			chatProcess.setReceiverAccountId(this.receiverAccountId);
			chatProcess.setReceiverNodeId(this.receiverNodeId);
			chatProcess.setUpdatedDate(DateUtil.getCurrDateTimeStamp());
			// The chat process row is set to FOWDAWT with the receiver's account and node; an
			// exception here or in the comment insert skips both channel sends and returns -100.
			chatDao.updateForwardChat(chatProcess);

			ChatForwardComment chatForwardComment = new ChatForwardComment();
			chatForwardComment.setChatId(monitoring.getChatId());
			chatForwardComment.setMessage(this.forwardMessage);
			chatForwardComment.setCreatedDate(DateUtil.getCurrDateTimeStamp());
			chatForwardCommentDao.insertComment(chatForwardComment);


			this.chatId = monitoring.getChatId();
			this.chatFlag = "FORWARD";
			// The current agent is sent the command while senderId and accountId still hold the
			// original values.
			chCustomer.sendMessage(this);

			chForward = channelManager.getChannel(ChatCommon.getChannelId(this.receiverAccountId));
			// The same object is then rewritten so the receiver sees the original agent as sender
			// and itself as accountId; swapping the two sends would give the current agent the
			// rewritten fields.
			this.senderId = this.accountId;
			this.accountId = this.receiverId;
			chForward.sendMessage(this);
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
		return "CALFWRT";
	}

	/**
	 * 템플릿 처리를 위한 로직 작성.
	 */
	public String toHTML() {
		CommonService commonService = new CommonService();

		return commonService.selectTemplateContents(this.chatId, this.domainId, "TFORWAD");
	}
}
