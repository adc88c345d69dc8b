/*
 * Holds one piece of a chat's saved contents, placed by a chat id and two int sequence numbers, in
 * a plain bean with no checks.
 */
package spectra.ee.commons.chat.model;

/**
 * Piece of the saved contents of a chat (CHAT_CONTENTS).
 */
public class ChatContents {
	private String chatId;
	private int processSeq;
	/**
	 * Both sequence numbers are primitive ints that read 0 when unset, and nothing here checks
	 * their order or uniqueness.
	 */
	private int contentsSeq;
	private String contents;
	private String createdDate;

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

	public int getContentsSeq() {
		return contentsSeq;
	}

	public void setContentsSeq(int contentsSeq) {
		this.contentsSeq = contentsSeq;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
