/*
 * Moves chat-channel work along two paths: some methods only write entries into the cache named
 * "ChatCmdCache", keyed by a command string, while the others act directly on channels held by the
 * ChannelManager singleton. Payloads are plain strings whose fields are joined by
 * ChatPublic.STRING_DELIMITER, and the layout written by removeQueueChatCmdCache (channel id,
 * queue id) is the same one removeQueue splits apart. Because Ehcache's put replaces any element
 * with the same key, a later write for the same command string overwrites the earlier one.
 */
package spectra.ee.modules.chat.chatserver.service;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import spectra.base.cache.ChatCacheManager;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.ee.modules.chat.ChatPublic;
import spectra.ee.modules.chat.chatserver.service.command.Command;

public class ChatCacheHelper {
	private static Logger logger = Logger.getLoggerInstance(ChatCacheHelper.class.getName());
	/**
	 * Fetched once per helper instance; every channel lookup and registration below goes through
	 * this shared manager.
	 */
	ChannelManager channelManger = ChannelManager.getInstance();
	
	/**
	 * @param cmd
	 * @param value
	 */
	public void addChatCmdCache(String cmd, String value){

		logger.debug("addChatCmdCache  " + cmd + ", " + value);

		ChatCacheManager cacheManager = null;
		
		cacheManager = ChatCacheManager.getInstance();

		Cache chatCmdCache = cacheManager.getCache("ChatCmdCache");

		chatCmdCache.put(new Element(cmd, value));
		
		logger.debug("addChatCmdCache  end ");

	}
	
	/**
	 * @param accountId
	 */
	public void addChatChannel(String accountId){

		// The account id serves both as channel id and as queue id, with no chat or domain id
		// attached.
		Channel newChannel = new Channel(accountId, null);

		logger.debug("CreateQueue(accountId ="+accountId+" after create channel for account");
		
		newChannel.createQueue(accountId, null, null);

		// A false result from addChannel is only logged, so the caller is not told that
		// registration failed.
		if (channelManger.addChannel(newChannel) == true) {
			logger.debug("Register account channel to channel manager.");
		} else {
			logger.debug("Error addChatChannel");
		}
	}

	/**
	 * @param param channel id, queue id, chat id and domain id joined by the delimiter
	 */
	public void createQueueCustomer(String param){

		logger.debug("createQueueCustomer start");
		
		// Expects four fields in the order channel, queue, chat, domain; an input with fewer than
		// four tokens makes the indexing below throw ArrayIndexOutOfBoundsException.
		String[] arrParam = StringUtil.splitPreserveAllTokens(param, ChatPublic.STRING_DELIMITER);

		String strChannelId = arrParam[0];
		String strQueueId = arrParam[1];
		String strChatId = arrParam[2];
		String strDomainId = arrParam[3];
		
		// The result is used without a null check, so the channel must already be registered with
		// the manager.
		Channel channel= channelManger.getChannel(strChannelId);
		
		channel.createQueue(strQueueId, strChatId, strDomainId);
		
		logger.debug("createQueueCustomer end");
	}
	
	/**
	 * @param cmd
	 * @param command
	 */
	public void sendMessageChatCmdCache(String cmd, Command command){

		logger.debug("sendMessageChatCmdCache  " + cmd + ", " + command.name());

		ChatCacheManager cacheManager = null;
		
		cacheManager = ChatCacheManager.getInstance();
		
		Cache chatCmdCache = cacheManager.getCache("ChatCmdCache");
		
		// Stores the Command object itself rather than a string, so values in this cache can be
		// either type.
		chatCmdCache.put(new Element(cmd, command));
		
		logger.debug("sendMessageChatCmdCache  end ");

	}
	
	/**
	 * @param strChannelId
	 * @param command
	 */
	public void sendMessage(String strChannelId, Command command){
		logger.debug(strChannelId + ", cmd : " + command.name());
	
		Channel channel= channelManger.getChannel(strChannelId);
		
		channel.sendMessageOK(command);
	}
	
	/**
	 * @param cmd
	 * @param strChannelId
	 * @param queueId
	 */
	public void removeQueueChatCmdCache(String cmd, String strChannelId, String queueId){
			
		// Builds "channelId" + delimiter + "queueId", the two-field form that removeQueue parses.
		String value = new StringBuilder()
						.append(strChannelId)
						.append(ChatPublic.STRING_DELIMITER)
						.append(queueId)
						.toString();
		
		ChatCacheManager cacheManager = null;
		
		cacheManager = ChatCacheManager.getInstance();
		
		Cache chatCmdCache = cacheManager.getCache("ChatCmdCache");
		
		chatCmdCache.put(new Element(cmd, value));
	}

	/**
	 * @param param channel id and queue id joined by the delimiter
	 */
	public void removeQueue(String param){

		// Needs at least two tokens; a value with no delimiter fails on the second index.
		String[] arrParam = StringUtil.splitPreserveAllTokens(param, ChatPublic.STRING_DELIMITER);

		String strChannelId = arrParam[0];
		String strQueueId = arrParam[1];
		
		Channel channel= channelManger.getChannel(strChannelId);

		channel.removeQueueOK(strQueueId);
	}
}
