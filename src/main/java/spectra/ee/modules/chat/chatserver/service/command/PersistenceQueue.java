/*
 * Works as a write-only sink behind ICommandQueue: putCommand turns one command into a ChatMessage
 * row and inserts it, while getCommand and getCommands just return null. saveOnlineChatContents
 * later reads a chat's messages back, joins them into one contents record and inserts that record.
 * Each call creates its own DAO objects, so the class keeps no state of its own beyond its logger.
 */
package spectra.ee.modules.chat.chatserver.service.command;

import java.util.List;
import java.util.Vector;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.chat.model.ChatContents;
import spectra.ee.commons.chat.model.ChatMessage;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatContentsDaoImpl;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatMessageDaoImpl;

/**
 * This class will execute persistence task of the command.
 */

public class PersistenceQueue implements ICommandQueue {

    private static Logger logger = Logger.getLoggerInstance(spectra.ee.modules.chat.chatserver.service.command.PersistenceQueue.class.getName());

    public PersistenceQueue() {}

    /**
     * Not used for persistence; always returns null.
     * @return Command
     */
    public Command getCommand() {
        return null;
    }

    /**
     * Not used for persistence; always returns null.
     * @return Vector
     */
    public Vector getCommands() {
        return null;
    }

    /**
     * Stores the message of the command. Commands without a message are skipped,
     * errors are logged.
     * @param command
     */
    public void putCommand(Command command) {
        logger.debug(LP.BEGIN);

        // Any exception here, including a NullPointerException from a null command, is logged and
        // swallowed, so the caller never learns whether the row was stored.
        try {
            ChatMessageDaoImpl chatMessageDao = null;
            ChatMessage chatMessage = null;
            String strMessage = "";

            chatMessage = new ChatMessage();
            chatMessage.setChatId(command.chatId);                              // CHAT_ID
            chatMessage.setMessageType(command.name());                         // MESSAGE_TYPE

            // A null or empty message returns before any DAO is created, so no row is written and
            // the chatId and type already set on chatMessage are dropped.
            if ( command.message == null || (command.message).equals("")) {
                logger.debug("no message : " + command.name());
                return;
            }
            else
                strMessage = command.message;

            chatMessage.setMessage(strMessage);                                 // MESSAGE

            chatMessage.setSenderId(command.senderId);                          // SENDER_ID
            chatMessage.setSenderName(command.senderName);                      // SENDER_NAME
            chatMessage.setReceiverId(command.receiverId);                      // RECEIVER_ID

            // The stored time is the moment of insertion, not the command's own createdDate.
            chatMessage.setCreatedDate(DateUtil.getCurrDateTimeStamp());        // CREATED_DATE

            chatMessageDao = new ChatMessageDaoImpl();

            chatMessageDao.insertMessage(chatMessage);
        } catch(Exception e) {
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END);
    }

    /**
     * 온라인 채팅 컨텐츠 저장
     * @param strChatId
     * @return boolean
     */
    public boolean saveOnlineChatContents(String strChatId) {
        logger.debug(LP.BEGIN);

        boolean bRet = false;
        int iResult = 0;
        StringBuffer strChatContents = new StringBuffer();
        int iProcessSeq = 0;

        try {
            ChatMessage chatMessage = null;
            ChatContents chatContents = null;
            ChatMessageDaoImpl chatMessageDao = null;
            ChatContentsDaoImpl chatContentsDao = null;

            chatMessageDao = new ChatMessageDaoImpl();

            List listMessage = chatMessageDao.selectByChatIdMaxProcessSeq(strChatId);
            // No messages counts as success: true is returned and no contents row is inserted.
            if( listMessage.size() == 0 ){
                logger.info("Chat message not exist ....");
                return true;
            }

            // Every message is followed by "<BR>", so messages "hi" and "bye" give
            // "hi<BR>bye<BR>". iProcessSeq keeps the value of the last element in list order.
            for(int iIndex = 0; iIndex < listMessage.size(); iIndex++) {
                chatMessage = (ChatMessage)listMessage.get(iIndex);
                strChatContents.append(chatMessage.getMessage()).append("<BR>");
                iProcessSeq = chatMessage.getProcessSeq();
            }

            chatContents = new ChatContents();

            chatContents.setChatId(strChatId);                                                      // CHAT_ID
            chatContents.setProcessSeq(iProcessSeq);                                                // PROCESS_SEQ
            chatContents.setContents(strChatContents.toString());                                   // CONTENTS
            chatContents.setCreatedDate(DateUtil.getCurrDateTimeStamp());                           // CREATED_DATE

            chatContentsDao = new ChatContentsDaoImpl();

            iResult = chatContentsDao.insertChatContents(chatContents);
            // The DAO's result is read as success only when it equals 0; any other value, such as
            // 1, yields false.
            if ( iResult == 0 ) {
                bRet = true;
            }
            else {
                logger.info("Chat message insert Error  ....");
                bRet = false;
            }
        }
        catch (Exception e) {
            // Only the exception message is logged, not the stack trace, and false is returned.
            logger.error(LP.EXCEPTION, e.getMessage());
            bRet = false;
        }

        logger.debug(LP.END);

        return bRet;
    }
}
