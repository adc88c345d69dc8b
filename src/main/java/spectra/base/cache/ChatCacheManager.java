package spectra.base.cache;

import java.net.URL;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 * The ehcache caches of the chat server, configured by ehcache-chat.xml on the classpath.
 */
public class ChatCacheManager {
	private static Logger logger = Logger.getLoggerInstance(ChatCacheManager.class.getName());

	/** ehcache config on the classpath */
	private static final String CONFIG = "/ehcache-chat.xml";

	private static ChatCacheManager instance = null;

	private CacheManager cacheManager = null;

	private ChatCacheManager() {
		logger.debug(LP.BEGIN);
		URL url = ChatCacheManager.class.getResource(CONFIG);
		cacheManager = CacheManager.newInstance(url);
		logger.debug(LP.END);
	}

	public static synchronized ChatCacheManager getInstance() {
		if (instance == null) {
			instance = new ChatCacheManager();
		}
		return instance;
	}

	/**
	 * The cache of that name, or null when the config has none.
	 */
	public Cache getCache(String name) {
		return cacheManager.getCache(name);
	}
}
