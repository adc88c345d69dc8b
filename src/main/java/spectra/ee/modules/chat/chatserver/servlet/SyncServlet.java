/*
 * Receives synchronization requests over HTTP and replays them on the local ChannelManager
 * singleton. doPost reads the "Command" parameter and hands the request to one of six private
 * handlers. Each handler reads its own request parameters and calls the matching *Sync method,
 * either on ChannelManager or on a Channel it looks up by channelId. sendMessage also parses the
 * "strJSONData" parameter through parseInputJSONData into Properties and turns them into a Command
 * for the channel. Each handler catches and logs its own exceptions, so doPost writes "OK" whether
 * or not the work succeeded.
 */
package spectra.ee.modules.chat.chatserver.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

import spectra.base.i18n.LangConv;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.chat.BaseServlet;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.chatserver.service.command.CmdRouteWait;
import spectra.ee.modules.chat.chatserver.service.command.Command;
import spectra.ee.modules.chat.chatserver.service.command.CommandFactory;
import spectra.ee.modules.chat.common.service.ChatConfig;

/**
 * 채팅서버를 동기화 하기 위한 서블릿이다.<br/>
 *
 */
public class SyncServlet extends BaseServlet {

    private static final String FQCN = SyncServlet.class.getName();
    static Logger logger = Logger.getLoggerInstance(FQCN);

    /**
     * Read from ChatConfig once when the class loads; this server name is passed to every channel
     * and queue the handlers below create.
     */
    private static final String CHAT_SERVER_NAME = ChatConfig.getChatServerName();
    private static final String CHAT_QUEUE_NAME = ChatConfig.getChatQueueName();
    /**
     * Falls back to "N" when the CHAT section has no CHAT_CACHE_USEFLAG entry.
     */
    private static final String CHAT_CACHE_USEFLAG = ChatConfig.getConfigValue("CHAT", "CHAT_CACHE_USEFLAG", "N");

    /**
     * doGet() <br/>
     * doGet() 메소드가 호출되면 doPost()를 호출
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        // GET requests take exactly the same path as POST.
        doPost(req, res);
    }

    /**
     * doPost() <br/>
     * <pre>
     * Command: addChannel, removeChannel, createQueueAgent, createQueueCustomer, removeQueue, sendMessage
     * </pre>
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        String command = req.getParameter("Command");

        logger.info(LP.NOTE, "수신 : <<-------------");
        logger.info(LP.NOTE, "command : " + command);
        
        // Comparing from the literal means a missing Command parameter (null) matches no branch
        // instead of throwing; an unknown or missing command does no work but still gets "OK".
        if ("addChannel".equals(command)) {
            this.addChannel(req, res);
        }
        else if ("removeChannel".equals(command)) {
            this.removeChannel(req, res);
        }
        else if ("createQueueAgent".equals(command)) {
            this.createQueueAgent(req, res);
        }
        else if ("createQueueCustomer".equals(command)) {
            this.createQueueCustomer(req, res);
        }
        else if ("removeQueue".equals(command)) {
            this.removeQueue(req, res);
        }
        else if ("sendMessage".equals(command)) {
            this.sendMessage(req, res);
        }
        
        // 응답 메시지를 전송한다.
        PrintWriter out = res.getWriter();
        // Written after any handler returns; since the handlers swallow their exceptions, "OK"
        // only means the request was received, not that the change was applied.
        out.write("OK");
    }

    /**
     * 채널 등록한다. <br/>
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    private void addChannel(HttpServletRequest req, HttpServletResponse res) {
        try {
            String accountId = req.getParameter("accountId");
            String queueId = req.getParameter("queueId");
            String queueName = req.getParameter("queueName");
            
            logger.info(LP.NOTE, "accountId : " + accountId);
            logger.info(LP.NOTE, "queueId : " + queueId);
            logger.info(LP.NOTE, "queueName : " + queueName);
            
            ChannelManager chManager = ChannelManager.getInstance();
            // The channel is built for the given account on this server and gets its first queue
            // before it is registered, so it is registered already holding that queue.
            Channel newChannel = new Channel(accountId, CHAT_SERVER_NAME);
            newChannel.createQueueSync(queueId, queueName, CHAT_SERVER_NAME);
            chManager.addChannelSync(newChannel);
        } catch(Exception e) {
            logger.error(LP.EXCEPTION, e);
        }
    }

    /**
     * 채널 제거한다. <br/>
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    private void removeChannel(HttpServletRequest req, HttpServletResponse res) {
        try {
            String channelId = req.getParameter("channelId");

            logger.info(LP.NOTE, "channelId : " + channelId);

            ChannelManager chManager = ChannelManager.getInstance();
            chManager.removeChannelSync(channelId);
        } catch(Exception e) {
            logger.error(LP.EXCEPTION, e);
        }
    }
    
    /**
     * 지정한 채널에 큐를 추가한다. <br/>
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    private void createQueueAgent(HttpServletRequest req, HttpServletResponse res) {
        try {
            String channelId = req.getParameter("channelId");
            String queueId = req.getParameter("queueId");
            String queueName = req.getParameter("queueName");
            
            logger.info(LP.NOTE, "channelId : " + channelId);
            logger.info(LP.NOTE, "queueId : " + queueId);
            logger.info(LP.NOTE, "queueName : " + queueName);
            
            ChannelManager chManager = ChannelManager.getInstance();
            // If getChannel returns null for an unregistered channelId, the next call throws and
            // the catch below only logs it; the same holds in createQueueCustomer, removeQueue and
            // sendMessage.
            Channel channel = chManager.getChannel(channelId);
            channel.createQueueSync(queueId, queueName, CHAT_SERVER_NAME);
        } catch(Exception e) {
            logger.error(LP.EXCEPTION, e);
        }
    }

    /**
     * 지정한 채널에 채팅 아이디, 도메인 아이디를 가진 큐를 추가한다. <br/>
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    private void createQueueCustomer(HttpServletRequest req, HttpServletResponse res) {
        try {
            String channelId = req.getParameter("channelId");
            String queueId = req.getParameter("queueId");
            String chatId = req.getParameter("chatId");
            String domainId = req.getParameter("domainId");
            String queueName = req.getParameter("queueName");
            logger.info(LP.NOTE, "channelId : " + channelId);
            logger.info(LP.NOTE, "queueId : " + queueId);
            logger.info(LP.NOTE, "queueName : " + queueName);
            logger.info(LP.NOTE, "domainId : " + domainId);

            ChannelManager chManager = ChannelManager.getInstance();
            Channel channel = chManager.getChannel(channelId);
            // Uses the overload that also takes the chat id and domain id; chatId is passed on but
            // not logged above.
            channel.createQueueSync(queueId, chatId, domainId, queueName, CHAT_SERVER_NAME);
        } catch(Exception e) {
            logger.error(LP.EXCEPTION, e);
        }
    }


    /**
     * 큐를 제거한다. <br/>
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    private void removeQueue(HttpServletRequest req, HttpServletResponse res) {
        try {
            String channelId = req.getParameter("channelId");
            String queueId = req.getParameter("queueId");
            
            logger.info(LP.NOTE, "channelId : " + channelId);
            logger.info(LP.NOTE, "queueId : " + queueId);
            
            ChannelManager chManager = ChannelManager.getInstance();
            Channel channel = chManager.getChannel(channelId);
            channel.removeQueueSync(queueId);
        } catch(Exception e) {
            logger.error(LP.EXCEPTION, e);
        }
    }

    /**
     * 큐에 수신된 메시지를 전달한다.<br/>
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    private void sendMessage(HttpServletRequest req, HttpServletResponse res) {
        try {
            String channelId = req.getParameter("channelId");
            
            ChannelManager chManager = ChannelManager.getInstance();
            Channel channel = chManager.getChannel(channelId);
            
            // parseInputJSONData returns null when strJSONData is absent or cannot be parsed; the
            // getProperty call on the next line then throws and the request is only logged.
            Properties parameters = parseInputJSONData(req);
            String command = parameters.getProperty("command");
            
            logger.debug(LP.NOTE, "sm-command : " + command);
            
            Command cmd = null;
            // A "Check" method is built directly as a CmdRouteWait bound to this channel; any
            // other method name goes to a new CommandFactory.
            if ("Check".equals(command)) {
                cmd = new CmdRouteWait(parameters, channelId);
            }
            else {
                CommandFactory cmdFactory = new CommandFactory();
                cmd = cmdFactory.createCommand(command, parameters, channelId);
            }
            // These three optional fields default to "" so the command never carries null for
            // them.
            cmd.style = parameters.getProperty("style", "");
            cmd.chatFlag = parameters.getProperty("chatFlag", "");
            cmd.forwardFlag = parameters.getProperty("forwardFlag", "");

            channel.sendMessageSync(cmd);
        } catch(Exception e) {
            logger.error(LP.EXCEPTION, e);
        }
    }
    
    /**
     * JSON 데이터에서 커맨드를 분리하고, 파라미터만 남긴다. <br/>
     * @param request HttpServletRequest
     * @return Properties
     */
    protected Properties parseInputJSONData(HttpServletRequest request) {
        logger.debug(LP.BEGIN);

        Properties parameters = null;
        String command = null;

        try {
            // The raw parameter is converted with LangConv.ascToUtf8 before parsing, and the null
            // check applies to the converted value.
            String data = LangConv.ascToUtf8(request.getParameter("strJSONData"));
            logger.info("strJSONData :" + data);
            if (data == null) {
                return null;
            }

            // JSON Object 로 변환
            JSONObject jsonObj = new JSONObject(data);

            // With org.json, a missing "Head" object or "Method" string throws, and the catch
            // below turns that into a null result; for example {"Head":{"Method":"Check"}} gives
            // the command "Check".
            command = jsonObj.getJSONObject("Head").getString("Method");
            logger.info("command :" + command);

            // 인자 받기
            parameters = getJSONParameters(jsonObj);
            logger.info("parameters :" + parameters.toString());
            // The method name is stored under the key "command" after the parameters are read, so
            // it replaces any parameter of that name and sendMessage can read it from the same
            // Properties.
            parameters.setProperty("command", command);
        }
        catch (Exception e) {
            logger.error(LP.NOTE, e.getMessage());
            // Only the exception message is logged, and the caller receives null rather than a
            // partial set of parameters.
            return null;
        }

        // 파라미터가 있는지 검사한다.
        if (parameters == null) {
            logger.error(LP.NOTE, "parameters is null");
        }

        logger.debug(LP.END);
        return parameters;
    }
}
