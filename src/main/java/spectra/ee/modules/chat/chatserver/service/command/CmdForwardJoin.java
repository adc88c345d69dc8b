/*
 * Moves a chat's customer queue, keyed by monitoringId, from the previous agent's channel to the
 * new agent's channel during a forward. If the old channel holds an observer queue for the same
 * chat, that queue is moved too. The join is then announced on the new channel with a template
 * message. The constructor only logs the fields that the Command base fills from the request
 * properties. process() returns 0 on success or -100 on any exception.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.common.service.CommonService;

/**
 * 상담원간 채팅 전환
 *
 */
public class CmdForwardJoin extends Command {
	private static Logger logger = Logger.getLoggerInstance(CmdForwardJoin.class.getName());

	private ChannelManager channelManager;
	private final int type = 0;

	public CmdForwardJoin(Properties param, String channelId) {
		super(param, channelId);
		channelManager = ChannelManager.getInstance();
		logger.info("CmdForwardJoin is created!");
		logger.info("message : " + message);
		logger.info("domainId : " + domainId);
		logger.info("chatId : " + chatId);
		logger.info("accountId :" + accountId);
		logger.info("channelId :" + this.channelId);
		logger.info("beforeChannelId :" + beforeChannelId);
	}

	public int process() {
		logger.debug(LP.BEGIN);
		int iResult = -100;

		try {
			// channel 처리
			String strAccount = channelId;
			String strBeforeAccount = beforeChannelId;

			// The move comes before the new channel is fetched and messaged, so the customer's
			// queue is already in that channel when the announcement goes out.
			channelManager.moveToChannel(monitoringId, strBeforeAccount, strAccount);

			Channel beforCh = channelManager.getChannel(strBeforeAccount);
			// Observer queues use the key "OBSERVER" + chatId + senderId, the same key
			// CmdJoinChannel builds when it creates them. The check runs against the old channel,
			// which still holds the queue at this point.
			if(beforCh.getQueueMap().containsKey("OBSERVER"+chatId+senderId)) {	// 옵저버 채널이 있으면 옵져버 채널도 이동
				channelManager.moveToChannel("OBSERVER"+chatId+senderId, strBeforeAccount, strAccount);
			}
			Channel ch = channelManager.getChannel(strAccount);

			// The message and chatFlag fields are set on this command itself, because
			// sendMessage(this) sends the command object.
			message = toHTML();
			chatFlag = "CHATING";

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
		return "FOWJOIN";
	}

	public String toHTML() {
		CommonService commonService = new CommonService();
		return commonService.selectTemplateContents(chatId, domainId, "TFWDEND");
	}
}
