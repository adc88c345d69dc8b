/*
 * Links a page id to a chat id and an account id, with a creation date, as four string properties
 * set and read through plain accessors.
 */
package spectra.ee.commons.chat.model;

/**
 * Reach of a page after a chat (REACH_PAGE_LOG).
 */
public class ReachPageLog {
	private String reachPageId;
	private String chatId;
	private String accountId;
	/**
	 * Kept as text, so its format is whatever the caller stores; nothing here parses or checks it.
	 */
	private String createdDate;

	public String getReachPageId() {
		return reachPageId;
	}

	public void setReachPageId(String reachPageId) {
		this.reachPageId = reachPageId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
