package spectra.ee.modules.chat.chatserver.service;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.modules.chat.ChatCommon;
import spectra.ee.modules.chat.chatserver.service.command.Command;
import spectra.ee.modules.chat.chatserver.service.command.CommandQueue;
import spectra.ee.modules.chat.chatserver.service.util.Synchronizer;
import spectra.ee.modules.chat.common.service.ChatConfig;

/**
 * Channel overrides the Observable methods to use its own vObserver list and changed flag, so
 * every observer operation must go through the methods below. Addition is capped by maxUser.
 */
public class Channel extends Observable {

    private static Logger logger = Logger.getLoggerInstance(Channel.class.getName());

    /**
     * These separators are used when building plain-string messages. GS separates groups, and RS
     * follows a record index.
     */
    private static final char GS = 0x1D; // GS (Group Seperator)
    private static final char RS = 0x1E; // RS (Record Seperator)

    /** 마지막 명령 */
    private Command lastCommand = null;

    /** 채널 ID */
    private String channelId;

    /** 계정(Account) ID */
    private String accountId;

    /** Room No */
    private int roomNo;

    /** 채널 이름 */
    private String title;

    /** 채널 최대 사용자 수. Observer 등록 (addObserver) 최대 건수 제한*/
    private int maxUser = 2;

    /** 소유자 */
    private String owner;

    /** 변경 유무 */
    private boolean changed = false;

    /**
     * Holds the observers for this channel, newest last. notifyObservers walks it from the end.
     */
    private Vector vObserver;

    // Synchronize module
    private Synchronizer synchronizer = new Synchronizer();
    /**
     * When false, queue and message operations stay local and are not passed to the Synchronizer.
     * The *Sync methods set it to false for one call, then set it back to true.
     */
    private boolean runSync = true;

    // Server Name
    private String serverName = null;

    /**
     * Maps a queue id to its CommandQueue. Ids may be user, account or monitoring ids, or keys
     * containing "OBSERVER".
     */
    private Map queueMap = new HashMap();

    /**
     * Read once when the class loads. "N" (the default) handles sends and queue removals directly.
     * Any other value hands them to ChatCacheHelper instead.
     */
    private static final String CHAT_CACHE_USEFLAG = ChatConfig.getConfigValue("CHAT", "CHAT_CACHE_USEFLAG", "N");

    /**
     * constructor
     * 
     * @param accountId
     * @param serverName
     */
    public Channel(String accountId, String serverName) {
        vObserver = new Vector();
        this.accountId = accountId;
        // The channel id comes from ChatCommon.getChannelId(accountId) rather than being passed
        // in. setChannelId can replace it later.
        this.channelId = ChatCommon.getChannelId(accountId);
        this.serverName = serverName;
    }

    /**
     * createQueue (for agent)
     *
     * @param queueId
     * @param queueName
     * @param serverName
     */
    public synchronized void createQueue(String queueId, String queueName, String serverName) {
        try {
            logger.debug("상담원 큐 생성 channelId : "+channelId+" queueId : "+queueId+" queueName : "+queueName+" serverName : "+serverName);
            // Remote servers are told before the local put. A put under an existing queueId
            // replaces that queue. Any exception is logged and not rethrown, so the caller cannot
            // tell whether the queue was created.
            if (Synchronizer.useSync && runSync) {
                synchronizer.createQueue(channelId, queueId, queueName, serverName);
            }
            queueMap.put(queueId, new CommandQueue(queueName, serverName));
            if (logger.isDebugEnabled()) this.printChannelQueueInfo();
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, " queueId : "+queueId);
        }
    }

    /**
     * 동기화 전파 없이 큐 생성
     * 
     * @param queueId
     * @param queueName
     * @param serverName
     */
    public synchronized void createQueueSync(String queueId, String queueName, String serverName) {
     // The nested createQueue call is synchronized on the same object, so it sees runSync as
     // false. Afterwards runSync is set to true whatever it was before.
     runSync = false;
     this.createQueue(queueId, queueName, serverName);
     runSync = true;
    }

    /**
     * createQueue (for customer)
     *
     * @param queueId
     * @param chatId
     * @param domainId
     * @param queueName
     * @param serverName
     */
    public synchronized void createQueue(String queueId, String chatId, String domainId, String queueName, String serverName) {
        try {
            logger.debug(" 고객 큐 생성 channelId : "+channelId+" queueId : "+queueId);
            if (Synchronizer.useSync && runSync) {
                synchronizer.createQueue(channelId, queueId, chatId, domainId, queueName, serverName);
            }
            queueMap.put(queueId, new CommandQueue(chatId, domainId, queueName, serverName));
            if (logger.isDebugEnabled()) this.printChannelQueueInfo();
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, " queueId : "+queueId);
        }
    }

    public synchronized void createQueueSync(String queueId, String chatId, String domainId, String queueName, String serverName) {
        runSync = false;
        this.createQueue(queueId, chatId, domainId, queueName, serverName);
        runSync = true;
    }

    /**
     * Not synchronized and never propagated. It stores the given queue object as is and replaces
     * any queue already held under that id.
     */
    public void pasteQueue(String szQueueID, CommandQueue szQueue) {
        logger.debug(LP.BEGIN);
        queueMap.put(szQueueID, szQueue);
        if (logger.isDebugEnabled()) this.printChannelQueueInfo();
        logger.debug(LP.END);
    }

    /**
     * CommandQueue 정보 출력
     *
     */
    protected void printChannelQueueInfo() {
        logger.debug("channelId : "+this.channelId+" queueMap.size : "+queueMap.size());
        if (queueMap != null) {
            Set set = queueMap.keySet();
            Object[] hmKeys = set.toArray();
            for (int k = 0; k < hmKeys.length; k++) {
                String key = (String)hmKeys[k];
                logger.debug("\t\t" + key + "\n\r");
            }
        }
    }

    /**
     * removeQueue
     *
     * @param queueId
     */
    public synchronized void removeQueue(String queueId) {

        logger.info("########### removeQueue Start : "+queueId);

        // With the cache off, the queue is removed here and now. With the cache on, only a
        // REMOVE_QUEUE request is handed to the cache helper, and queueMap is not touched here.
        if( CHAT_CACHE_USEFLAG.equals("N") ) {
            this.removeQueueOK(queueId);
        } else {
            String cmd = "REMOVE_QUEUE";
            ChatCacheHelper cacheHelper = new ChatCacheHelper();
            cacheHelper.removeQueueChatCmdCache(cmd, this.channelId, queueId);
        }

        logger.info("########### removeQueue End");
    }

    public synchronized void removeQueueSync(String queueId) {
     runSync = false;
     this.removeQueue(queueId);
   	 runSync = true;
    }

    /**
     * removeQueue
     *
     * @param queueId
     */
    public synchronized void removeQueueOK(String queueId) {
        try {
           logger.info("########### removeQueueOK Start ");
       		// Queue에 마지막 메시지 전송
       		CommandQueue cmdQueue = (CommandQueue)queueMap.get(queueId);
       		if (cmdQueue == null ) {
                logger.info("########### removeQueueOK Queue Null !!!!!!!!!!!!!!!!!!!!!");
       		}
            logger.info("########### removeQueueOK queue name :  "+cmdQueue.getQueueTypeName());

       		// Queue 즉시 삭제 요청
       		if (Synchronizer.useSync && runSync) {
       			// Remote removal is requested before the null command is queued and before the
       			// local entry is dropped.
       			synchronizer.removeQueue(channelId, queueId);
       		}

       		((CommandQueue)queueMap.get(queueId)).putCommand(null);

       		logger.info("########### removeQueueOK 2  ");
            queueMap.remove(queueId);
            logger.info("########### removeQueueOK 3  ");
		} catch (Exception e) {
		    logger.error(LP.EXCEPTION, e);
            logger.error("Queue Deleted Fail...  queueId :  "+queueId);
            // On any failure above, the id is still removed from the map so the entry does not
            // remain.
            try {
                queueMap.remove(queueId);
            } catch (Exception ex) {
                logger.error("2 Queue Deleted Fail .... ");
            }
		}
    }

    /**
     * addCommand
     * 캐시 미사용 시 바로 sendMessageOK 로 전달, 사용 시 캐시에 명령 저장
     * @param cmd
     */
    public void sendMessage(Command cmd) {

        if( this.CHAT_CACHE_USEFLAG.equals("N") ) {
             this.sendMessageOK(cmd);
        } else {
            ChatCacheHelper cacheHelper = new ChatCacheHelper();
            cacheHelper.sendMessageChatCmdCache(this.channelId,cmd);
        }
    }


    /**
     * addCommand
     *
     * @param cmd
     */
    public void sendMessageOK(Command cmd) {
        try {
            boolean flagRemote = false;
            CommandQueue cmdQ = null;

            // 특수한 경우 모니터링 대상에서 제외
            // 즉 'OBSERVER' 를 포함한 발신자에 대해서는 모니터링 대상에서 제외
            if (cmd.senderId.indexOf("OBSERVER") >= 0) {
                // Commands from senders whose id contains "OBSERVER" are dropped entirely. They
                // are not queued, not stored as the last command and not synchronized.
                return;
            }

            // 1:1 대화의 경우
            if (cmd.receiverId == null || !cmd.receiverId.equals("ALL")) {
                // get Monitoring Queue
                logger.debug("monitoringId : "+cmd.monitoringId);
                // For a direct message (receiver null or not "ALL"), the command goes to the
                // monitoring queue, the account queue and matching observer queues. Queues that
                // are not local are skipped.
                if (queueMap.get(cmd.monitoringId) != null) {
                    cmdQ = (CommandQueue)queueMap.get(cmd.monitoringId);
                    if (cmdQ.isLocalQueue()) {
                        cmdQ.putCommand(cmd);
                        logger.debug("put command monitoringId : "+cmd.monitoringId+" command : "+cmd.name());
                    } else {
                        logger.debug("is not local queue monitoringId : "+cmd.monitoringId+" command : "+cmd.name());
                    }
                }

                // send to account queue
                logger.debug("accountId : "+cmd.accountId);
                if (queueMap.get(cmd.accountId) != null) {
                    cmdQ = (CommandQueue)queueMap.get(cmd.accountId);
                    if (cmdQ.isLocalQueue()) {
                        cmdQ.putCommand(cmd);
                        logger.debug("put command accountId "+ cmd.accountId +" command : "+cmd.name());
                    } else {
                        logger.debug("is not local queue command accountId "+ cmd.accountId +" command : "+cmd.name());
                    }
                }

                // put 관찰자 queue
                Set set = queueMap.keySet();
                Object[] hmKeys = set.toArray();

                for (int i = 0; i < hmKeys.length; i++) {
                    String key = (String)hmKeys[i];
                    cmdQ = (CommandQueue)queueMap.get(key);
                    // observer
                    if (key != null && cmdQ.isLocalQueue() && key.indexOf("OBSERVER") >= 0 ) {
                        // Substring match: an observer queue receives the command when its key
                        // contains the command's chat id.
                        if (key.indexOf(cmd.chatId) >= 0) {
                            cmdQ.putCommand(cmd);
                        }
                    }
                    // flagRemote becomes true if any queue's name differs from this channel's
                    // server name. Only then is the command passed to the Synchronizer. A null
                    // serverName never sets it.
                    if (this.serverName != null && !this.serverName.equals(cmdQ.getQueueName())) {
                            flagRemote = true;
                    }
                }
            } else {
                // 공지 명령인 경우
                if (queueMap != null) {
                    // For a broadcast to "ALL", every local non-observer queue gets the command.
                    // Observer queues get it only when their key contains the chat id.
                    Set set = queueMap.keySet();
                    Object[] hmKeys = set.toArray();
                    logger.debug("queue count : "+hmKeys.length);
                    for (int i = 0; i < hmKeys.length; i++) {
                        String key = (String)hmKeys[i];
                        cmdQ = (CommandQueue)queueMap.get(key);
                        if (cmdQ.isLocalQueue()) {
                            // observer
                            if (key.indexOf("OBSERVER") >= 0) {
                                if (key.indexOf(cmd.chatId) >= 0)
                                    cmdQ.putCommand(cmd);
                            } else {
                                cmdQ.putCommand(cmd);
                            }
                        }
                        if (this.serverName != null && !this.serverName.equals(cmdQ.getQueueName())) {
                                flagRemote = true;
                        }
                        logger.debug(key+"");
                    }
                } else {
                    logger.debug("queue Not Exist ...");
                }
            }

            // type 1 명령은 마지막 명령으로 저장하지 않음
            if (cmd.getType() != 1) {
                logger.debug(" last command save ... ");
                // A timestamp is added only when absent, so a command that already carries a
                // creation time keeps it.
                if (cmd.createdDate == null || cmd.createdDate.equals("")) {
                    cmd.createdDate = DateUtil.getCurrDateTimeStamp();
                }
                this.lastCommand = cmd;
            }

            // Synchronize module
            if ( Synchronizer.useSync && runSync && flagRemote ) {
                // Sent only after local delivery. Any exception in this method is logged and not
                // rethrown.
                synchronizer.sendMessage(this.channelId, cmd);
            }
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e); 
        }
    }

    public void sendMessageSync(Command cmd) {
        runSync = false;
        this.sendMessage(cmd);
        runSync = true;
    }

    /**
     * Poll for getting next message
     *
     * @param   userId
     * @return  String  Message String
     */
    public String getNextMessage(String userId) {
    	String strResult = null;
        Command cmd = null;
        Vector vCommands = null;

    	logger.debug("getNextMessage param="+userId);
    	// queue에서 메시지를 꺼내서 전송
    	// queue가 없는 경우, 1초간 대기
    	try {
          // Polling an id with no queue sleeps one second and then returns an empty string. This
          // limits the rate of a client polling before its queue exists.
          if (!queueMap.containsKey(userId)) {
        	  logger.debug("No queue ... userId : "+userId);
              Thread.sleep(1000);
              return "";
          }
          vCommands = ((CommandQueue)queueMap.get(userId)).getCommands();
          if (vCommands != null) {
        	  logger.debug(" userId : "+userId+", new message count : "+vCommands.size());
          } else {
        	  logger.debug("command is null");
          }
        } catch(Exception e) {
          logger.error(LP.EXCEPTION, e);
          return "";
        }
    	// Message 합치기
    	try {
    		if (strResult != null) {
          logger.debug("Message merge and String convert ...");
    		} else {
    			logger.debug("cmd is null");
    		}
    	} catch (Exception e) {
          logger.error(LP.EXCEPTION, e);
        }
        vCommands = null;
        logger.debug("getNextMessage szResult="+strResult);

        return strResult;
    }



    /**
     * Poll for getting next message
     *
     * @param   strUserId
     * @return  String  Message JSONArray String
     */
    public String getNextMessageToJSONString(String strUserId) {
        logger.debug(LP.BEGIN);

        JSONObject jsonResult=null;
        JSONArray  jsonArray=null;

        Vector  vCommands = null;
        String  message = null;


        // queue에서 메시지를 꺼내서 전송
        // queue가 없는 경우, 1초간 대기
        try {
          if (!queueMap.containsKey(strUserId)) {
              logger.error("queue not found.  strUserId : "+ strUserId);
              Thread.sleep(1000);
              return "";
          }


         CommandQueue cmdQueue = (CommandQueue)queueMap.get(strUserId);

          vCommands = cmdQueue.getCommands();

          if (vCommands == null) {
              logger.error("strUserId : "+strUserId+" getCommands() return null !!!");
          }

          logger.debug( cmdQueue.size() + ", " + this.channelId + ", " + strUserId+", "+cmdQueue.getQueueTypeName());

        } catch(Exception e) {
            logger.error(LP.EXCEPTION, e);
            return "";
        }

        // Message 합치기 to JSONstring
    	try {

            jsonArray = new JSONArray();

            // Null entries are skipped but still advance i, so toJSON indices can have gaps. For
            // example, [A, null, B] yields indices 0 and 2.
            Command firstCommand = null;
            for (int i = 0; i < vCommands.size(); i++) {
                if (vCommands.elementAt(i) != null)  {
                    firstCommand = firstCommand == null ? (Command)vCommands.elementAt(i) : firstCommand;
                    jsonArray.put(((Command)vCommands.elementAt(i)).toJSON(i));
                }
            }

            jsonResult = new JSONObject();
            if (jsonArray.length() > 0) {
                // The header comes from the first command of the batch that is not null. An empty
                // batch produces "{}" rather than an empty string.
                jsonResult.put("Head", firstCommand.toJSONHeader() );
                jsonResult.put("Data", jsonArray );
            }

            message = jsonResult.toString();
    	} catch (Exception e) {
          // Any failure while building the JSON makes this poll return an empty string.
          message = "";
          logger.error(LP.EXCEPTION, e);
        }


        logger.debug(LP.END);
        return message;
    }


    /**
     * Poll for getting next message
     *
     * @param   userId
     * @return  String  Message String
     */
    public String getNextMessageToString(String userId) {
    	String strResult = null;
        Command cmd = null;
        Vector vCommands = null;

    	logger.debug("getNextMessage param="+userId);
    	// queue에서 메시지를 꺼내서 전송
    	// queue가 없는 경우, 1초간 대기
    	try {
          if (!queueMap.containsKey(userId)) {
        	  logger.debug("No queue ... userId : "+userId);
              Thread.sleep(1000);
              return "";
          }
          vCommands = ((CommandQueue)queueMap.get(userId)).getCommands();
          if (vCommands != null) {
        	  logger.debug("userId : "+userId+", new message count : "+vCommands.size());
          } else {
        	  logger.debug("command is null");
          }
        } catch(Exception e) {
          logger.error(LP.EXCEPTION, e);
          return "";
        }

    	// Message 합치기
    	try {
    		strResult = "";

    		if (strResult != null && !strResult.equals("")) {
    			strResult = Integer.toString(0) + RS + strResult;
          logger.debug("Message merge and String convert ...");
    		} else {
    			logger.debug("command is null");
    		}
    	} catch (Exception e) {
          logger.error(LP.EXCEPTION, e);
        }
        vCommands = null;

        logger.debug("getNextMessage szResult="+strResult);

        strResult.split(GS+"");
        return strResult;
    }

    /**
     * set max user.
     *
     * @param  message    Message (unused).
     * @param  maxUser    max user count.
     */
    public void sendMessage(String message, int maxUser) {
            // The message argument is ignored. Only later addObserver calls see the new limit;
            // observers already held are kept.
            this.maxUser = maxUser;
    }

    /**
     * get Observer from given index.
     *
     * @param   index
     * @return Observer from given index.
     */
    public synchronized Observer getObserver(int index) {
        return (Observer)vObserver.get(index);
    }

    /**
     * get vObserver size.
     *
     * @return vObserver size.
     */
    public synchronized int getObserverSize() {
        return vObserver.size();
    }

    /**
     * Add an observer to the set of observers.
     *
     * @param  o  an observer to be added.
     * @exception  NullPointerException   if the parameter o is null.
     */
    public synchronized void addObserver(Observer o) {
        if (o == null) throw new NullPointerException();
        // The same observer added twice is ignored, and so is any addition beyond maxUser. With
        // the default of 2, a third distinct observer is not added. The size check runs before
        // addElement's replacement, so on a full channel a new sink for a user id already present
        // is not added.
        if (!vObserver.contains(o) && vObserver.size() < maxUser)
            this.addElement(o);
    }

    /**
     * Add an observer, replacing an existing one with the same user id.
     *
     * @param  o  an observer to be added.
     */
    protected void addElement(Observer o) {
        // Every observer must be a MessageSink, or the cast throws ClassCastException. A sink
        // whose userid is already present replaces the first such entry. The caller must hold this
        // object's lock, as addObserver does.
        String userId = ((MessageSink)o).userid;
        MessageSink ms = null;
        for (int i = 0; i < vObserver.size(); i++) {
            ms = (MessageSink)vObserver.elementAt(i);
            if (ms.userid.equals(userId)) {
                // 먼저 Observer를 삭제
                this.deleteObserver((Observer)ms);
                break;
            }
        }
        vObserver.addElement(o);
    }

    /**
     * Deletes the given observer from the set of observers.
     *
     * @param  o  an observer to be deleted.
     */
    public synchronized void deleteObserver(Observer o) {
          vObserver.removeElement(o);
    }

    /**
     * Notifies all observers about this change.
     */
    public void notifyObservers() {
        notifyObservers(null);
    }

    /**
     * Notifies all observers of the given argument about this change.
     * first notifies the most recently added observer, and
     * last notifies the least recently added obsever.
     *
     * @param  arg   argument to the <code>update</code> method of the
     *               observers.
     */
    public void notifyObservers(Object arg) {
        /*
     * a temporary array buffer, used as a snapshot of the state of
     * current Observers.
     */
        Object[] arrLocal;

        // The list is copied and the flag cleared under the lock. update is then called outside
        // it, so observers added or removed during this round do not change who is notified.
        // Without setChanged first, nothing is notified.
        synchronized (this) {
            if (!changed)
                return;
            arrLocal = vObserver.toArray();
            this.clearChanged();
        }

        logger.debug("channel "+channelId+"???? listen ???? ??u?? : "+arrLocal.length);
        // Walks the copy from the end, so the most recently added observer is notified first.
        for (int i=arrLocal.length-1; i>=0; i--) {
            ((Observer)arrLocal[i]).update(this, arg);
        }
    }

    /**
     * Deletes all the observers.
     */
    public synchronized void deleteObservers() {
        vObserver.removeAllElements();
    }

    /**
     * Set vObserver changed state.
     */
    protected synchronized void setChanged() {
        changed = true;
    }

    /**
     * Clear vObserver chaged state.
     */
    protected synchronized void clearChanged() {
        changed = false;
    }

    /**
     * Check vObserver chage state.
     *
     * @return vObserver changed?
     */
    public synchronized boolean hasChanged() {
        return changed;
    }

    /**
     * get vObserver's count.
     *
     * @return vObserver's count.
     */
    public synchronized int countObservers() {
        return vObserver.size();
    }

    /**
     * 채널 ID 반환
     *
     * @return
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * ID getter
     * @return
     */
    public String getAccountId() {
        return accountId;
    }

    public int getMaxUser() {
        return maxUser;
    }

    /**
     * owner getter
     *
     * @return
     */
    public String getOwner() {
        return owner;
    }

   public int getRoomNo() {
       return roomNo;
   }

   /**
    * title getter
    *
    * @return
    */
   public String getTitle() {
       return title;
   }

    /**
     * setChannelId.
     *
     * @param  channelId  channel id.
     */
    public void setChannelId(String channelId) {
            this.channelId = channelId;
    }

    /**
     * setAccountId.
     *
     * @param  accountId  account id.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * setMaxUser.
     *
     * @param  maxUser  max user count.
     */
    public void setMaxUser(int maxUser) {
            this.maxUser = maxUser;
    }

    /**
     * setOwner
     *
     * @param  owner
     */
    public void setOwner(String owner) {
            this.owner = owner;
    }

    /**
     * setRoomNo
     *
     * @param  roomNo
     */
    public void setRoomNo(int roomNo) {
            this.roomNo = roomNo;
    }

    /**
     * setTitle
     * @param title
     */
    public void setTitle(String title) {
            this.title = title;
    }


    /**
     * getter
     *@return
     */
    public Map getQueueMap() {
    	return queueMap;
    }

    /**
     *
     * @param monitoringId
     * @return
     */
    public CommandQueue getQueue(String monitoringId) {
    	return (CommandQueue)queueMap.get(monitoringId);
    }

    /**
     * setter
     *@param queues
     */
    public void setQueues(Map queues) {
    	this.queueMap = queues;
    }

    public Command getLastCommand() {
    	return lastCommand;
    }

}
