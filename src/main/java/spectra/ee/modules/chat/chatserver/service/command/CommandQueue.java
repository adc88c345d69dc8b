package spectra.ee.modules.chat.chatserver.service.command;

import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Logger;

import spectra.base.log.LP;
import spectra.base.util.DateUtil;

/**
 * This class contains command objects for specified customer chat connection.
 * 각 채팅의 Agent Queue, Customer Queue 정보를 가지고 있는 Class
 */

public class CommandQueue implements ICommandQueue {

	/**
	 * Upper bound, in milliseconds, on how long getCommands and getCommand block on an empty
	 * queue: 20000 ms is 20 seconds.
	 */
	private static final int GET_CMD_TIMEOUT = 20000;

	private static Logger logger = Logger.getLogger(CommandQueue.class);

	/**
	 * Guarded by this object's monitor; the synchronized methods read or change it only under that
	 * lock.
	 */
	private final LinkedList queue = new LinkedList();
	private Command  cmdLast = null;

	private String   chatId = "";		// QueueType : Customer(1) 일때 만 사용
	private String   domainId = "";		// QueueType : Customer일때 만 사용


	private String   queueName = "";   // 로컬 큐인경우 ServerName, Shared Queue 인경우 sharedQueue
	private String   serverName = "";  // 큐가 생성된 서버 명


	private int      queueType = 0;    // Agent(0)
	private String   queueTypeName = "";

	public CommandQueue( String chatId, String domainId, String _queueName, String _serverName) {
		queueType = 1;
		this.chatId = chatId;
		this.domainId = domainId;

		queueName = _queueName;
		serverName = _serverName;
	}

	public CommandQueue( String _queueName, String _serverName) {
		queueType = 0;

		queueName = _queueName;
		serverName = _serverName;
	}


	/**
	 * This method is called to service. It takes all commands from command queue,
	 * waiting up to GET_CMD_TIMEOUT ms if the queue is empty.
	 * @return Vector
	 */
	public synchronized Vector getCommands() {

		if (logger.isDebugEnabled()){
			logger.debug("Start to get command from command queue");
		}

        try {
            // A single timed wait, not a loop: after a timeout, a notify or an interrupt, the
            // queue is drained as it stands, so an empty Vector is a normal result.
            if (queue.size() <= 0)
                wait(GET_CMD_TIMEOUT);
        } catch (InterruptedException e) {
            logger.error(LP.EXCEPTION, e);
        }

        if (logger.isDebugEnabled()) logger.debug("Get command from command queue. Count of the commands is " + queue.size());

		Vector vRet = new Vector();
		int iQueue = queue.size();

		for(int i=0; i<iQueue; i++){
			vRet.add(queue.removeFirst());
		}

		return vRet;
	}


	public synchronized Command getCommand() {

		if (logger.isDebugEnabled()){
			logger.debug("Start to get command from command queue");
		}

        try {
            if (queue.size() <= 0)
                wait(GET_CMD_TIMEOUT);
        } catch (InterruptedException e) {
            logger.error(LP.EXCEPTION, e);
        }

		if (logger.isDebugEnabled()) logger.debug("Get command from command queue");

		// If nothing arrived before the wait ended, LinkedList.removeFirst throws
		// NoSuchElementException to the caller.
		return (Command)queue.removeFirst();
	}


    public synchronized void putCommands(Vector vCommands) {
		Command cmd = null;
		for( int i=0; i<vCommands.size(); i++) {

			cmd = (Command)vCommands.get(i);
			queue.addLast(cmd);
			// As in putCommand, type 1 commands do not become cmdLast.
			if ( cmd != null && cmd.getType() != 1 ) {
				cmdLast = cmd;
				if ( cmdLast.createdDate == null || cmdLast.createdDate.equals("") ) {
					cmdLast.createdDate = DateUtil.getCurrDateTimeStamp();
				}
			}
		}

		notifyAll();
    }


	public synchronized int size(){
		return queue.size();
	}


	/* Put command to command queue and wake up waiting readers.
	 * @param command
	 */
	public synchronized void putCommand(Command command) {
		queue.addLast(command);

		// Type 1 commands are queued and wake readers, but they neither become cmdLast nor get
		// logged; a null command is queued the same way.
		if ( command != null && command.getType() != 1 ) {
			cmdLast = command;

			// Only a missing or empty timestamp is filled, so a command put twice keeps its first
			// one.
			if ( cmdLast.createdDate == null || cmdLast.createdDate.equals("") ) {
				cmdLast.createdDate = DateUtil.getCurrDateTimeStamp();
			}

			logger.info("putCommand : queueType = " + this.getQueueTypeName() + ", command : " +  command.name() + ", chatId : " + command.chatId + ", monitoringId :" + command.monitoringId + ", accountId : " + command.accountId + " to command queue. " +
					" The size of queue is =" + queue.size() );
		}
		notifyAll();
	}

	/**
	 * Get the last non-async command put to the queue.
	 * @return Command
	 */
	public Command getCmdLast() {
		return cmdLast;
	}

	/**
	 * Get channel ID.
	 * @return String :  ChannelID, if chanelID is customer  ==> 그렇잖으면 ""
	 */
	public String getChatId() {
		return chatId;
	}
	/**
	 * Get domain ID.
	 * @return String
	 */
	public String getDomainId() {
		return domainId;
	}


	/**
	 * Get queue type.
	 * @return int  : QUEUE_TYPE_CUSTOMER == 1 , QUEUE_TYPE_AGENT == 0
	 */
	public int getQueueType() {
		return queueType;
	}


	/**
	 * Get queue type.
	 * @return String
	 */
	public String getQueueTypeName() {
		if ( queueType == 0 ) {
			queueTypeName = "QUEUE_TYPE_AGENT";
		}
		else {
			queueTypeName = "QUEUE_TYPE_CUSTOMER";
		}
		return queueTypeName;
	}
	/**
	 * Get queue size - Command Type이 async(1)가 아닌 경우만 처리.
	 * Agent Server 큐의 커맨드에서는 async 커맨드는 제외하고 세야 정확한 False/True 결과를 얻을수 있다.
	 * @return int
	 */
	public synchronized int getQueueSizeWithOutAsync() {
		int iSize = 0;
		Command cmd;
		for(int i=0; i<queue.size(); i++){
			cmd = (Command)queue.get(i);
			// Counts commands whose type is not 1; for types [0, 1, 2] the result is 2.
			if( cmd.getType() != 1 ){
				iSize++;
			}
		}
		return iSize;
	}


	public String getQueueName() {
		return queueName;
	}

	public String getServerName() {
		return serverName;
	}

	public boolean isLocalQueue(){
		boolean isLocal = false;
		if(serverName != null){
			// Local when the queue is named after the server that created it, e.g. queueName
			// "was1" with serverName "was1".
			if(serverName.equals(queueName)){
				isLocal = true;
			}
		}
		return isLocal;
	}

}
