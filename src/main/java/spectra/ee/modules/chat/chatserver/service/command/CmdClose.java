/*
 * Signs an agent off: process marks the account unavailable inside its work-status string, then
 * walks each active chat of that account, notifies the channel and ends the chat in the database
 * according to its flag, and finally removes the agent's queue and channel. The command object
 * itself is the message sent, so its chat fields are overwritten for each chat before sending. Any
 * exception stops the work where it is and returns -100; otherwise 0.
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
import spectra.ee.modules.chat.common.dao.ibatis.AccountDaoImpl;
import spectra.ee.modules.chat.common.service.CommonService;

public class CmdClose extends Command {

	private static Logger logger = Logger.getLoggerInstance(CmdClose.class.getName());
	private ChannelManager channelManager=ChannelManager.getInstance();
    private final int type = 0;
	
	public CmdClose(Properties param, String channelId) 
	{
		super(param, channelId);
		logger.info("CmdClosel is created!");
		logger.info("channelId : "+this.channelId);
		logger.info("chatId : "+chatId);
		logger.info("accountId : "+accountId);
	}

	public int process()
	{
		logger.debug(LP.BEGIN);
		int iResult = -100;
		
		try{
			CommandFactory cf= new CommandFactory();
			ICommandQueue dbQueue= new PersistenceQueue();
			PersistenceQueue psQueue= null;
			Properties param=new Properties();
			Channel channel = channelManager.getChannel(this.channelId);		
			Channel lobbyChannel = channelManager.getChannel("SPECTRA_SYSTEM_LOBBY");
			CommonService commonService= new CommonService();
			AccountDaoImpl accountDao= new AccountDaoImpl();
			
			// Only this object's work status is used, as the replacement character passed to
			// getChangedWorkStatus.
			Account inAccount= new Account();
			inAccount.setAccountId(accountId);
			inAccount.setWorkStatus("N");
			/******************************************************************************************************/
			// Agent에 업무가능상태를 변경한다. 
			/******************************************************************************************************/
			
			Account account= accountDao.selectByPK(accountId);
			String changeWorkStatus=getChangedWorkStatus(account.getWorkStatus(), inAccount.getWorkStatus());					
			account.setWorkStatus(changeWorkStatus);			//사용자의 Status를 읽고 wrokStatus를 변경하여 Update한다.
			accountDao.updateWorkStatusByAccountId(account);
			logger.debug(channelId+" 채널에 "+accountId+" 큐에 명령을 넣습니다.");
			
			//진행 중인 채팅을 상태에 따라 자동으로 종료한다.
			ChatDaoImpl chatDao= new ChatDaoImpl();
			Chat chat=new Chat();
			chat.setAccountId(accountId);
			List listChat = chatDao.selectActiveChatByAccountId(chat);
			
			// Each chat gets the termination template sent to this channel before its flag is
			// checked, whatever that flag is.
			for (int i=0; i < listChat.size(); i++)
			{
				String strCurrentDate = DateUtil.getCurrDate("yyyyMMddHHmmss");
				
				chat = (Chat)listChat.get(i);
				// Copying the chat's ids onto this command makes the sends, putCommand and
				// removeQueue below see this chat's values; receiverId and monitoringId both take
				// the chat's monitoring id.
				this.domainId=chat.getDomainId();
				this.nodeId=chat.getNodeId();
				this.chatId=chat.getChatId();
				this.receiverId=chat.getMonitoringId();
				this.monitoringId=chat.getMonitoringId();
				this.createdDate=DateUtil.getCurrDate("yyyyMMddHHmmss");
				this.message=toHTML();
				channel.sendMessage(this);

				// REQUEST chats are cancelled as "OCANCEL" through the system-cancel update, with
				// no lobby message or content save.
				if (chat.getChatFlag().equals("REQUEST"))
				{
					chat.setChatFlag("OCANCEL");
					
					chat.setChatEndDate(strCurrentDate);
					chat.setUpdatedDate(strCurrentDate);
					chatDao.updateChatWithSystemCancel(chat);
				}
				else if (chat.getChatFlag().equals("WAITING"))
				{
					logger.info("수락대기중에 대기종료되었습니다.  "+chatId);
					// WAITING chats are also announced on the lobby, queued for persistence,
					// flagged "WAITEND", saved, and the customer's lobby queue removed using the
					// monitoring id copied above.
					lobbyChannel.sendMessage(this);
					dbQueue.putCommand(this);
					chat.setChatFlag("WAITEND");
					
					chat.setChatEndDate(strCurrentDate);
					chat.setUpdatedDate(strCurrentDate);
					chatDao.updateChatFlag(chat);
					psQueue= new PersistenceQueue();
					boolean bRet =psQueue.saveOnlineChatContents(chatId);
					if (!bRet)
					{
						logger.error("Fail to save chat contents chat Id - " + chatId);
					}
					lobbyChannel.removeQueue(monitoringId);
					logger.info(monitoringId+" 고객의 메시지큐를 삭제합니다.");
				}
				else
				{
					// Every other flag is an abnormal end: lobby message, persistence queue,
					// "ERROEND" and content save, but the lobby queue is kept.
					logger.info("채팅중에 비정상종료되었습니다.  "+chatId);
					lobbyChannel.sendMessage(this);
					dbQueue.putCommand(this);
					chat.setChatFlag("ERROEND");
					
					chat.setChatEndDate(strCurrentDate);
					chat.setUpdatedDate(strCurrentDate);
					chatDao.updateChatFlag(chat);
					psQueue= new PersistenceQueue();
					boolean bRet =psQueue.saveOnlineChatContents(chatId);
					if (!bRet)
					{
						logger.error("Fail to save chat contents chat Id - " + chatId);
					}
				}
			}

			/******************************************************************************************************/
			// 채널에서 Queue를 삭제하고 채널을 삭제한다. 
			/******************************************************************************************************/
			logger.info("채널 "+channel.getChannelId()+"에 상담원 "+accountId+"의 메시지큐를 삭제합니다.");
			// Runs only after all chats are handled; the queue goes before the channel itself is
			// dropped from the manager.
			channel.removeQueue(accountId);
			channelManager.removeChannel(channelId);
		}
		catch (Exception e) {
			logger.error(LP.EXCEPTION,e.getMessage());
			iResult=-100;
			return iResult;
		}

		iResult=0;
		logger.info(LP.END);
		return iResult;
	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.chat.chatserver.service.command.Command#name()
	 */
	public String name() {
		return "CLOSE";
	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.chat.chatserver.service.command.Command#getType()
	 */
	public int getType() {
		return this.type;
	}


	public String getMessage() {
		return this.message;
	}
	public String toHTML()
	{
		CommonService commonService= new CommonService();
		// Reads the "TERREND" template for the current chatId and domainId, so those fields must
		// already hold the chat's values.
		String strMessage=commonService.selectTemplateContents(chatId, domainId, "TERREND");
		return strMessage;
	}
	
	protected String getChangedWorkStatus(String currentWorkStatus, String chatWorkStatus)
	{
		// Keeps index 0, puts the new status at index 1 and keeps indices 2 to 4, so the stored
		// status needs at least five characters or substring throws; "ABCDE" with "N" gives
		// "ANCDE".
		String changeWorkStatus=new StringBuilder("").append(currentWorkStatus.substring(0, 1)).append(chatWorkStatus).append(currentWorkStatus.substring(2, 5)).toString();
		return changeWorkStatus;
	}	
}
