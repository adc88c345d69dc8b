/*
 * Holds shared constants: request parameter names, integer method-type codes, command strings and
 * queue-type codes. Most command values are seven-character codes. Several constants carry values
 * that differ from their names, so the value, not the name, is what gets matched.
 */
package spectra.ee.modules.chat.chatserver.service;

public class Constant {
	// Parameter names
    public static final String PARAM_SESSION_ID = "sessionId";
    public static final String PARAM_ACCOUNT_ID = "accountId";
    public static final String PARAM_CHANNEL_ID = "channelId";
    public static final String PARAM_BEFORE_CHANNEL_ID = "beforeChannelId";
    public static final String PARAM_DOMAIN_ID = "domainId";    
    public static final String PARAM_CHAT_ID = "chatId";  
    public static final String PARAM_MESSAGE_ID = "messageId";  
    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_RECEIVER_ID = "receiverId";
    public static final String PARAM_SENDER_ID = "senderId";
    public static final String PARAM_SENDER_NAME = "senderName";
    public static final String PARAM_COMMAND_ID = "command";
    public static final String PARAM_MONITOR_ID = "monitoringId";
    /**
     * The key is "createdDate" even though the constant is named for a register date.
     */
    public static final String PARAM_REGISTER_DATE = "createdDate"; 
    public static final String PARAM_FLAGCHAT = "chatFlag";
    public static final String PARAM_NODE_ID = "nodeId";
    public static final String PARAM_RECEIVER_ACCOUNT_ID = "receiverAccountId";
    public static final String PARAM_RECEIVER_NODE_ID = "receiverNodeId";
    public static final String PARAM_FORWARD_MESSAGE = "forwardMessage";
    /**
     * The constant is named for a bound type, but its key is "chatType".
     */
    public static final String PARAM_BOUND_TYPE = "chatType";
    public static final String PARAM_OUTBOUND_TYPE = "outboundType";
    
    // Method param 
    public static final int METHOD_TYPE_BOTH = 0;
    /**
     * Together with METHOD_TYPE_BOTH, these are the three codes 0, 1 and 2.
     */
    public static final int METHOD_TYPE_ASYNC = 1;
    public static final int METHOD_TYPE_SYNC = 2;

	// Command values
    public static final String LOBBY = "SYSTEM_LOBBY";
    /**
     * CHECK and CLOSE have five characters and LOBBY has twelve, unlike the seven-character codes
     * that follow.
     */
    public static final String CHECK = "CHECK";
    public static final String SET_SESSION = "SESSION";
    public static final String CLOSE = "CLOSE";
    public static final String KICK = "KICKCHN";
    public static final String INVITE = "INVTCHN";
    public static final String UNINVITE = "UNVTCHN";
    public static final String TIME_OUT = "TIMEOUT"; // TIME OUT
    public static final String NETWORK_ERROR = "NETWERR";
    public static final String AGENT_ERROR = "AGNTERR";
    public static final String ROUTE_WAIT = "ROUTING";
    public static final String SAY_TO_CHANNEL = "SAY2CHN";
    public static final String JOIN_CHANNEL = "JOINCHN";
    public static final String EXIT_CHANNEL = "EXITCHN";
    /**
     * CLOSE_CHAT sends "WAITEND", which is a different value from CLOSE's "CLOSE".
     */
    public static final String CLOSE_CHAT = "WAITEND";
    public static final String CALL_ROUTER = "CALROUT";
    public static final String CALL_FORWARD_ROUTER = "CALFWRT";
    public static final String FORWARD_ACCEPT = "FOWDAWT";
    public static final String FORWARD_REJECT = "FOWDREJ";
    public static final String FORWARD_JOIN = "FOWJOIN";
    public static final String FORWARD_RETURN = "FOWRETN";
    public static final String SEND_LINK_PAGE = "SENLINK";
    public static final String CHAT_WRITING_START = "WRITSTA";
    public static final String CHAT_WRITING_END = "WRITEND";
    public static final String ABORT_CHAT = "ABORTED";
    /**
     * These two values are six and eight characters long and sit in the command group.
     */
    public static final String OBSERVER_ID = "OBSERVER";
    public static final String SYSTEM_ID = "SYSTEM";
    
    // Queue types
    public static final int QUEUE_TYPE_AGENT = 0;
    /**
     * Agent queues are 0 and customer queues are 1.
     */
    public static final int QUEUE_TYPE_CUSTOMER = 1;
    
}
