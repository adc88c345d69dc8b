/*
 * Holds one chat message: its int id, the chat id and process sequence, a message type, the sender
 * and receiver, the text and a created date, each through a plain accessor pair.
 */
package spectra.ee.commons.chat.model;

/**
 * Message of a chat (CHAT_MESSAGE).
 */
public class ChatMessage {
	/**
	 * An int id that reads 0 until it is set, unlike chatId, which is a String and null until set.
	 */
	private int chatMessageId;
	private String chatId;
	private int processSeq;
	/**
	 * Free String, and this class defines no message types.
	 */
	private String messageType;
	private String senderId;
	private String senderName;
	/**
	 * receiverId is independent of senderId, so nothing stops both from holding the same id or
	 * receiverId from staying null.
	 */
	private String receiverId;
	private String message;
	private String createdDate;

	public int getChatMessageId() {
		return chatMessageId;
	}

	public void setChatMessageId(int chatMessageId) {
		this.chatMessageId = chatMessageId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public int getProcessSeq() {
		return processSeq;
	}

	public void setProcessSeq(int processSeq) {
		this.processSeq = processSeq;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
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
