package spectra.ee.modules.chat.chatserver.service;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.chat.chatserver.service.command.CommandQueue;
import spectra.ee.modules.chat.chatserver.service.util.Synchronizer;
import spectra.ee.modules.chat.common.service.ChatConfig;

/**
 * singleton
 */
public final class ChannelManager {

    private static Logger logger = Logger.getLoggerInstance(ChannelManager.class.getName());

    /** configuration Parameter 서버 이름 */
    public static final String CHAT_SERVER_NAME = ChatConfig.getChatServerName();

    /**
     * Eager singleton, made after CHAT_SERVER_NAME so that the lobby gets the server name. The
     * private constructor adds the SYSTEM_LOBBY channel locally, without telling the Synchronizer.
     */
    private static ChannelManager channelmanager = new ChannelManager();

    /** 서버 이름 */
    private String serverName = ChannelManager.CHAT_SERVER_NAME;

    /**
     * addChannel rejects only when size already exceeds this value, so up to 1001 channels fit
     * with the value 1000.
     */
    private int maxChannel = 1000;


  /**
   * constructor<br>
   * Lobby channel (account SYSTEM_LOBBY) created by default
   */
    private ChannelManager(){
       this.addChannelSync(new Channel("SYSTEM_LOBBY", this.serverName));
    }

    public static ChannelManager getInstance(){
        return channelmanager;
    }


  /** Channel Map*/
  private final Map channelMap = Collections.synchronizedMap(new HashMap());



    private Synchronizer synchronizer = new Synchronizer();
    private boolean runSync = true;

    /**
     * Map channelMap.containsKey(channelId)
     *
     * @param channelId
     * @return
     */
  public synchronized boolean hasChannel(String channelId){
    return channelMap.containsKey(channelId);
  }

    /**
     * get Channel
     *
     * @param channelId
     * @return
     */
    public synchronized Channel getChannel(String channelId){
        return (Channel)channelMap.get(channelId);
    }

    /**
     * get Channel Map
     *
     * @return
     */
    public synchronized Map getChannelMap(){
        return channelMap;
    }

  /**
   * Add Channel
   *
   * @param channel
   * @return
   */

    synchronized public boolean addChannel(Channel channel){
        if (channelMap.size() > maxChannel) {
            return false;
        }
        // With sync on, the channel is added locally only if the Synchronizer accepts it. A false
        // result leaves the map unchanged.
        if ( Synchronizer.useSync && runSync && !synchronizer.addChannel(channel)) {
            return false;
        }
        // A channel with an id already in the map replaces the existing entry.
        channelMap.put(channel.getChannelId(), channel);

        return true;
    }

    /**
     * addChannelSync
     *
     * @param channel
     * @return
     */
    synchronized public boolean addChannelSync(Channel channel){
       runSync = false;
       boolean result = this.addChannel(channel);
       runSync = true;
       return result;
    }


    /**
     * Channel remove
     *
     * @param channelId
     */
  synchronized public void removeChannel(String channelId) {
    if ( Synchronizer.useSync && runSync ) {
        synchronizer.removeChannel(channelId);
    }
    channelMap.remove(channelId);
  }

  synchronized public void removeChannelSync(String channelId) {
    runSync = false;
    this.removeChannel(channelId);
    runSync = true;
  }

  /**
   * Queue move to toChannel
   *
   * @param queueID
   * @param fromChannel
   * @param toChannel
   */
    synchronized public void moveToChannel(String queueID, String fromChannel, String toChannel) {
        // The queue is pasted before it is removed, so for a moment both channels hold the same
        // CommandQueue object. removeQueue on fromChannel follows the cache flag and may notify
        // remote servers.
        CommandQueue queue = this.getChannel(fromChannel).getQueue(queueID);
        this.getChannel(toChannel).pasteQueue(queueID, queue);
        if ( Synchronizer.useSync && runSync && queue != null ) {
            synchronizer.createQueue(toChannel, queueID, queue.getChatId(), queue.getDomainId(), queue.getQueueName(), queue.getServerName());
        }
        this.getChannel(fromChannel).removeQueue(queueID);
    }

    /**
     * get Channel from Queue ID
     *
     * @param queueID
     * @return  Channel
     */
    synchronized public Channel getChannelFromQueueID(String queueID) {
        logger.debug(LP.BEGIN);
        Channel retChannel = null;
        Channel tmpChannel = null;
        try {
            // Returns the first channel found holding the queue id. HashMap order is not fixed, so
            // if several channels hold the id, which one is returned can vary.
            Collection collection = channelMap.values();
            Iterator iter = collection.iterator();
            while (iter.hasNext()) {
                tmpChannel = (Channel) iter.next();
                if ( tmpChannel.getQueue(queueID) != null) {
                    retChannel = tmpChannel;
                    break;
                }
            }
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
            retChannel = null;
        }
        logger.debug(LP.END);
        return retChannel;
    }

}
