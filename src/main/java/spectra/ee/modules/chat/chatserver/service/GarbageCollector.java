/*
 * Runs a periodic sweep over the channels' command queues on a daemon timer thread. Each pass
 * walks the channels held by the ChannelManager. Every local queue of type 1 first gets an
 * inactivity check, then every local queue gets a backlog check: an overfull queue gets an error
 * command and is removed, and any other queue gets a CmdCheck added. The inactivity check builds
 * route-wait, close, timeout or kick commands from setParameters, processes them and puts them on
 * a PersistenceQueue. Age tests compare numeric DateUtil timestamp strings against a cutoff some
 * seconds before now.
 */
package spectra.ee.modules.chat.chatserver.service;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.command.CmdCheck;
import spectra.ee.modules.chat.chatserver.service.command.CmdCloseChat;
import spectra.ee.modules.chat.chatserver.service.command.CmdRouteWait;
import spectra.ee.modules.chat.chatserver.service.command.CmdTimeOut;
import spectra.ee.modules.chat.chatserver.service.command.Command;
import spectra.ee.modules.chat.chatserver.service.command.CommandFactory;
import spectra.ee.modules.chat.chatserver.service.command.CommandQueue;
import spectra.ee.modules.chat.chatserver.service.command.ICommandQueue;
import spectra.ee.modules.chat.chatserver.service.command.PersistenceQueue;
import spectra.ee.modules.chat.common.service.ChatConfig;
import spectra.ee.modules.chat.common.service.CommonService;
import spectra.ee.modules.chat.monitor.dao.ibatis.MonitoringDaoImpl;

public class GarbageCollector {
    private static Logger logger = Logger.getLoggerInstance(GarbageCollector.class.getName());

    /**
     * Static, so it is shared by all instances and replaced by each constructor call;
     * sendDummyData reads it, so sweeps depend on a constructor having set it.
     */
    private static ChannelManager chManager = null;
    private CommandFactory cmdFactory = new CommandFactory();
    /**
     * Receives the route-wait, close, timeout and kick commands; backlog error commands are not
     * put here, and CmdCheck commands go to the channel's own queue instead.
     */
    private ICommandQueue dbQueue = new PersistenceQueue();

    /**
     * Each of these is reassigned before every use in this class, so they only hold the most
     * recently built command.
     */
    private Command cmdCheck = null;
    private Command cmdTimeOut = null;
    private Command cmdRouteWait = null;
    private Command cmdCloseChat = null;
    private MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();

    /**
     * Parsed once at class load; a non-numeric config value makes class initialisation fail.
     */
    private static final int PERIOD_ROUTE_WAIT_MESSAGE = Integer.parseInt(ChatConfig.getConfigValue("CHAT", "PERIOD_ROUTE_WAIT_MESSAGE", "20"));

    /**
     * A queue counts as stuck once it holds more than this many commands; with the default 35, the
     * 36th waiting command triggers removal.
     */
    private static final int MAX_COMMAND_QUEUE_SIZE = Integer.parseInt(ChatConfig.getConfigValue("CHAT", "MAX_COMMAND_QUEUE_SIZE", "35"));

    /**
     * Seconds a lobby chat may stay connected before it is closed: router time plus a 60-second
     * margin, so 180 + 60 = 240 by default.
     */
    private int MAX_ROUTE_WAIT = Integer.parseInt(ChatConfig.getConfigValue("CHAT", "CHAT_ROUTER_TIME", "180")) + 60;

    public GarbageCollector(int interval) {
        chManager = ChannelManager.getInstance();

        // Exceptions are caught inside run because an exception escaping a TimerTask cancels the
        // whole Timer and stops all later sweeps.
        TimerTask garbageCollector = new TimerTask() {
            @Override
            public void run() {
                try {
                    sendDummyData();
                } catch (Exception e) {
                    logger.error(LP.EXCEPTION, "sendDummyData error", e);
                }
            }
        };

        int seconds = interval;
        int periodMillis = (seconds * 1000);

        // Daemon timer, so it does not keep the JVM alive. The first run waits one full period, so
        // with interval 30 sweeps run at 30 s, 60 s and so on; an interval of zero or less makes
        // scheduleAtFixedRate throw.
        Timer tm = new Timer(true);
        tm.scheduleAtFixedRate(garbageCollector, periodMillis, periodMillis);
    }

    protected void sendDummyData() {
        logger.debug(LP.BEGIN);

        Collection collection = chManager.getChannelMap().values();
        Iterator iterChannel = collection.iterator();

        Channel channel = null;

        Map queues = null;
        Set set = null;
        CommandQueue cmdQueue = null;

        boolean bRetry = false;

        while (iterChannel.hasNext()) {
            try {
                channel = (Channel) iterChannel.next();

                queues = channel.getQueueMap(); // 상담원 큐와, 고객 큐
                if (queues != null) {
                    set = queues.keySet();
                    if (set == null)
                        continue;

                    // Keys are copied to an array first because checkConnectError may remove a
                    // queue from this map during the loop.
                    Object[] hmKeys = set.toArray();

                    String key = null;
                    for (int k = 0; k < hmKeys.length; k++) {
                        key = (String) hmKeys[k];
                        cmdQueue = (CommandQueue) queues.get(key);

                        if (cmdQueue != null && cmdQueue.isLocalQueue()) {

                            logger.debug(channel.getChannelId() + " 채널의 QueueMap의 key[" + k + "]=" + key + ", cmdQueue.getQueueType : " + cmdQueue.getQueueTypeName());

                            if (cmdQueue.getQueueType() == 1) {
                                this.checkTimeOut(channel, key, cmdQueue);
                            }

                            this.checkConnectError(channel, key, cmdQueue);
                        }
                    }
                } else {
                    logger.debug(channel.getChannelId() + " 채널에 (상담원큐, 고객큐)가 하나도 없습니다.");
                }
            } catch (ConcurrentModificationException e) {
                // The first ConcurrentModificationException pauses one second and lets the loop go
                // on; a second one in the same pass abandons the rest of the pass until the next
                // timer tick.
                if (!bRetry) {
                    bRetry = true;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                // Any other error is logged and the loop moves on to the next channel.
                logger.error(LP.EXCEPTION, e);
            }
        }

        logger.debug(LP.END);
    }

    /**
     * Either retires a queue whose backlog exceeds MAX_COMMAND_QUEUE_SIZE or adds a CmdCheck to
     * it. Errors are logged and not rethrown, so one bad queue does not stop the sweep.
     */
    protected void checkConnectError(Channel channel, String key, CommandQueue cmdQueue) {
        logger.debug(LP.BEGIN);

        Command cmdNetworkError = null;
        Command cmdAgentError = null;

        try {
            // Strictly greater than: with the default limit, a queue of exactly 35 commands still
            // gets a CmdCheck.
            if (cmdQueue.size() > MAX_COMMAND_QUEUE_SIZE) {
                // 옵저버 큐는 에러 커맨드를 보내지 않는다.
                if (key.indexOf("OBSERVER") < 0) {

                    // Type 1 queues get a NETWERR command; any other type gets AGNTERR, and that
                    // channel's account also has its work status set to N.
                    if (cmdQueue.getQueueType() == 1) {
                        // 고객의 안가져간 커맨드가 max를 초과하였습니다.
                        Properties parameters = this.setParameters(channel, key, cmdQueue, channel.getAccountId());

                        cmdNetworkError = cmdFactory.createCommand("NETWERR", parameters, channel.getChannelId());

                        // The command stores its own message.
                        cmdNetworkError.process();
                        cmdNetworkError.createdDate = DateUtil.getCurrDateTimeStamp();
                        logger.info(">>>고객의 안 가져간 커맨드가 Max를 초과하였습니다.");
                    } else {
                        // 상담원의 안가져간 커맨드가 max를 초과하였습니다.
                        Properties parameters = this.setParameters(channel, key, cmdQueue, channel.getAccountId());

                        cmdAgentError = cmdFactory.createCommand("AGNTERR", parameters, channel.getChannelId());

                        cmdAgentError.process();
                        cmdAgentError.createdDate = DateUtil.getCurrDateTimeStamp();
                        logger.info(" >>> 상담원의 안가져간 커맨드가 Max를 초과하였습니다. " + channel.getAccountId());

                        // 상담원 상태를 작업중지로 변경해야 함
                        CommonService commonService = new CommonService();
                        Account account = new Account();
                        account.setAccountId(channel.getAccountId());
                        account.setWorkStatus("N");

                        // A zero return only logs the failure; the queue is still removed below.
                        int iRet = commonService.updateChatAccountWorkStatus(account);

                        if (iRet > 0) {
                            logger.info("커맨드 Max를 초과하였으므로, " + channel.getAccountId() + "상담원의 작업상태를 작업중지로 변경하였습니다. ");
                        } else {
                            logger.info("커맨드 Max를 초과해서 " + channel.getAccountId() + "상담원를 작업중지로 업데이트하다가 실패하였습니다.");
                        }
                    }
                }

                // Runs for every overfull queue, observer keys included. The sleep blocks the
                // timer thread, so the rest of the sweep waits three seconds too.
                Thread.sleep(3000);
                channel.removeQueue(key);
            } else {
                logger.debug("putCommand(cmdCheck) QueueType = " + cmdQueue.getQueueTypeName() + ", chatId : " + cmdQueue.getChatId() + ", channelId : " + channel.getChannelId());
                // With nothing else arriving or drained, an empty queue gains one command per
                // pass: the 36th pass takes it from 35 to 36, and the 37th removes it.
                cmdCheck = new CmdCheck(null, "");
                cmdCheck.chatId = cmdQueue.getChatId();
                cmdCheck.createdDate = DateUtil.getCurrDateTimeStamp();

                cmdQueue.putCommand(cmdCheck);
            }
        } catch (Exception e) {
            logger.debug(e);
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END);
    }

    /**
     * Picks from the queue's last command and the channel id which timed command, if any, to
     * build; each built command is processed, stamped with the current time and put on dbQueue. A
     * queue with no last command is skipped.
     */
    protected void checkTimeOut(Channel channel, String key, CommandQueue cmdQueue) {
        logger.debug(LP.BEGIN);

        // Read per call from the domain's settings, in seconds: 180 by default before a timeout
        // warning, and 30 by default after it before the chat is kicked.
        int periodMessageTimeout = Integer.parseInt(ChatConfig.getEnvValue(cmdQueue.getDomainId(), "CHT_MESSAGE_TIMEOUT_TIME", "180"));
        int periodMessageTimeoutEnd = Integer.parseInt(ChatConfig.getEnvValue(cmdQueue.getDomainId(), "CHT_END_NOTIFY_TIME", "30"));

        Command cmdKick = null;

        Command cmdLast = null;
        cmdLast = cmdQueue.getCmdLast();

        if (cmdLast == null)
            return;

        // Parameters are addressed to the queue key and carry the last command's accountId.
        Properties parameters = this.setParameters(channel, key, cmdQueue, cmdLast.accountId);

        logger.debug("채널아이디 : " + channel.getChannelId() + " 의 마지막 메시지 시간은 " + cmdLast.createdDate + "이고,  마지막 커맨드은 : " + cmdLast.name());
        logger.debug("라우팅대기 메세지주기 : " + PERIOD_ROUTE_WAIT_MESSAGE + " 초 ");

        // In the lobby a route-wait command is built once the last command is more than
        // PERIOD_ROUTE_WAIT_MESSAGE seconds old (default 20), and the chat is closed once its
        // connect date is more than MAX_ROUTE_WAIT seconds old.
        if (isLobbyChannel(channel.getChannelId())) {
            if (this.isOldMessage(cmdLast.createdDate, PERIOD_ROUTE_WAIT_MESSAGE)) {
                // 라우팅 대기 timeout 메시지 보내기
                cmdRouteWait = new CmdRouteWait(parameters, channel.getChannelId());
                cmdRouteWait.process();
                cmdRouteWait.createdDate = DateUtil.getCurrDateTimeStamp();

                dbQueue.putCommand(cmdRouteWait);
            }

            // 접속시간이 MAX_ROUTE_WAIT(CHAT_ROUTER_TIME + 60초) 지나면 closeChat 발생
            try {
                ChatDaoImpl chatDao = new ChatDaoImpl();
                // The chat is loaded on every pass; if the lookup throws or finds no chat, the
                // error is logged and the method returns, while an unparsable connect date just
                // counts as not timed out.
                Chat chat = chatDao.selectByPK(cmdQueue.getChatId());

                if (this.isTimeOut(chat.getConnectDate(), MAX_ROUTE_WAIT)) {
                    cmdCloseChat = new CmdCloseChat(parameters, channel.getChannelId());

                    // A close command without a chatId is not processed or queued; the timeout
                    // branches below follow the same rule.
                    if (cmdCloseChat.chatId != null && !cmdCloseChat.chatId.equals("")) {
                        cmdCloseChat.process();
                        cmdCloseChat.createdDate = DateUtil.getCurrDateTimeStamp();
                        dbQueue.putCommand(cmdCloseChat);
                        logger.debug("put cmdCloseChat to Queues!");
                    }
                }
            } catch (Exception e) {
                logger.error(LP.EXCEPTION, e.getMessage());
                return;
            }
        } else {
            // 그 외 채널인 경우 (로비는 제외)
            if (cmdLast.name().equals("TIMEOUT")) {
                // 시간 초과 경고 후 일정 시간이 지나면 채팅을 종료한다.
                if (isLobbyChannel(channel.getChannelId())) {
                    logger.debug("cmdLast.szRegisterDate=" + cmdLast.createdDate);
                    logger.debug("PERIOD_ROUTE_WAIT_MESSAGE=" + PERIOD_ROUTE_WAIT_MESSAGE);

                    if (this.isOldMessage(cmdLast.createdDate, periodMessageTimeout)) {
                        logger.debug("cmdTimeOut호출, 마지막 메시지후 " + periodMessageTimeout + "초 동안 메시지가 없어서 시간 초과 경고 메시지를 보냅니다.");

                        cmdTimeOut = new CmdTimeOut(parameters, channel.getChannelId());

                        if (cmdTimeOut.chatId != null && !cmdTimeOut.chatId.equals("")) {
                            cmdTimeOut.process();
                            cmdTimeOut.createdDate = DateUtil.getCurrDateTimeStamp();

                            dbQueue.putCommand(cmdTimeOut);
                            logger.debug("put cmdTimeOut to Queues!");
                        }
                    }
                } else {
                    // If the TIMEOUT warning stays the last command for more than
                    // periodMessageTimeoutEnd seconds, the chat is kicked: with defaults, 180 s of
                    // silence gives a warning and 30 s more gives the kick, each rounded up to the
                    // next sweep.
                    if (this.isOldMessage(cmdLast.createdDate, periodMessageTimeoutEnd)) {
                        logger.debug("cmdKick호출, 시간 초과 경고 메시지후 " + periodMessageTimeoutEnd + "초가 흘렀습니다. 채팅 종료합니다.");

                        cmdKick = cmdFactory.createCommand("KICKCHN", parameters, channel.getChannelId());

                        cmdKick.process();
                        cmdKick.createdDate = DateUtil.getCurrDateTimeStamp();

                        // Here the kick is processed before its chatId is checked; only the
                        // queueing depends on it.
                        if (cmdKick.chatId != null && !cmdKick.chatId.equals("")) {
                            dbQueue.putCommand(cmdKick);
                        }
                    }
                }

            } else {
                // 현재 시간에서 뺀 시간이 일정한 시간보다 크면 timeout 명령을 던진다.
                if (this.isOldMessage(cmdLast.createdDate, periodMessageTimeout)) {
                    logger.info("cmdTimeOut호출, 마지막 메시지후 " + periodMessageTimeout + "초 동안 메시지가 없어서 시간 초과 경고 메시지를 보냅니다.");

                    // With the default 180, a last command stamped 181 seconds before the sweep
                    // yields a CmdTimeOut, but one stamped exactly 180 seconds before does not,
                    // since isOldMessage needs the cutoff to be strictly later.
                    cmdTimeOut = new CmdTimeOut(parameters, channel.getChannelId());

                    if (cmdTimeOut.chatId != null && !cmdTimeOut.chatId.equals("")) {
                        cmdTimeOut.process();
                        cmdTimeOut.createdDate = DateUtil.getCurrDateTimeStamp();

                        dbQueue.putCommand(cmdTimeOut);
                        logger.info("3분 경고 메세지 (key : " + key + ", 마지막메세지시간 : " + cmdLast.createdDate + ", PERIOD_MESSAGE_TIME_OUT : " + periodMessageTimeout + ")\n");
                    }
                }
            }
        }

        logger.debug(LP.END);
    }

    /**
     * Exact match on a fixed channel id; null gives false.
     */
    protected static boolean isLobbyChannel(String channelId) {
        boolean bRet = false;
        if (channelId != null && channelId.equals("SPECTRA_SYSTEM_LOBBY")) {
            bRet = true;
        } else {
            bRet = false;
        }

        return bRet;
    }

    /**
     * chatId and domainId are only set for queue types other than 0. Properties rejects null
     * values, so a null chatId, domainId or accountId makes setProperty throw
     * NullPointerException.
     */
    protected Properties setParameters(Channel channel, String key, CommandQueue cmdQueue, String accountId) {
        logger.debug("chatId : " + cmdQueue.getChatId() + ", domainId : " + cmdQueue.getDomainId());

        Properties parameters = new Properties();
        if (cmdQueue.getQueueType() != 0) {
            parameters.setProperty("chatId", cmdQueue.getChatId());
            parameters.setProperty("domainId", cmdQueue.getDomainId());
        }

        parameters.setProperty("senderId", "SYSTEM");
        parameters.setProperty("receiverId", key);
        parameters.setProperty("monitoringId", key);
        parameters.setProperty("accountId", accountId);

        return parameters;
    }

    /**
     * True when szRegisterDate is earlier than the moment iDiff seconds before now. calSecs moves
     * the current timestamp back by iDiff seconds, and both values are compared as plain numbers,
     * which orders them correctly only when both strings share one digit layout. Equal values give
     * false; a null or non-numeric date is logged and gives false.
     */
    public boolean isOldMessage(String szRegisterDate, int iDiff) {
        logger.debug(LP.BEGIN);

        long lDiff = 0;
        long lRegisterDate = 0;
        boolean bRet = false;

        try {
            logger.debug("szRegisterDate=" + szRegisterDate);
            logger.debug("iDiff=" + Integer.toString(iDiff));

            String strDate = DateUtil.calSecs(DateUtil.getCurrDateTimeStamp(), -1 * iDiff);

            lDiff = Long.parseLong(strDate);
            logger.debug("lDiff=" + Long.toString(lDiff));

            lRegisterDate = Long.parseLong(szRegisterDate);

            if (lDiff - lRegisterDate > 0) {
                logger.info("3분 경고 메세지 (lDiff : " + lDiff + ", lRegisterDate : " + lRegisterDate + ")");
                bRet = true;
            }
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END);

        return bRet;
    }

    /**
     * Same comparison as isOldMessage, used for the lobby connect-date limit; only the log text
     * differs.
     */
    public boolean isTimeOut(String szRegisterDate, int iDiff) {
        logger.debug(LP.BEGIN);

        long lDiff = 0;
        long lRegisterDate = 0;
        boolean bRet = false;
        try {
            logger.debug("szRegisterDate=" + szRegisterDate);
            logger.debug("iDiff=" + Integer.toString(iDiff));

            String strDate = DateUtil.calSecs(DateUtil.getCurrDateTimeStamp(), -1 * iDiff);

            lDiff = Long.parseLong(strDate);
            logger.debug("lDiff=" + Long.toString(lDiff));

            lRegisterDate = Long.parseLong(szRegisterDate);

            if ((lDiff - lRegisterDate) > 0) {
                logger.info("라우팅 대기 타임아웃 메세지 (lDiff : " + lDiff + ", lRegisterDate : " + lRegisterDate + ")");
                bRet = true;
            }
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END);

        return bRet;
    }
}
