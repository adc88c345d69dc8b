/*
 * Pairs a chat image id with a URL string, and keeps the URL as given with no parsing or check.
 */
package spectra.ee.commons.chat.model;

/**
 * Chat image of an auto advertisement (CHAT_IMAGE).
 */
public class ChatImage {
	private String chatImageId;
	private String url;

	public String getChatImageId() {
		return chatImageId;
	}

	public void setChatImageId(String chatImageId) {
		this.chatImageId = chatImageId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
