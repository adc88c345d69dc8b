/*
 * Handles the chat server's HTTP polling and command traffic, using GET for reads and POST for
 * commands. GET reads the next pending message for a customer, account or observer queue from the
 * shared ChannelManager. POST checks the sender's session and runs the posted command through
 * CommandFactory, queueing some commands to a PersistenceQueue. Requests carry their parameters as
 * JSON in "strJSONData" when "strReturnType" is "2". Session ids come from ChatSession and the
 * account DAO, and are registered by the "SESSION" command before other account commands pass the
 * session check.
 */
package spectra.ee.modules.chat.chatserver.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.BaseServlet;
import spectra.ee.modules.chat.ChatCommon;
import spectra.ee.modules.chat.ChatPublic;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Channel;
import spectra.ee.modules.chat.chatserver.service.ChannelManager;
import spectra.ee.modules.chat.chatserver.service.ChatCacheHelper;
import spectra.ee.modules.chat.chatserver.service.ChatSession;
import spectra.ee.modules.chat.chatserver.service.GarbageCollector;
import spectra.ee.modules.chat.chatserver.service.Member;
import spectra.ee.modules.chat.chatserver.service.command.Command;
import spectra.ee.modules.chat.chatserver.service.command.CommandFactory;
import spectra.ee.modules.chat.chatserver.service.command.CommandQueue;
import spectra.ee.modules.chat.chatserver.service.command.ICommandQueue;
import spectra.ee.modules.chat.chatserver.service.command.PersistenceQueue;
import spectra.ee.modules.chat.chatserver.service.util.Synchronizer;
import spectra.ee.modules.chat.common.dao.ibatis.AccountDaoImpl;
import spectra.ee.modules.chat.common.service.ChatConfig;
import spectra.ee.modules.chat.common.service.CommonService;

public class ChatServlet extends BaseServlet {
    private static final String FQCN = ChatServlet.class.getName();
    private static Logger logger = Logger.getLoggerInstance(FQCN);
    private static Logger loggerParam = Logger.getLoggerInstance("param." + FQCN);

    /**
     * Shared singleton channel registry; every read and command in this servlet locates channels
     * and queues through it.
     */
    private ChannelManager channelManager      = ChannelManager.getInstance();
    /**
     * Created once in init; processCommand puts type-0 commands here with a fresh createdDate,
     * either before processing (KICKCHN, EXITCHN) or after a successful process.
     */
    private ICommandQueue  dbQueue;

    private static final String CHAT_SERVER_NAME		= ChatConfig.getChatServerName();
    private static final String CHAT_QUEUE_NAME			= ChatConfig.getChatQueueName();
    /**
     * Defaults to "N", which makes setSession build the account channel directly; any other value
     * hands channel creation to ChatCacheHelper instead.
     */
    private static final String CHAT_CACHE_USEFLAG		= ChatConfig.getConfigValue("CHAT", "CHAT_CACHE_USEFLAG", "N");

    /**
     * Name of the HttpSession attribute whose value doPost copies into the command parameters as
     * "filterFlag".
     */
    public static final String SESSION_FILTER_FLAG = "filterFlag";

    /**
     * super.init runs first so BaseServlet setup is done before the queue and collector exist.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        dbQueue = new PersistenceQueue();
        int interval = 5;
        // The collector is constructed with an interval of 5 and no reference is kept, so any
        // effect comes from its constructor.
        new GarbageCollector(interval);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.debug(LP.BEGIN);

        // An Expires date of 0 marks every reply as already expired, so polling clients do not
        // reuse a cached answer.
        response.setDateHeader("Expires", 0);
        response.setContentType("text/plain; charset=UTF-8");
        PrintWriter out = response.getWriter();

        String strReturnType = request.getParameter("strReturnType");

        Properties parameters = null;

        // JSON parameters are read only when strReturnType is "2"; for any other value parameters
        // stay null and the only usable GET is the channel listing.
        if(strReturnType != null && "2".equals(strReturnType) )
            parameters = parseInputJSONData(request);

        if(parameters == null) {
            // With no parameters, "list=channel" prints the diagnostic channel report; everything
            // else is answered as a system fault.
            if("channel".equals(request.getParameter("list")) )
            {
                printChannelList(out);
            }
            else
            {
                logger.error("parameters is null");
                writeErrorResult(response, ChatPublic.RETURN_SYSTEM_FAULT, "parameters is null", strReturnType);
            }

            return;
        }

        // Rejects requests whose parameters carry the invalidation marker tested in
        // logParameterWithValidation.
        if(logParameterWithValidation(parameters) == ChatPublic.RETURN_INVALIDATION) {
            logger.error("parameters InValidation Error");
            writeErrorResult(response, ChatPublic.RETURN_INVALIDATION, "parameters InValidation Error", strReturnType);
            return;
        }

        try
        {
            // The account id comes from the server-side ChatSession map keyed by the request's
            // session id, not from the request parameters; it is null when the session was never
            // registered by a SESSION command.
            String sessionId = getSessionId(request);
            ChatSession chatSession = ChatSession.getInstance();
            String accountId = chatSession.getAcccountId(sessionId);

            String channelId = parameters.getProperty("channelId");
            String chatId = parameters.getProperty("chatId");
            // The queue id defaults to the session's account id and is then forced back to it
            // unless it names an OBSERVER queue, e.g. session account "a1" with parameter "b2"
            // reads queue "a1", while "OBSERVERx" is kept.
            String strQueueId = parameters.getProperty("accountId", accountId);
            if(accountId != null && strQueueId.indexOf("OBSERVER") < 0) strQueueId = accountId;
            String senderId = parameters.getProperty("senderId");
            String isCustomer = StringUtil.defaultString(parameters.getProperty("isCustomer"), "N");
            String monitoringId = StringUtil.defaultString(parameters.getProperty("monitoringId"), "N");

            HttpSession session = request.getSession();

            Member member = (Member)session.getAttribute("member");

            // Customers are identified only by isCustomer "Y", and their queue is found through
            // monitoringId rather than an account session.
            if("Y".equals(isCustomer)) {
                getCommandByCustomer(response, strReturnType, channelId, chatId, member, out, monitoringId);
            } else {

                // Requests with a registered session read as the account; requests without one are
                // treated as observers.
                if(accountId  != null) { // logged-in account
                    getCommandByAccount(response, strReturnType, channelId, chatId, strQueueId, senderId, accountId, out);
                } else if(accountId  == null) {
                    // observer
                    getCommandByObserver(response, strReturnType, channelId, chatId, strQueueId, senderId, accountId, out);
                } else {
                    if(member == null) {
                        Thread.sleep(1000);
                        logger.error("member is null ");
                        writeErrorResult(response, -110, "", strReturnType);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any failure while reading waits one second before the invalidation reply is written.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                logger.error(LP.EXCEPTION, ie);
            }
            writeErrorResult(response, ChatPublic.RETURN_INVALIDATION, "Exception", strReturnType);
            logger.error(LP.EXCEPTION, e);
        }
        logger.debug(LP.END);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.debug(LP.BEGIN);

        // The encoding must be set before the first getParameter call, otherwise non-ASCII command
        // text would be decoded with the container default.
        request.setCharacterEncoding("UTF-8");

        response.setDateHeader("Expires", 0);
        response.setHeader("P3P", "policyref=\"http://127.0.0.1:5050/monitor/w3c/p3p.xml\", CP=\"NOI DSP COR CURa DEVa OUR NOR\" ");

        HttpSession session = request.getSession();
        Member member = (Member)session.getAttribute("member");

        String strReturnType = request.getParameter("strReturnType");
        String senderType = "SENDER_TYPE_ACCOUNT"; // default: sent by an account
        Properties parameters = null;

        if(	strReturnType != null && "2".equals(strReturnType) )
            parameters = parseInputJSONData(request);

        // Computed before the null check because parameters may still be null here; missing values
        // fall back to "N".
        String isCustomer = parameters == null ? "N" : StringUtil.defaultString(parameters.getProperty("isCustomer"), "N");
        String monitoringId = parameters == null ? "N" : StringUtil.defaultString(parameters.getProperty("monitoringId"), "N");

        if("Y".equals(isCustomer))
        {
            senderType = "SENDER_TYPE_CUSTOMER";
        }

        // A POST without parsable JSON is answered as "no more valid" rather than as a system
        // fault.
        if(parameters == null) {
            logger.error(("parameters is null... sessionId :  (" + getSessionId(request)) + ")");
            writeExecutionResult(response, "Exception", ChatPublic.RETURN_NOMORE_VALID, strReturnType);
            return;
        }

        if(logParameterWithValidation(parameters) == ChatPublic.RETURN_INVALIDATION) {
            logger.error("parameters InValidation Error");
            writeErrorResult(response, ChatPublic.RETURN_INVALIDATION, "InValidation Error", strReturnType);
            return;
        }

        String commandId = "" ;

        try
        {

            commandId = parameters.getProperty("command") ;

            String domainId = parameters.getProperty("domainId") ;
            String channelId = "";
            String strUserId = "";

            // Customer commands are only checked and enriched with a chatId; the user id used as
            // sender is the monitoringId.
            if("Y".equals(isCustomer)) {
                channelId = parameters.getProperty("channelId");
                strUserId = monitoringId;
                sendCommandByCustomer(commandId, channelId, domainId, member, parameters, monitoringId );
            } else {
                logger.debug(parameters.getProperty("accountId") + " \uc0c1\ub2f4\uc6d0\uc774 \ucc44\ud305\ucee4\ub9e8\ub4dc\ub97c \ubcf4\ub0b4\uae30 \uc704\ud574\uc11c \ud638\ucd9c\ud588\uc74c. " +
                        "commandId : " + commandId);
                strUserId = parameters.getProperty("accountId");
                // When the request has no channelId, the account's own channel id from ChatCommon
                // is used.
                channelId = parameters.getProperty("channelId", ChatCommon.getChannelId( parameters.getProperty("accountId") ));
                int iResult = sendCommandByAccount(request, response, commandId, channelId, domainId, strReturnType, parameters);
                // SESSION commands and failed session checks end here: the result is "Success"
                // only when iResult is 0, and such commands never reach processCommand.
                if(commandId.equals("SESSION") || iResult == ChatPublic.RETURN_NOMORE_VALID) {
                    String strResult = "Fail";
                    if(iResult == 0) strResult = "Success";
                    else strResult = "Fail";

                    writeExecutionResult(response, strResult, iResult, strReturnType);
                    return;
                }

            }

            // A null or empty session flag becomes "N" before it is passed on to the command.
            String strFilterFlag = (String)session.getAttribute(SESSION_FILTER_FLAG);

            if(strFilterFlag == null || "".equals(strFilterFlag)) strFilterFlag = "N";

            parameters.setProperty("filterFlag", strFilterFlag);

            processCommand(response, commandId, channelId, strUserId, strReturnType, parameters);

        }
        catch(Exception e)
        {
            // A RuntimeException from sendCommandByCustomer or any other failure ends as a
            // system-fault reply carrying the exception message.
            logger.error(LP.EXCEPTION, e.getMessage());
            logger.error("senderType : " + senderType + "commandId : " + commandId);
            writeErrorResult(response, ChatPublic.RETURN_SYSTEM_FAULT, e.getMessage(), strReturnType);
            return;
        }

        logger.debug(LP.END);
    }

    /**
     * Returns true only when ChatSession.checkVaildateSession answers exactly 1 for a non-empty
     * session id; any other code or a missing id gives false.
     */
    protected boolean chekVaildateSession(HttpServletRequest request) {
        logger.debug(LP.BEGIN);
        boolean bRet = false;
        // check the sessionId
        String sessionId = getSessionId(request);

        if( sessionId != null && !sessionId.equals("")) {
            ChatSession chatSession = ChatSession.getInstance();
            int iResult = chatSession.checkVaildateSession(sessionId);

            if(iResult == 1) {
                bRet = true;
            } else {
                bRet = false;
            }
        }else{

            bRet = false;
        }

        logger.debug(LP.END, "validation Result : "+bRet);
        return bRet;
    }

    /**
     * The customer's queue id is monitoringId, and the channel holding that queue decides which
     * channel is read, so the channelId argument is overwritten.
     */
    protected void getCommandByCustomer(HttpServletResponse response, String strReturnType, String channelId, String chatId, Member member, PrintWriter out, String monitoringId) throws IOException{
        logger.debug(LP.BEGIN, "channelId: "+channelId+", chatId : " +chatId+", \uace0\uac1d\uc774 \ucc44\ud305\ucee4\ub9e8\ub4dc\ub97c \uac00\uc838\uac00\uae30 \uc704\ud574\uc11c \ud638\ucd9c\ud588\uc74c.");

        String strUserId = monitoringId;
        String strResult = "";

        Channel channel = channelManager.getChannelFromQueueID(strUserId);

        if(channel != null)
        {
            channelId = channel.getChannelId();

            strResult = getNextMessage(channelId, strUserId, strReturnType);
            logger.debug(LP.NOTE, " Customer getNextMessage("+channelId+", "+strUserId +") "+strResult);

            // getNextMessage returns "" on any failure, so an empty result is reported as "no more
            // valid" instead of being sent.
            if(strResult.equals("")) {
                logger.info("customer : " + strUserId+" strResult is blank ...(getNextMessageToJSONString\uc5d0\uc11c \uc5d0\ub7ec\ub0ac\uc744\uc218\uc788\uc73c\ubbc0\ub85c \ud655\uc778\ud560\uac83) ");
                writeExecutionResult(response, "Exception", ChatPublic.RETURN_NOMORE_VALID, strReturnType);
            } else {
                out.println(strResult);
            }

            logger.debug(LP.END);
            return;
        } else {

            // A customer whose queue is in no channel gets RETURN_QUEUE_REMOVED, which tells the
            // client its queue is gone.
            logger.error("channel is null... customer : " + strUserId + " doesn't exist...");
            writeErrorResult(response, ChatPublic.RETURN_QUEUE_REMOVED, "", strReturnType);
            return;
        }
    }

    /**
     * Reads the account's own queue, or an observer queue when the queue id contains "OBSERVER";
     * the channel defaults to the account's channel.
     */
    protected void getCommandByAccount(HttpServletResponse response, String strReturnType, String channelId, String chatId, String strQueueId, String senderId, String accountId, PrintWriter out) throws IOException{
        logger.debug(LP.BEGIN, "\uc0c1\ub2f4\uc6d0\uc774 \ucc44\ud305\ucee4\ub9e8\ub4dc\ub97c \uac00\uc838\uac00\uae30 \uc704\ud574\uc11c \ud638\ucd9c\ud588\uc74c.");

        String strResult = "";

        channelId = StringUtil.defaultString(channelId, ChatCommon.getChannelId( accountId ));

        if(strQueueId.indexOf("OBSERVER") >= 0) {
            // Observer queues are keyed "OBSERVER" + chatId + senderId, e.g. chatId "c1" and
            // senderId "s9" read queue "OBSERVERc1s9".
            strResult = getNextMessage(channelId, "OBSERVER"+chatId+senderId, strReturnType);

            logger.info(LP.NOTE, " Observer getNextMessage("+channelId+" , "+"OBSERVER"+chatId+senderId +") " + strResult);
        } else {
            strResult = getNextMessage(channelId, strQueueId, strReturnType);

            logger.debug(LP.NOTE, "Account getNextMessage("+channelId+" , "+strQueueId+") "+strResult);
        }

        if(strResult.equals("")) {
            logger.error("strQueueId : " + strQueueId+" strResult is blank ... RETURN_QUEUE_REMOVED");
            writeErrorResult(response, ChatPublic.RETURN_QUEUE_REMOVED, "", strReturnType);
        } else {
            // For return type null or "0" a number is printed before the message: twice its
            // length, e.g. 20 for a 10-character result.
            if(strReturnType == null || strReturnType.equals("0")){
                out.println(strResult.length()*2);
            }
            out.println(strResult);
        }

        logger.debug(LP.END);
    }

    /**
     * Observers have no registered session, so the queue id from the parameters must itself
     * contain "OBSERVER"; otherwise the request waits one second and is told "no more valid".
     */
    protected void getCommandByObserver(HttpServletResponse response, String strReturnType, String channelId, String chatId, String strQueueId, String senderId, String accountId, PrintWriter out) throws IOException, InterruptedException{
        logger.debug(LP.BEGIN, "Observer\uac00 \ucc44\ud305\ucee4\ub9e8\ub4dc\ub97c \uac00\uc838\uac00\uae30 \uc704\ud574\uc11c \ud638\ucd9c\ud588\uc74c.");

        String strResult = "";

        if(strQueueId.indexOf("OBSERVER") >= 0) {
            strResult = getNextMessage(channelId, "OBSERVER"+chatId+senderId, strReturnType);

            logger.info(LP.NOTE, " Observer getNextMessage("+channelId+" , "+"OBSERVER"+chatId+senderId +")");

            if(strResult.equals("")) {
                logger.error("observerId : " + strQueueId+" strResult is blank ... RETURN_QUEUE_REMOVED2");
                writeErrorResult(response, ChatPublic.RETURN_QUEUE_REMOVED, "", strReturnType);
            } else {
                if(strReturnType == null || strReturnType.equals("0")){
                    out.println(strResult.length()*2);
                }
                out.println(strResult);
            }
        } else {
            Thread.sleep(1000);
            logger.info("(RETURN_NOMORE_VALID): 243 line");
            writeErrorResult(response, ChatPublic.RETURN_NOMORE_VALID, "No more valid", strReturnType);
        }
        logger.debug(LP.END);
    }

    /**
     * Sends nothing itself: it resolves the chatId, logs how the customer's channel state matches
     * the stored chat, and writes the chatId back into parameters for processCommand.
     */
    protected void sendCommandByCustomer(String commandId, String channelId, String domainId, Member member, Properties parameters, String monitoringId){
        logger.debug(LP.BEGIN, monitoringId+" \uace0\uac1d\uc774 \ucc44\ud305\ucee4\ub9e8\ub4dc\ub97c \ubcf4\ub0b4\uae30 \uc704\ud574\uc11c \ud638\ucd9c\ud588\uc74c. " +"commandId : " + commandId);

        try
        {
            Channel channel = channelManager.getChannelFromQueueID(monitoringId);
            String chatId = parameters.getProperty("chatId");
            // A missing chatId is taken from the Member stored in the HTTP session.
            if(chatId == null || chatId.equals("")) {
                logger.info("\uace0\uac1d\uc774 \ubcf4\ub0b8 \uba54\uc138\uc9c0\uc5d0 chatId\uac00 \uc5c6\uc5b4\uc11c, \uc138\uc158\uc5d0\uc11c \uac00\uc838\uc628\ub2e4.");
                chatId = member.getChatId();
            }

            ChatDaoImpl chatDao = new ChatDaoImpl();
            Chat chat = chatDao.selectByPK(chatId);

            if(chat == null) {
                logger.error("Chat Data Not Exist ... ");
            }

            if(channel != null)
            {
                logger.debug("customer : " + monitoringId + " Is in channel " + channelId + " when reciever " + commandId);

            }
            else
            {
                // without a channel, an already finished chat is expected; anything else is logged as an error
                String strChatFlag =  chat.getChatFlag();
                if(strChatFlag.equals("HOLDEND")        ||
                        strChatFlag.equals("ERROEND")   ||
                        strChatFlag.equals("SURVEND")   ||
                        strChatFlag.equals("WAITEND")   ||
                        strChatFlag.equals("OREJECT")   ||
                        strChatFlag.equals("TIMEOUT")   ||
                        strChatFlag.equals("OCANCEL")   ||
                        strChatFlag.equals("OSYSEND")   ||
                        strChatFlag.equals("CHATEND")
                        )
                {

                    logger.info("customer - " + monitoringId + " is in channel " + channelId + " when reciever " + commandId);
                }
                else
                {
                    // A JOINCHN arriving without a channel is not logged as an error.
                    if(!commandId.equals("JOINCHN"))
                        logger.error("The channel of customer - " + monitoringId + " doesn't exist when reciever " + commandId);
                }
            }

            // Storing the resolved chatId lets the command built later in processCommand see the
            // id even when it came from the session.
            if(chatId != null) {
                parameters.put("chatId", chatId);
            }

        }
        catch(Exception e)
        {
            logger.error(LP.EXCEPTION, e);
            // Wrapping in RuntimeException hands the failure to doPost's catch, which answers with
            // a system fault.
            throw new RuntimeException(e);
        }

        logger.debug(LP.END);
    }

    /**
     * Returns 0 when the sender may proceed, and otherwise a ChatPublic failure code that doPost
     * writes back and stops on.
     */
    protected int sendCommandByAccount(HttpServletRequest request, HttpServletResponse response, String commandId, String channelId, String domainId, String strReturnType, Properties parameters) throws Exception{
        logger.debug(LP.BEGIN, parameters.getProperty("accountId") + " \uc0c1\ub2f4\uc6d0\uc774 \ucc44\ud305\ucee4\ub9e8\ub4dc\ub97c \ubcf4\ub0b4\uae30 \uc704\ud574\uc11c \ud638\ucd9c\ud588\uc74c. " +
                "commandId : " + commandId);

        int iResult = 0;

        // SESSION registers the account's session and channel; a failure is reported as
        // RETURN_NOT_SESSION_YET.
        if(commandId.equals("SESSION"))
        {
            boolean bRet = this.setSession(request, response, domainId, parameters.getProperty("accountId"));
            if(!bRet)
            {
                logger.info("Set Session  Fail... accountId : " + parameters.getProperty("accountId") );
                iResult = ChatPublic.RETURN_NOT_SESSION_YET;
            }
        }
        else if(parameters.getProperty("senderId") != null &&
                parameters.getProperty("senderId").indexOf("OBSERVER") >=0) {
            // an observer is valid while the observed account still has a session
            String receiverAccountId = parameters.getProperty("receiverAccountId");

            AccountDaoImpl accountDao = new AccountDaoImpl();
            // The observed account's stored session id is read from the account table, so an
            // observer stays valid only while that id is non-empty.
            String sessionId = accountDao.selectSessinIdByPK(receiverAccountId);

            if( sessionId == null || sessionId.equals("")){
                logger.info("Observer's sessionId is null, session not exist. " + receiverAccountId);
                iResult = ChatPublic.RETURN_NOMORE_VALID;
            }
            else
            {
                iResult = 0;
            }
        }else {
            // Every other account command needs a session already registered in ChatSession by an
            // earlier SESSION command.
            if(!chekVaildateSession(request)) {
                logger.info("Chat Session is not Available... accountId : " + parameters.getProperty("accountId") );
                iResult = ChatPublic.RETURN_NOMORE_VALID;
            }
        }

        logger.debug(LP.END);
        return iResult;
    }

    protected void processCommand(HttpServletResponse response, String commandId, String channelId, String strUserId, String strReturnType, Properties parameters) throws IOException{
        logger.debug(LP.BEGIN,"command="+commandId+", channelId="+channelId);

        int iResult = 0;

        // invite/forward commands are ignored once the chat has ended
        if(commandId.equals("INVTCHN") 	||
                commandId.equals("UNVTCHN") 	||
                commandId.equals("FOWDAWT") 	||
                commandId.equals("FOWDREJ")) {
            // The chat row is loaded only for these four commands; a failed lookup ends the
            // request as a system fault.
            String chatId = parameters.getProperty("chatId");
            try
            {
                ChatDaoImpl chatDao = new ChatDaoImpl() ;

                Chat chat = chatDao.selectByPK(chatId);

                // A flag with "END" past its first character, such as "CHATEND" (index 4), or
                // containing "TIMEOUT" counts as ended and is answered "Success" with code -30
                // without running the command.
                if(chat.getChatFlag().indexOf("END") > 0 || chat.getChatFlag().indexOf("TIMEOUT") >-1) {
                    writeExecutionResult(response, "Success", -30, strReturnType);
                    return;
                }

            }catch (Exception e){
                logger.error(LP.EXCEPTION, e.getMessage());
                writeErrorResult(response, ChatPublic.RETURN_SYSTEM_FAULT, "error occured when execute method", strReturnType);
                return;
            }
        }

        CommandFactory cmdFactory = new CommandFactory();
        // The factory maps the command name, parameters and channel to a Command; a null result
        // means the name is not recognised.
        Command cmd = cmdFactory.createCommand(commandId, parameters, channelId);

        // When monitoringId is present and not exactly "OBSERVER", the sender is replaced by
        // strUserId, which is the monitoringId for customers and the accountId for accounts.
        if( cmd != null && parameters.getProperty("monitoringId") != null &&
                !parameters.getProperty("monitoringId").equals("OBSERVER") ) {
            cmd.senderId = strUserId;
        }

        if(cmd == null) {
            logger.error(LP.EXCEPTION, "command \ub97c \ud574\uc11d\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4... command=" + commandId + ", channelId=" + channelId);
            writeErrorResult(response, ChatPublic.RETURN_SYSTEM_FAULT, "command \ub97c \ud574\uc11d\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", strReturnType);
            return;
        }

        switch (cmd.getType()) {
            case 0: // both
                logger.debug(LP.NOTE, "Command Type is Both");
                // KICKCHN and EXITCHN carry a system template as their message: "TACCEND" for
                // KICKCHN and "TCUSEND" for EXITCHN, looked up by chat and domain.
                if(commandId.equals("KICKCHN") || commandId.equals("EXITCHN")) {
                    String strMessage = "";
                    CommonService commonService = new CommonService();

                    if(commandId.equals("KICKCHN"))
                    {
                        strMessage = commonService.selectTemplateContents(cmd.chatId, cmd.domainId, "TACCEND");

                        if(strMessage == null || strMessage.equals(""))
                            logger.info("\uc0c1\ub2f4\uc6d0 \ucc44\ud305\uc885\ub8cc \uc2dc\uc2a4\ud15c\ud15c\ud50c\ub9bf\uc774 \uacf5\ubc31\uc784.");
                    }
                    else
                    {
                        strMessage = commonService.selectTemplateContents(cmd.chatId, cmd.domainId, "TCUSEND");
                    }

                    cmd.message = strMessage;
                    cmd.createdDate = DateUtil.getCurrDateTimeStamp();
                    // These two are queued for persistence before process runs, so they are stored
                    // even when processing fails.
                    dbQueue.putCommand(cmd);

                    iResult = cmd.process();
                    if(iResult == 0) {
                        // A successful KICKCHN or EXITCHN also sets the reach-page cookies from
                        // the command's domain, chat and account ids.
                        setChatReachPageCookie(response, cmd.domainId, cmd.monitoringId, cmd.chatId, cmd.accountId);
                    }
                }
                else
                {
                    // Other type-0 commands are persisted only after a successful process.
                    iResult = cmd.process();
                    if(iResult == 0 && !commandId.equals("ABORTED")) { // ABORTED stores its message itself
                        cmd.createdDate = DateUtil.getCurrDateTimeStamp();
                        dbQueue.putCommand(cmd);
                    }
                    else
                    {
                        logger.error("command process Error... commandId  : " + commandId);
                    }
                }

                break;

            // Async and sync commands are stamped and processed but not placed on dbQueue here.
            case 1: // async
                logger.debug(LP.NOTE, "Command Type is Async");
                cmd.createdDate = DateUtil.getCurrDateTimeStamp();
                iResult = cmd.process();
                break;

            case 2: // sync
                logger.debug(LP.NOTE, "Command Type is Sync");
                cmd.createdDate = DateUtil.getCurrDateTimeStamp();
                iResult = cmd.process();
                break;
            // An unknown type leaves iResult at 0, so the request is reported as "Success".
            default:
                break;
        }

        // The reply reflects cmd.process(): 0 gives "Success", and any other value is sent back as
        // the error code.
        if(iResult == 0) {
            writeExecutionResult(response, "Success", 0, strReturnType);
        }else {
            logger.error("error occured when execute method : " + commandId);
            writeErrorResult(response, iResult, "error occured when execute method", strReturnType);
        }

        logger.debug(LP.END);
    }

    /**
     * Returns true once the account has a channel holding its queue, or a cache request to create
     * one; it returns false when the account table holds no session id or the new channel cannot
     * be registered.
     */
    protected boolean setSession(HttpServletRequest request, HttpServletResponse response, String szInDomainId, String accountId) throws Exception{
        logger.debug (LP.BEGIN);

        boolean bRet = false;

        String queueName = CHAT_QUEUE_NAME;
        String serverName = CHAT_SERVER_NAME;

        AccountDaoImpl accountDao = new AccountDaoImpl();
        String sessionId = accountDao.selectSessinIdByPK(accountId);

        if( sessionId != null && !sessionId.equals("") ) {
            // Colons are stripped before the id is used, e.g. "ab:cd" becomes "abcd", so the
            // cookie and the ChatSession key use the same form.
            sessionId = sessionId.replaceAll(":", "");

            setSessionId(response, sessionId, accountId);

            ChatSession chatSession = ChatSession.getInstance();
            // Registering here is what later lets chekVaildateSession and doGet map this session
            // id back to the account.
            chatSession.addChatSession(sessionId, accountId);

            ChannelManager channelManger = ChannelManager.getInstance();
            String strChannelId = ChatCommon.getChannelId( accountId);

            if (channelManager.hasChannel(strChannelId)) {
                logger.info(LP.NOTE, "account channel already exist.");
                Channel oldChannel = channelManger.getChannel(strChannelId);
                // An existing channel only gets the account's queue added when it lacks one, so
                // repeated SESSION calls do not create duplicate queues.
                if(!oldChannel.getQueueMap().containsKey(accountId)) {
                    logger.info(LP.NOTE, "There is no agent queue So create Agent Queue .");
                    oldChannel.createQueue(accountId, queueName, serverName);
                }
                bRet = true;
            }else {

                logger.debug("### setSession CreateQueue ");

                if(CHAT_CACHE_USEFLAG.equals("N")) {
                    logger.info(LP.NOTE, "Create new Channel(accountId ="+accountId+") when account login");
                    Channel newChannel = new Channel(accountId, serverName);
                    logger.info(LP.NOTE, "CreateQueue(accountId ="+accountId+" after create channel for account");
                    // The queue is created synchronously on the new channel before the channel is
                    // added to the manager.
                    newChannel.createQueueSync(accountId, queueName, serverName);

                    if (channelManger.addChannel(newChannel)) {
                        logger.debug(LP.NOTE, "Register account channel to channel manager.");
                        bRet = true;
                    }else {
                        logger.error("Fail to register account channel to channel manager.");
                        bRet = false;
                    }
                } else {
                    logger.debug("### ChatCache Start ###");
                    ChatCacheHelper cacheHelper = new ChatCacheHelper();
                    // With caching enabled the channel is only requested through the cache helper,
                    // and success is reported without waiting for the channel to exist.
                    cacheHelper.addChatCmdCache("ADD_CHANNEL",  accountId);
                    bRet = true;
                    logger.debug("### ChatCache End ###");
                }
            }

        }else {
            logger.error("sessionId is null, session not exist. ");
            return bRet;
        }

        logger.debug (LP.END);
        return bRet;
    }

    /**
     * Returns the next message of the given user's queue as a JSON string, or "" when the channel
     * is missing or reading fails; callers treat "" as a removed or invalid queue.
     */
    public String getNextMessage(String channelId, String strUserId, String strReturnType) {
        logger.debug (LP.BEGIN, "channelId : "+channelId+", userId : "+strUserId);

        String strResult = "";
        Channel channel = null;

        try
        {
            channel = channelManager.getChannel(channelId);
            if(channel==null) {
                logger.info("Fail to get channel [" + channelId + "] info from channel manager");
            } else {

                strReturnType = "2";

                // Channel.getNextMessageToJSONString does the actual read, so the format of the
                // reply is decided by Channel.
                strResult = channel.getNextMessageToJSONString(strUserId);
            }
            channel = null;
        }
        catch(Exception e)
        {
            logger.error(LP.EXCEPTION, "getNextMessage( " + channelId + ", " +strUserId + ") ");
            logger.error(LP.EXCEPTION, e);
            channel = null;
        }
        finally
        {
            channel = null;
        }

        logger.debug (LP.END, strResult);
        return strResult;
    }

    /**
     * Logs the parameters prefixed by the command name and returns RETURN_INVALIDATION only when
     * the "RETURN_INVALIDATION" parameter holds that constant's decimal value; every other case
     * returns 0.
     */
    protected int logParameterWithValidation(Properties prop)
    {
        String szValidation = prop.getProperty("RETURN_INVALIDATION");
        String strResult = getPropetiesToString(prop);
        strResult = prop.getProperty("command") + " : " + strResult;

        if(szValidation != null && szValidation.equals(Integer.toString(ChatPublic.RETURN_INVALIDATION)))
        {
            logger.error("Invalidation Error : " + ChatPublic.RETURN_INVALIDATION);
            loggerParam.error(FQCN + ".logParameter", LP.PARAM, strResult);
            return ChatPublic.RETURN_INVALIDATION;
        }

        if(strResult != null)
        {
            loggerParam.debug(FQCN + ".logParameter", LP.PARAM, strResult);
            return 0;
        }
        return 0;
    }

    /**
     * Builds a plain-text diagnostic report: server and queue names, sync settings, then every
     * channel with each queue's chat id, size, type, name, server and last command. Lines end in
     * "\n\r".
     */
    protected void printChannelList(PrintWriter out) {
        Collection collection = channelManager.getChannelMap().values();
        Iterator iterChannel = collection.iterator();
        StringBuffer sfMessage = new StringBuffer();

        sfMessage.append("\ucc44\ub110 \uc815\ubcf4 \n\r")
                .append("-------------------\n\r")
                .append("\ucc44\ud305 \uc11c\ubc84 \uc774\ub984 : " + CHAT_SERVER_NAME + "\n\r")
                .append("\ucc44\ud305 \ud050 \uc774\ub984 : " + CHAT_QUEUE_NAME + "\n\r")
                .append("\ucc44\ud305 \uc11c\ubc84 URL : " + ChatConfig.getConfigValue("CHAT", "URL_CHAT_WEBAPPS", "http://127.0.0.1:8080/enomix") + "\n\r")
                .append("\ub3d9\uae30\ud654 \uc5ec\ubd80 : " + ChatConfig.getChatFlagSync() + "\n\r")
                .append("\ub3d9\uae30\ud654 \uc0c1\ud0dc : " + Synchronizer.useSync + "\n\r");


        // Sync server details are listed only when the sync flag is "Y" and a sync name is
        // configured; otherwise a configuration warning line is written.
        if(ChatConfig.getChatFlagSync().equals("Y") && ChatConfig.getChatSyncName() != null)
        {
            sfMessage.append("\ub3d9\uae30\ud654 \ucc44\ud305 \uc11c\ubc84 \uc774\ub984 : " + ChatConfig.getChatSyncName().toString()+ "\n\r")
                    .append("\ub3d9\uae30\ud654 \ucc44\ud305 \uc11c\ubc84 \uc544\uc774\ud53c : " + ChatConfig.getChatSyncServer().toString()+ "\n\r")
                    .append("\ub3d9\uae30\ud654 \ucc44\ud305 \uc11c\ubc84 \ud3ec\ud2b8 : " + ChatConfig.getChatSyncPort().toString()+ "\n\r")
                    .append("\ub3d9\uae30\ud654 \ucc44\ud305 \uc11c\ubc84 URL : " + ChatConfig.getChatSyncUrl().toString()+ "\n\r");
        }
        else
        {
            sfMessage.append("\ub3d9\uae30\ud654 \uc124\uc815 \uc624\ub958 : chat.properties \ud30c\uc77c \uc124\uc815 \uc810\uac80 \n\r");
        }

        sfMessage.append("\ucc44\ub110 \uac2f\uc218 : " + collection.size() + "\n\r")
                .append("\ucc44\ub110 \ub9ac\uc2a4\ud2b8 \n\r");

        Channel channel = null;
        Map queues = null;
        String key = null;
        Set set = null;

        while(iterChannel.hasNext())
        {
            channel = (Channel)iterChannel.next();

            sfMessage.append(channel.getChannelId()).append("\n\r");
            queues = channel.getQueueMap();

            if(queues != null)
            {
                set = queues.keySet();
                // Keys are copied to an array first, so the loop walks a snapshot of the queue
                // map's keys.
                Object[] hmKeys = set.toArray();

                if (hmKeys != null) {
                    for (int k = 0; k < hmKeys.length; k++) {
                        key  = (String) hmKeys[k];
                        sfMessage.append("\t")
                                 .append(key)
                                 .append("(chat id:").append(StringUtil.defaultString(((CommandQueue)queues.get(key)).getChatId())).append(")\n\r")
                                 .append("(queue size:").append(((CommandQueue)queues.get(key)).size()).append(")\n\r")
                                 .append("(queue type:").append(StringUtil.defaultString(((CommandQueue)queues.get(key)).getQueueTypeName())).append(")\n\r")
                                 .append("(queue name:").append(StringUtil.defaultString(((CommandQueue)queues.get(key)).getQueueName())).append(")\n\r")
                                 .append("(server name:").append(StringUtil.defaultString(((CommandQueue)queues.get(key)).getServerName())).append(")\n\r");

                        // The last command is listed only for queues that have one.
                        if(((CommandQueue)queues.get(key)).getCmdLast() != null)
                            sfMessage.append("\t\tLast Command : ").append(StringUtil.defaultString(((CommandQueue)queues.get(key)).getCmdLast().name())).append("\n\r");
                    }
                }
            }
        }

        // The environment map is read while holding the ChatConfig class lock.
        synchronized (ChatConfig.class) {
            sfMessage.append("\ucc44\ud305 \uc124\uc815 \uac12 : ").append(ChatConfig.getEnvMap().toString()).append("\n\r");
        }
        out.println(sfMessage.toString());
    }

    /**
     * Sets three cookies with the domain, chat and account ids, each lasting 20 days: 60*60*24*20
     * = 1,728,000 seconds.
     */
    protected void setChatReachPageCookie(HttpServletResponse res, String domainId, String monitoringId, String chatId, String accountId) {
        int iExpire = 20;
        Cookie cookieDomainId		= new Cookie("REACH_DOMAIN_ID", domainId);
        Cookie cookieChatId			= new Cookie("REACH_CHAT_ID", chatId);
        Cookie cookieAccountId      = new Cookie("REACH_ACCOUNT_ID", accountId);

        cookieDomainId.setMaxAge(60*60*24*iExpire);
        cookieChatId.setMaxAge(60*60*24*iExpire);
        cookieAccountId.setMaxAge(60*60*24*iExpire);

        res.addCookie(cookieDomainId);
        res.addCookie(cookieChatId);
        res.addCookie(cookieAccountId);
    }

    /**
     * Reads "strJSONData", takes Head.Method as the "command" property and adds the body's
     * parameters through getJSONParameters; a missing field or a parse error returns null.
     */
    protected Properties parseInputJSONData(HttpServletRequest request)
    {
        logger.debug(LP.BEGIN);

        JSONObject jsonObj      = null;
        Properties parameters	= null;
        String command          = null;

        try
        {
            String data = request.getParameter("strJSONData");

            // No JSON field means no parameters, which doGet and doPost treat as a bad request.
            if(data == null) return null;

            jsonObj = new JSONObject(data);
            command = jsonObj.getJSONObject("Head").getString("Method");
            parameters = getJSONParameters(jsonObj);
            // The command is stored as a property so later steps read it like any other parameter,
            // e.g. Head.Method "JOINCHN" becomes command "JOINCHN".
            parameters.setProperty("command", command);

            logger.debug("command :"+command);
        }
        catch(Exception e){
            logger.error(LP.NOTE, e.getMessage());
            return null;
        }

        if(parameters == null)
            logger.error(LP.NOTE, "parameters is null");

        logger.debug(LP.END);

        return parameters;
    }

}
