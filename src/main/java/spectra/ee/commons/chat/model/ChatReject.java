/*
 * Pairs a chat id with an account id as two plain Strings, and duplicates are not detected here.
 */
package spectra.ee.commons.chat.model;

/**
 * Agent who refused a chat (CHAT_REJECT).
 */
public class ChatReject {
	private String chatId;
	private String accountId;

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
}
