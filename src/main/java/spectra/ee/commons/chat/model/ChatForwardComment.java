/*
 * Holds a chat id, a message text and a created date as plain Strings. The date is not set
 * automatically, so it stays null unless a caller sets it.
 */
package spectra.ee.commons.chat.model;

/**
 * Comment of a chat forward (CHAT_FORWARD_COMMENT).
 */
public class ChatForwardComment {
	private String chatId;
	private String message;
	private String createdDate;

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
