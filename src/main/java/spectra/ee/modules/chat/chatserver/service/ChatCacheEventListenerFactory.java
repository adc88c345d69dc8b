/*
 * Supplies Ehcache with a listener for the chat caches: each call to createCacheEventListener logs
 * and returns a new ChatCacheEventListener, and the properties passed in are not read.
 */
package spectra.ee.modules.chat.chatserver.service;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

import spectra.base.log.Logger;

/**
 * <pre>
 * Creates the cache event listener for the chat caches.
 * </pre>
 *
 */
public class ChatCacheEventListenerFactory extends CacheEventListenerFactory {
   private static Logger logger = Logger.getLoggerInstance(ChatCacheEventListenerFactory.class.getName());

   /**
    * @param properties
    * @return
    * @see net.sf.ehcache.event.CacheEventListenerFactory#createCacheEventListener(java.util.Properties)
    */
   public CacheEventListener createCacheEventListener(Properties properties)
   {
      logger.debug("### Create ChatCacheEventListener ###");

      CacheEventListener cacheEventListener = new ChatCacheEventListener();

      return cacheEventListener;
   }
}
