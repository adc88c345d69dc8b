package spectra.ee.modules.chat.chatserver.service;

import java.util.HashMap;

import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.account.model.LoginSession;

/**
 * This is a process-wide singleton that maps a session id to its LoginSession. getInstance and the
 * map methods are synchronized.
 */
public class ChatSession {

	/**
	 * DEBUG logger
	 */
	private static Logger logger = Logger.getLoggerInstance(ChatSession.class.getName());

	private static HashMap hmSession = null;

	private static ChatSession instance = null;


	/**
	 * @return ChatSession instance
	 */
	public synchronized static ChatSession getInstance() {

		if (instance == null)
			instance = new ChatSession();

		return instance;
	}

	/**
	 * The map is static, so each construction replaces it and drops every registered session.
	 */
	protected ChatSession() {
		hmSession = new HashMap();
	}

	/**
	 * @param sessionId
	 * @return 1 if the session is registered, 2 otherwise
	 */
	public synchronized int checkVaildateSession(String sessionId){
		if (hmSession.containsKey(sessionId))
			return 1;
		
		return 2;
	}

	/**
	 * @param sessionId
	 * @return account id of the session, or null
	 */
	public synchronized String getAcccountId(String sessionId){
		if (hmSession.containsKey(sessionId)){
			LoginSession loginSession = (LoginSession)hmSession.get(sessionId);
			return loginSession.getAccountId();
		}
		
		return null;
	}

	/**
	 * @param sessionId
	 * @param accountId
	 */
	public synchronized void addChatSession(String sessionId, String accountId){
		
		// Adding an id that is already registered replaces its entry, which resets the created
		// date and the account id.
		if(hmSession.containsKey(sessionId)) {
			logger.info("Remove hmSession accountId : " + accountId + ", sessionId: " + sessionId);
			hmSession.remove(sessionId);
		}

		LoginSession loginSession = new LoginSession();
		loginSession.setAccountId(accountId);
		loginSession.setSessionId(sessionId);
		loginSession.setCreatedDate(DateUtil.getCurrDateTimeStamp());
		hmSession.put(sessionId, loginSession);
		
		logger.info("Add hmSession accountId : " + accountId + ", sessionId: " + sessionId
				+ ", createdDate : " + loginSession.getCreatedDate());
	}

	/**
	 * @param sessionId
	 */
	public synchronized void removeChatSession(String sessionId){
		// Removing an id that is not registered does nothing.
		if (hmSession.containsKey(sessionId))
			hmSession.remove(sessionId);
	}
}
