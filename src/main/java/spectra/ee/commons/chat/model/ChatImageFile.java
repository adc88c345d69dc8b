/*
 * Holds two image paths for one chat image id, one for accept and one for reject, as plain
 * Strings. Nothing checks that either path exists or that the two differ.
 */
package spectra.ee.commons.chat.model;

/**
 * Accept and reject images of an outbound chat (CHAT_IMAGE_FILE).
 */
public class ChatImageFile {
	private String chatImageId;
	private String acceptImagePath;
	private String rejectImagePath;

	public String getChatImageId() {
		return chatImageId;
	}

	public void setChatImageId(String chatImageId) {
		this.chatImageId = chatImageId;
	}

	public String getAcceptImagePath() {
		return acceptImagePath;
	}

	public void setAcceptImagePath(String acceptImagePath) {
		this.acceptImagePath = acceptImagePath;
	}

	public String getRejectImagePath() {
		return rejectImagePath;
	}

	public void setRejectImagePath(String rejectImagePath) {
		this.rejectImagePath = rejectImagePath;
	}
}
