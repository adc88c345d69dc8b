/*
 * Relays a typing notice on a chat channel: process looks up the channel and the chat row, and
 * only when the chat's flag is "CHATING" does it replace the message with a notice built from the
 * escaped sender name, mark the command "CHATING" and send the command itself to the channel. It
 * returns 0 on success or when nothing is sent, and -100 on any exception.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.Properties;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;

public class CmdChatWritingStart extends Command { 
	private static Logger logger = Logger.getLoggerInstance(CmdChatWritingStart.class.getName());
	private final int type = 1;
	private ChannelManager channelManager=ChannelManager.getInstance();
	public CmdChatWritingStart(Properties param, String channelId) 
	{
		super(param, channelId);	
		logger.info("CmdWritingStart is created!");
		logger.info("message : "+message);
		logger.info("channelId : "+this.channelId);
		logger.info("accountId : "+accountId);
		logger.info("chatId : "+chatId);
		logger.info("monitoringId : "+monitoringId);
		logger.info("senderId : "+senderId);
		logger.info("receiverId : "+receiverId);
	}
	
	public int process()
	{
		logger.debug(LP.BEGIN);
		int result=-100;
		
		try{
			Channel channel=channelManager.getChannel(channelId);
			
			ChatDaoImpl chatDao= new ChatDaoImpl(); 
			Chat chat = chatDao.selectByPK(chatId);
			
			// Any other flag sends nothing and still reaches return 0; a missing chat row makes
			// getChatFlag fail and lands in the catch with -100.
			if (chat.getChatFlag().equals("CHATING"))
			{
				message=toHTML();
				this.chatFlag = "CHATING";
				channel.sendMessage(this);
			}
		}catch(Exception e){
			logger.error(LP.EXCEPTION,e.getMessage());
			result = -100;
			return result;
		}
		result = 0;
		logger.debug(LP.END);
		return result;
	}
	public int getType() {
		return this.type;
	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.chat.chatserver.service.command.Command#name()
	 */
	public String name() {
		return "WRITSTA";
	}
		public String toHTML()
	{
		// A null senderName stays null after escaping, and StringBuilder appends it as the letters
		// "null" before the fixed Korean text.
		String szMsg=new StringBuilder("").append(escapeHtml(senderName)).append("님이 메시지를 입력 중 입니다.").toString();
		return szMsg;
	}

	/**
	 * Replaces the five HTML-sensitive characters with entities and copies every other character
	 * unchanged, so "A<b>" becomes "A&lt;b&gt;".
	 */
	private static String escapeHtml(String text)
	{
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
