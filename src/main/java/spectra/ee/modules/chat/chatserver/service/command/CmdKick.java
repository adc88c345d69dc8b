/*
 * Ends a chat on an agent's command. It reads the chat row and acts only if the chat is CHATING or
 * FORWARD. In that case it stores an end state with an end date, sends the end notice on the
 * channel, saves the online chat contents, and removes the customer's queue. Any other state is
 * only logged, and process() still returns 0. An exception returns -100.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.common.service.CommonService;

/**
 * 채널 퇴장 알림 <pre>
 * 상담원의 채팅 종료 명령에 따른 채팅 종료
 */
public class CmdKick extends Command {

	private static Logger logger = Logger.getLoggerInstance(CmdKick.class.getName());

	private ChannelManager channelManager;
	private final int type = 0;


	public CmdKick(Properties param, String channelId) {
		super(param, channelId);
		channelManager = ChannelManager.getInstance();
		logger.info("CmdKick is created!");
		logger.info("channelId : " + this.channelId);
		logger.info("accountId : " + accountId);
		logger.info("chatId : " + chatId);
	}

	public int process() {
		logger.debug(LP.BEGIN);
		CommonService commonService = new CommonService();

		int iResult = -100;
		// These locals shadow the inherited domainId and chatId. Below, the row lookup uses
		// this.chatId, while setChatId, saveOnlineChatContents and the error log use the local
		// value read from parameters.
		String domainId = parameters.getProperty("domainId");
		String chatId = parameters.getProperty("chatId");

		if (logger.isDebugEnabled()) {
			logger.debug("domainId : " + domainId);
			logger.debug("chatId : " + chatId);
		}
		
		PersistenceQueue dbQueue = null;
		try {
			String strCurrentDate = DateUtil.getCurrDateTimeStamp();
			
			ChatDaoImpl chatDao = new ChatDaoImpl();
			Chat chat = new Chat();
			chat = chatDao.selectByPK(this.chatId);
			
			if(chat.getChatFlag().equals("CHATING") || chat.getChatFlag().equals("FORWARD")){
				// CHATING becomes HOLDEND and FORWARD becomes FOWDABN.
				if(chat.getChatFlag().equals("CHATING"))
					chat.setChatFlag("HOLDEND");
				else
					chat.setChatFlag("FOWDABN");
					
				chat.setChatId(chatId);
				chat.setAccountId(accountId);
				chat.setChatEndDate(strCurrentDate);
				chat.setUpdatedDate(strCurrentDate);
				
				chatDao.updateChatFlag(chat);

				Channel channel = channelManager.getChannel(channelId);

				// The end notice is sent while the customer's queue is still in the channel; the
				// queue is removed only after the contents are saved.
				message = toHTML();
				channel.sendMessage(this);

				dbQueue = new PersistenceQueue();
				boolean bRet = dbQueue.saveOnlineChatContents(chatId);

				channel.removeQueue(monitoringId);

				// A failed save is only logged after the queue has already been removed, and
				// process() still returns 0.
				if (!bRet) {
					logger.error("Fail to save chat contents chat Id - " + chatId);
				}
				dbQueue = null;
			} else {
				logger.info("이미 채팅중, 전달중 상태가 아닙니다. 채팅이 종료된 상태입니다. "+ chat.getChatFlag());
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
		return "KICKCHN";
	}

	public String toHTML() {
		CommonService commonService = new CommonService() ;
		String strMessage = commonService.selectTemplateContents(chatId, domainId, "TACCEND");
		// When the template is null or empty, a fixed HTML notice saying the agent ended the chat
		// is used instead.
		if(strMessage == null||strMessage.equals(""))
			strMessage = "<font color='#39694A'><b>" + "상담원이 상담을 종료했습니다." + "</b></font>";

		return strMessage;
	}
}
