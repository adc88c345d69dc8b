/*
 * Pairs a monitoring id with a chat id as two plain Strings. Either may be null, since nothing
 * here checks them.
 */
package spectra.ee.commons.chat.model;

/**
 * Survey options of a chat or visit (CHAT_OPTION).
 */
public class ChatOption {
	private String monitoringId;
	private String chatId;

	public String getMonitoringId() {
		return monitoringId;
	}

	public void setMonitoringId(String monitoringId) {
		this.monitoringId = monitoringId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}
}
