/*
 * Routes or reroutes a chat to an agent. It loads the chat, decides the target account, updates
 * the chat to WAITING for that account and sends this command to both the agent's channel and the
 * channel named by channelId. For a WAITING chat that has an assigned agent, that agent is written
 * to the reject table, and then either the explicit receiverAccountId or the forward rule router
 * picks the next agent; in every other case the inbound rule router picks. When no agent results,
 * chatFlag is set to ROUTING and only the customer channel is told. Returns 0 on both outcomes and
 * -100 on exception.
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

public class CmdCallRouter extends Command {
	private static Logger logger = Logger.getLoggerInstance(CmdCallRouter.class.getName());

	private final int type = 1;

	private ChannelManager channelManager = ChannelManager.getInstance();

	public CmdCallRouter(Properties param, String channelId) {
		super(param, channelId);

		logger.info("CmdCallRouter is created!");
		logger.info("message : " + this.message);
		logger.info("domainId : " + this.domainId);
		logger.info("chatId : " + this.chatId);
		logger.info("accountId :" + this.accountId);
	}

	public int process() {
		logger.debug(LP.BEGIN);

		int iResult = -100;
		// Holds the reject insert's result; it stays -100 unless the reject branch runs, and it is
		// passed to toHTML, which ignores it.
		int iRet = -100;

		String strCustomerChannel = null;
		String strAccountChannel = null;

		Channel chCustomer = null;
		Channel chAccount = null;

		// 룰적용 후 key Temp 값을 반환합니다.
		String ruleAccountId = null;
		String currentAccountId = null;

		ChatDaoImpl chatDao = new ChatDaoImpl();

		CommonService commonService = new CommonService();

		try {
			Chat chat = chatDao.selectByPK(this.chatId);
			this.nodeId = chat.getNodeId();
			currentAccountId = chat.getAccountId();

			// The domain from the request wins; the chat row's domain is used only when none was
			// supplied.
			if (domainId == null || domainId.equals("")) {
				this.domainId = chat.getDomainId();
				logger.info("### domainId== null, chat.getDoaminId : " + domainId);
			}

			// 대기상태에서의 재라우팅일 경우. 보관된 AcoountId로 대체한다.


			// 현재 상태가 대기중이면.... chatReject에 값을 넣고 처리.
			if (chat.getChatFlag().equals("WAITING")) {
				/**
				 *  새로운 agentId가 같이 넘어왔을대 체크해야됨.
				 */
				logger.info("### ReRouting Node chatFlag is WAITING ###");

				// Only in the WAITING branch is an empty channelId replaced with the channel of
				// the currently assigned agent.
				if (channelId == null || channelId.equals("")) {
					channelId = ChatCommon.getChannelId(currentAccountId);
				}

				// A WAITING chat with no assigned agent is routed like a new inbound chat, without
				// a reject record.
				if (currentAccountId == null || currentAccountId.equals("{NO-AGENT}") || currentAccountId.equals("")) {
					logger.info("### ReRouting Node accountId is empty###");
					ruleAccountId = commonService.callInboundRuleRouter(chat, this.chatId, this.domainId, this.nodeId);
					logger.info("### ReRouting Account ### : " + ruleAccountId);
				} else {
					ChatRejectDaoImpl chatChatRejectDao = new ChatRejectDaoImpl();
					ChatReject chatReject = new ChatReject();
					chatReject.setChatId(this.chatId);
					chatReject.setAccountId(currentAccountId);
					iRet = chatChatRejectDao.insert(chatReject);
					// A non-zero result is only logged; rerouting goes on regardless.
					if (iRet != 0) {
						logger.error("CallRouter ReRouting ... chatReject List insert Error");
					}

					// An explicit receiver that is not empty or "{NO-AGENT}" is taken as is,
					// without consulting the router.
					if (receiverAccountId != null && !receiverAccountId.equals("") && !receiverAccountId.equals("{NO-AGENT}")) {
						logger.info("### ReRouting Account ###");
						ruleAccountId = receiverAccountId;
						logger.info("### ReRouting Account ### : " + ruleAccountId);
					} else {
						logger.info("### ReRouting Node ###");
						ruleAccountId = commonService.callForwardRuleRouter(chat, currentAccountId, this.chatId, this.domainId, this.receiverNodeId);
						if(ruleAccountId == null || ruleAccountId.equals("")){
							logger.info("Category Routing No Agent ... ");
						}
						logger.info("### ReRouting Node ### : " + ruleAccountId);
					}
				}
			} else {
				logger.info("### ReRouting Node chatFlag is not WAITING ### chatFlag:" + chat.getChatFlag());
				ruleAccountId = commonService.callInboundRuleRouter(chat, this.chatId, this.domainId, this.nodeId);
				logger.info("### ReRouting Node ### : " + ruleAccountId);
			}

			logger.info("### inbound ruleAccountId : " + ruleAccountId);
			// 필터적용한 경우에만 DefaultPool 에서 재배정이 된다.
			if (this.filterFlag != null && this.filterFlag.equals("Y")) {
				ruleAccountId = "{NO-AGENT}";
			}

			this.accountId = ruleAccountId;

			chCustomer = channelManager.getChannel(this.channelId);

			// Example: the router returns null, so accountId is null, chatFlag becomes ROUTING,
			// the customer channel gets the command, and 0 is returned with no database update.
			if (this.accountId == null || this.accountId.equals("{NO-AGENT}") || this.accountId.equals("") || this.accountId.equals("null")) {
				logger.info(" 상담원 아이디를 라우팅 받지 못함. accountId is : " + this.accountId + ", chatId : " + this.chatId);
				this.chatFlag = "ROUTING";
				iResult = 0;
				chCustomer.sendMessage(this);
				return iResult;
			} else {
				strAccountChannel = ChatCommon.getChannelId(this.accountId);
				chAccount = channelManager.getChannel(strAccountChannel);
			}

			if (this.accountId != null) {
				// The third argument depends on the current state: WAITING for a chat already
				// waiting, ROUTING otherwise; the fourth is WAITING in both cases.
				if (chat.getChatFlag().equals("WAITING")) {
					chatDao.updateChatFlagBeforeChatFlag(this.chatId, this.accountId, "WAITING", "WAITING");
				} else {
					chatDao.updateChatFlagBeforeChatFlag(this.chatId, this.accountId, "ROUTING", "WAITING");
				}
				// For chat type SVCHO, outboundType is cleared before the command is sent.
				if (this.chatType!= null && this.chatType.equals("SVCHO")) {
					this.outboundType = "";	
				}
				this.chatFlag = "WAITING";
			} else {
				this.chatFlag = "ROUTING";
				this.forwardFlag = "";
			}

			// toHTML returns message unchanged, so both channels receive whatever text the request
			// carried.
			message = this.toHTML(iRet);
			chAccount.sendMessage(this);
			chCustomer.sendMessage(this);
		} catch (Exception e) {
			// The full exception is logged here; iResult is still -100 at this point, so that is
			// what is returned.
			logger.error(LP.EXCEPTION, e);
			return iResult;
		}

		iResult = 0;
		logger.debug(LP.END);
		return iResult;
	}

	public int getType() {
		return this.type;
	}

	public String name() {
		return "CALROUT";
	}

	/**
	 * 현재 메시지를 그대로 반환한다.
	 */
	public String toHTML(int iResult) {
		return this.message;
	}
}
