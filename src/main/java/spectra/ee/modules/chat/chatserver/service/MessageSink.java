/*
 * Observer that wakes a thread waiting on this sink when an observed command is addressed to its
 * user, and otherwise drops it.
 */
package spectra.ee.modules.chat.chatserver.service;

import java.util.Observable;
import java.util.Observer;

import spectra.base.log.Logger;
import spectra.ee.modules.chat.chatserver.service.command.Command;

public class MessageSink implements Observer {
    private static Logger logger = Logger.getLoggerInstance(MessageSink.class.getName());

    Command cmd = null;
    String userid = null;

    /**
     * Synchronized because notify needs this object's monitor; it wakes at most one waiting
     * thread. The command is stored even when it is not for this user, and the next update
     * replaces it.
     */
    public synchronized void update(Observable o, Object arg) {
        cmd = (Command) arg;
        if (isToMe())
            // 이 channel객체는 이 메세지를 보내야 하는 target가
            this.notify(); // 아니면 메시지를 drop
    }

    /**
     * True when the receiver or sender equals userid, or the receiver is ALL. A null command or
     * receiver gives false, and a null userid only matches ALL.
     */
    protected boolean isToMe() {
        logger.debug("START isToMe()");

        boolean bReturn = false;

        if (cmd == null) {
            logger.debug("cmd is null");
            return bReturn;
        }

        if (userid == null) {
            logger.debug("userid is null");
        }

        if (cmd.receiverId == null) {
            logger.debug("cmd.receiverId is null");
            return bReturn;
        }

        if (cmd.receiverId.equals(userid) || cmd.senderId.equals(userid) || cmd.receiverId.equals("ALL")) {
            logger.debug("This message is for " + cmd.receiverId);
            bReturn = true;
        }

        return bReturn;
    }

}
