/*
 * Ehcache listener that turns cache puts and updates into chat channel operations on this server:
 * the element key names a command, and the value carries either a String payload or a Command. On
 * put, the keys ADD_CHANNEL, CREATE_QUEUE_CUSTOMER and REMOVE_QUEUE pass their String value to the
 * matching ChatCacheHelper method, and any other key is passed with its Command value to
 * sendMessage. Every update goes to sendMessage. Eviction, expiry, removal, remove-all and dispose
 * events are ignored. Each handled event builds its own ChatCacheHelper, so no state is shared
 * between events.
 */
package spectra.ee.modules.chat.chatserver.service;

import java.io.Serializable;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.chat.chatserver.service.command.Command;

public class ChatCacheEventListener implements CacheEventListener {

	private static Logger logger = Logger.getLoggerInstance(ChatCacheEventListener.class.getName());

	@Override
    public void dispose() {
    }

    @Override
    public void notifyElementEvicted(Ehcache cache, Element element) {
    }

    @Override
    public void notifyElementExpired(Ehcache cache, Element element) {
    }

    /**
     * ChatCache notifyElementPut
     * 키(명령)에 따라 채널 추가, 고객 큐 생성, 큐 삭제, 메시지 전송을 처리
     */
    @Override
    public void notifyElementPut(Ehcache cache, Element element) {
        // Any exception, such as a ClassCastException when the key is not a String or the value
        // type does not match the key, is logged and swallowed here, so it does not reach the code
        // that put the element.
        try {
            debugLog("*** notifyElementPut Start ***");

            ChatCacheHelper cacheHelper = new ChatCacheHelper();

            Serializable szCmd = element.getKey();
            String   strCmd = (String)szCmd;

            debugLog("cmd : "+ strCmd);

            Serializable szValue = element.getValue();

            if (strCmd.equals("ADD_CHANNEL")) {
                String strValue = (String)szValue;
                debugLog("******** addChannel Start");
                cacheHelper.addChatChannel(strValue);
                debugLog("******** addChannel End");
            } else if (strCmd.equals("CREATE_QUEUE_CUSTOMER")) {
                String strValue = (String)szValue;
                debugLog("******** create Queue Customer Start");
                cacheHelper.createQueueCustomer(strValue);
                debugLog("******** create Queue Customer End");
            } else if (strCmd.equals("REMOVE_QUEUE")) {
                String strValue = (String)szValue;
                debugLog("******** remove Queue Start");
                cacheHelper.removeQueue(strValue);
                debugLog("******** remove Queue Customer End");
            } else {
                // Any key that is not one of the three command names is treated as a message key,
                // and its value must be a Command.
                debugLog("*** notifyElementPut Start(sendMessage) ***");
                Command strValue = (Command)szValue;
                debugLog("******** sendMessage Start");

                cacheHelper.sendMessage(strCmd, strValue);

                debugLog("******** sendMessage End");
                debugLog("*** notifyElementPut END(sendMessage) ***");
            }
            debugLog("*** notifyElementPut End ***");
        } catch (Exception ex) {
            debugLog("FATAL ERROR : ChatCacheEventListener '" + element.getKey());
            logger.error(LP.EXCEPTION, ex);
        }
    }

    @Override
    public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
    }

    /**
     * Every update is handled as a message send, whatever the key. There is no try/catch here,
     * unlike in notifyElementPut, so a failed cast is thrown to the caller.
     */
    @Override
    public void notifyElementUpdated(Ehcache cache, Element element) throws CacheException {

        // 갱신된 Command 를 해당 키로 전송

        debugLog("*** notifyElementUpdated (sendMessage) ***");

        ChatCacheHelper cacheHelper = new ChatCacheHelper();
        Serializable szCmd = element.getKey();
        String   strCmd = (String)szCmd;

        Serializable szValue = element.getValue();
        Command strValue = (Command)szValue;

        debugLog("******** sendMessage Start");

        cacheHelper.sendMessage(strCmd, strValue);

        debugLog("******** sendMessage End");
        debugLog("*** notifyElementUpdated END (sendMessage) ***");
    }

    @Override
    public void notifyRemoveAll(Ehcache cache) {
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cloning always ends in CloneNotSupportedException, even when super.clone() returns
        // normally.
        super.clone();
        throw new CloneNotSupportedException("Cannot clone ChatCacheEventListener");
    }


    /**
     * debug (testing Log)
     *
     * @param strParam
     */
    protected void debugLog(String strParam) {
        // The flag is always true, so every call logs at debug level, subject only to the logger's
        // own level.
        boolean flag = true;
        if (flag) {
            logger.debug(strParam);
        }
    }
}
