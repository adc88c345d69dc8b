/*
 * Cleans up after an agent failure. It finds every active chat for the command's accountId and
 * settles each one, then removes the agent's channel and sets the account's work status to "N".
 * REQUEST chats are cancelled as OCANCEL. WAITING chats are offered to another agent through the
 * forward rule router and re-sent as a CALROUT command, or are ended as ERROEND when no agent
 * comes back. All other chats are ended as ERROEND, with the "TERREND" message sent to the agent
 * channel and to the lobby. Returns 0 when the loop and cleanup finish, and -100 on any exception.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.List;
import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.common.service.CommonService;

public class CmdAgentError extends Command {
	private static Logger logger = Logger.getLoggerInstance(CmdAgentError.class.getName());

	private final int type = 2;

	private ChannelManager channelManager = ChannelManager.getInstance();

	public CmdAgentError(Properties param, String channelId) {
		super(param, channelId);

		logger.info("CmdAgentError is created!");
	}

	public int process() {
		logger.info(LP.BEGIN);

		// Both channels are looked up once and reused for every chat in the loop; the agent
		// channel is removed only after the loop ends.
		Channel channel = channelManager.getChannel(channelId);
		Channel lobbyChannel = channelManager.getChannel("SPECTRA_SYSTEM_LOBBY");
		
		CommandFactory cmdFactory = new CommandFactory();
		// This one queue is shared across the loop, so every command put here collects in the same
		// PersistenceQueue, while the contents saves below each use a fresh instance.
		ICommandQueue dbQueue = new PersistenceQueue();

		PersistenceQueue psQueue = null;
		// A single Properties object is reused for every rerouted chat, and each reroute
		// overwrites the same six keys.
		Properties curParameters = new Properties();

		CommonService commonService = new CommonService();

		int iResult = -100;
		domainId = parameters.getProperty("domainId");
		chatId = this.parameters.getProperty("chatId");

		// 채팅 종료처리
		// 채팅 종료시 룰적용
		// 자신의 Channel 에서 Remove

		try {
			ChatDaoImpl chatDao = new ChatDaoImpl();
			Chat chat = new Chat();
			chat.setAccountId(this.accountId);

			List listChat = chatDao.selectActiveChatByAccountId(chat);

			// Inherited fields such as chatId, monitoringId and message are reassigned on each
			// pass, so when this command is sent or queued it describes the chat currently being
			// handled.
			for (int i = 0; i < listChat.size(); i++) {
				String strCurrentDate = DateUtil.getCurrDate("yyyyMMddHHmmss");
				chat = (Chat) listChat.get(i);
				domainId = chat.getDomainId();
				nodeId = chat.getNodeId();
				chatId = chat.getChatId();
				senderId = "SYSTEM";
				receiverId = chat.getMonitoringId();
				monitoringId = chat.getMonitoringId();
				createdDate = DateUtil.getCurrDate("yyyyMMddHHmmss");
				// The template is fetched after chatId and domainId are updated, so each chat gets
				// its own "TERREND" text.
				message = toHTML();

				// 대기중 상태일경우.. 다시라우팅.
				// 채팅중 상태일경우.. 종료
				// Update Chat
				if (chat.getChatFlag().equals("REQUEST")) {
					chat.setChatFlag("OCANCEL");
					chat.setChatEndDate(strCurrentDate);
					chat.setUpdatedDate(strCurrentDate);
					chatDao.updateChatWithSystemCancel(chat);
				} else if (chat.getChatFlag().equals("WAITING")) {
					String strNewAccountId = "";
					// An empty result means no agent was returned, and the chat falls through to
					// ERROEND; a null result would throw on the check below and abort the whole
					// loop with -100.
					strNewAccountId = commonService.callForwardRuleRouter(chat, accountId, chatId, domainId, nodeId);
					if (!strNewAccountId.equals("")) {
						// Recalling to Other Agent.
						curParameters.setProperty("domainId", chat.getDomainId());
						curParameters.setProperty("chatId", chat.getChatId());
						curParameters.setProperty("senderId", "SYSTEM");
						curParameters.setProperty("receiverId", chat.getMonitoringId());
						curParameters.setProperty("monitoringId", chat.getMonitoringId());
						curParameters.setProperty("accountId", accountId);

						// The recall command is built for the same channelId, sent to both the
						// agent channel and the lobby, and then queued for persistence; the chat
						// row itself is not updated on this path.
						Command cmdRecallChat = cmdFactory.createCommand("CALROUT", curParameters, channelId);
						cmdRecallChat.createdDate = strCurrentDate;
						cmdRecallChat.message = cmdRecallChat.toHTML();
						channel.sendMessage(cmdRecallChat);
						lobbyChannel.sendMessage(cmdRecallChat);

						dbQueue.putCommand(cmdRecallChat);
					} else {
						channel.sendMessage(this);
						lobbyChannel.sendMessage(this);

						dbQueue.putCommand(this);

						chat.setChatFlag("ERROEND");
						chat.setChatEndDate(strCurrentDate);
						chat.setUpdatedDate(strCurrentDate);
						chatDao.updateChatFlag(chat);

						psQueue = new PersistenceQueue();
						// Contents are saved under this.chatId, which was set to the current
						// chat's id at the top of this pass.
						boolean bRet = psQueue.saveOnlineChatContents(this.chatId);
						if (!bRet) {
							logger.error("Fail to save chat contents chat Id - " + this.chatId);
						}
					}
				} else {
					channel.sendMessage(this);
					lobbyChannel.sendMessage(this);

					dbQueue.putCommand(this);

					chat.setChatFlag("ERROEND");
					chat.setChatEndDate(strCurrentDate);
					chat.setUpdatedDate(strCurrentDate);
					chatDao.updateChatFlag(chat);

					psQueue = new PersistenceQueue();
					boolean bRet = psQueue.saveOnlineChatContents(this.chatId);
					if (!bRet) {
						logger.error("Fail to save chat contents chat Id - " + this.chatId);
					}
				}
			}

			// After the half-second pause, the agent's queue is removed first and then the whole
			// channel, so every message sent in the loop was queued before teardown.
			Thread.sleep(500);
			channel.removeQueue(accountId);

			// Remove Online Channel
			channelManager.removeChannel(channelId);

			Account account = new Account();
			// The account id is read from the channel reference fetched at the start, not from
			// this.accountId.
			account.setAccountId(channel.getAccountId());
			account.setWorkStatus("N");
			commonService.updateChatAccountWorkStatus(account);			
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e.getMessage());
			return -100;
		}

		iResult = 0;
		logger.info(LP.END);
		return iResult;
	}

	public int getType() {
		return this.type;
	}

	public String name() {
		return "AGNTERR";
	}

	/**
	 * 템플릿 처리를 위한 로직 작성.
	 */
	public String toHTML() {
		// Uses this.chatId and this.domainId, which process sets for each chat before calling
		// this.
		CommonService commonService = new CommonService();

		return commonService.selectTemplateContents(this.chatId, this.domainId, "TERREND");
	}
}
