/*
 * Records that a participant has entered a channel and sets up the matching queue. For an SVCHI
 * chat moving to an agent, the customer's queue is first removed from the previous channel. A
 * queue is then created in the target channel: a customer queue, an observer queue, or a deferred
 * cache command when caching is enabled. The chat row is updated to ROUTING for the lobby or to
 * CHATING elsewhere, and for a non-observer the agent's photo settings are also loaded. Finally
 * the command is sent to the target channel, with the entry template as its message or with an
 * empty message. Returns 0, or -100 on any exception.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.account.model.AccountPropertyValue;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.ChatPublic;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.chatserver.service.ChatCacheHelper;
import spectra.ee.modules.chat.common.dao.ibatis.AccountDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.AccountPropertyValueDaoImpl;
import spectra.ee.modules.chat.common.service.ChatConfig;
import spectra.ee.modules.chat.common.service.CommonService;

/**
 * 채널 입장 알림
 */

public class CmdJoinChannel extends Command {
	private static Logger logger = Logger.getLoggerInstance(CmdJoinChannel.class.getName());

	private ChannelManager channelManager;
	private final int type = 0;
	/**
	 * These values are read once when the class is loaded, so later configuration changes are not
	 * picked up by this class.
	 */
	private static final String CHAT_SERVER_NAME;
	private static final String CHAT_QUEUE_NAME;
	private static final String CHAT_CACHE_USEFLAG;

	static {
		CHAT_SERVER_NAME = ChatConfig.getChatServerName();
		CHAT_QUEUE_NAME = ChatConfig.getChatQueueName();
		CHAT_CACHE_USEFLAG = ChatConfig.getConfigValue("CHAT", "CHAT_CACHE_USEFLAG", "N");
	}

	public CmdJoinChannel(Properties param, String channelId) {
		super(param, channelId);
		
		channelManager = ChannelManager.getInstance();
		logger.info("CmdJoinChannel is created!");
		logger.info("message : " + message);
		logger.info("channelId : " + this.channelId);
		logger.info("accountId : " + accountId);
		logger.info("senderId : " + senderId);
		logger.info("monitoringId : " + monitoringId);
		logger.info("domainId : " + domainId);
	}

	public int process() {
		logger.debug(LP.BEGIN);
		int iResult = -100;

		try {
			Channel channel = channelManager.getChannel(channelId);
			
			// Only SVCHI chats entering a non-lobby channel, and not as an observer, have their
			// queue removed from beforeChannelId.
			if(chatType.equals("SVCHI") && !channelId.equals("SPECTRA_SYSTEM_LOBBY") && !monitoringId.equals("OBSERVER")) {		// serviceChat이 상담원에게 한거면 이전 큐 삭제
				logger.debug("Delete User queue " +  monitoringId + " in channel " + beforeChannelId);
				// The channel variable is repointed at the previous channel here and fetched again
				// for channelId below.
				channel = channelManager.getChannel(beforeChannelId);
				if (channel != null) {
					channel.removeQueue(monitoringId);
				}
			}

			logger.info("Create customer queue " + monitoringId + " in channel " + channelId);
			channel = channelManager.getChannel(channelId);
			String queueName = CHAT_QUEUE_NAME;
			String serverName = CHAT_SERVER_NAME;
			// A null chatId still creates a customer queue immediately with the five-argument
			// call, bypassing the cache path even when caching is on.
			if(chatId == null) {
				channel.createQueue(monitoringId, chatId, domainId, queueName, serverName);
			} else if (monitoringId.equals("OBSERVER")) {
				// The key "OBSERVER" + chatId + senderId is the one CmdForwardJoin looks up when
				// it moves an observer with a forwarded chat.
				channel.createQueue("OBSERVER" + chatId + senderId, queueName, serverName);	// 옵저버 접속(queueName과chatId를 키로)
				logger.info("Create observer " + 
							"queue " + "OBSERVER" + chatId  + senderId + " in channel " + channelId);
			} else {
				// 캐시 사용 시 큐 생성을 캐시 명령으로 등록
				if (CHAT_CACHE_USEFLAG.equals("N")) {
					// Only the exact value "N", which is also the default when the setting is
					// unset, creates the queue here. Any other value defers creation to the cache
					// command below.
					channel.createQueue(monitoringId, chatId, domainId, queueName, serverName);
				} else {
					// The cache parameters are channelId, monitoringId, chatId and domainId in
					// that order, joined by ChatPublic.STRING_DELIMITER with no trailing
					// delimiter.
					StringBuffer parms = new StringBuffer();
					parms.append(channelId).append(ChatPublic.STRING_DELIMITER);
					parms.append(monitoringId).append(ChatPublic.STRING_DELIMITER);
					parms.append(chatId).append(ChatPublic.STRING_DELIMITER);
					parms.append(domainId);
					ChatCacheHelper cacheHelper = new ChatCacheHelper();
					cacheHelper.addChatCmdCache("CREATE_QUEUE_CUSTOMER", parms.toString());
				}
			}

			// Lobby entry marks the chat ROUTING and stamps the wait date. Any other channel marks
			// it CHATING and stamps the start date and the updating account.
			if (channelId.equals("SPECTRA_SYSTEM_LOBBY")) {
				String strUpdatedDate = DateUtil.getCurrDateTimeStamp();
				
				// DB : CHAT
				Chat chat = new Chat();
				chat.setChatId(chatId);
				chat.setChatFlag("ROUTING");
				chat.setChatWaitDate(strUpdatedDate);
				chat.setUpdatedDate(strUpdatedDate);
				
				ChatDaoImpl chatDao = new ChatDaoImpl();
				chatDao.updateChatFlag(chat);
	
				chatFlag = "ROUTING";
			} else {
				// Start 상담중 Status Update
				String strUpdatedDate = DateUtil.getCurrDateTimeStamp();
				
				// DB : CHAT
				Chat chat = new Chat();
				chat.setChatId(chatId);
				chat.setChatFlag("CHATING");
				chat.setChatStartDate(strUpdatedDate);
				chat.setUpdatedBy(accountId);
				chat.setUpdatedDate(strUpdatedDate);
				
				ChatDaoImpl chatDao = new ChatDaoImpl();
				chatDao.updateChatFlag(chat);
				
				chatFlag = "CHATING";
				// Observers skip the profile lookup, so photoFileName and photoUseInChat keep
				// whatever values they already had.
				if(!"OBSERVER".equals(monitoringId)) {
					// 상담사 프로필사진 설정
					AccountDaoImpl accountDao = new AccountDaoImpl();
					Account account = accountDao.selectByPK(accountId);
					
					photoFileName = account.getPhotoFilename();
					
					AccountPropertyValueDaoImpl accountPropertyValueDaoImpl = new AccountPropertyValueDaoImpl();
					AccountPropertyValue accountPropertyValue = accountPropertyValueDaoImpl.selectByPK(accountId, "PROP0000000104"); // CHATTING_PHOTO_USE
					if(accountPropertyValue != null) {
						photoUseInChat = accountPropertyValue.getValue();
					} else {
						photoUseInChat = "N"; // 사용자 지정이 없을경우 사용하지 않는 걸로
					}
				}
			}
			
			if (monitoringId.equals("OBSERVER") || (chatType.equals("SVCHO") && channelId.equals("SPECTRA_SYSTEM_LOBBY"))) { // OBSERVER이거나 SVCHO로 로비에 입장한 경우 입장 메시지 없음
				message = "";
			} else {
				message = toHTML();
			}
			// At this point channel refers to channelId's channel, not the previous one used for
			// queue removal.
			channel.sendMessage(this);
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
		return "JOINCHN";
	}

	public String toHTML() {
		String strMessage = "";
		CommonService commonService = new CommonService() ;
		
		try {
			// The lobby gets one template and every other channel a different one. If the lookup
			// throws, the message is an empty string.
			if (channelId.equals("SPECTRA_SYSTEM_LOBBY")) {
				strMessage = commonService.selectTemplateContents(chatId,domainId,"TACCWAT");	
			} else {
				strMessage = commonService.selectTemplateContents(chatId, domainId, "TACCEPT");
			}
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
		}
		return strMessage;
	}
}
