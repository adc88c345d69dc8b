/*
 * Records one auto advertisement event for a monitored visitor: the monitoring id, the chat image
 * id, a read status and an update date, held in a plain bean.
 */
package spectra.ee.commons.chat.model;

/**
 * Auto advertisement shown to a visitor (AUTO_AD_HISTORY).
 */
public class AutoAdHistory {
	/**
	 * An int id, so an instance that was never given one reads 0.
	 */
	private int autoAdHistoryId;
	private String monitoringId;
	private String chatImageId;
	/**
	 * Free String, and no allowed values are defined here.
	 */
	private String readStatus;
	private String updatedDate;

	public int getAutoAdHistoryId() {
		return autoAdHistoryId;
	}

	public void setAutoAdHistoryId(int autoAdHistoryId) {
		this.autoAdHistoryId = autoAdHistoryId;
	}

	public String getMonitoringId() {
		return monitoringId;
	}

	public void setMonitoringId(String monitoringId) {
		this.monitoringId = monitoringId;
	}

	public String getChatImageId() {
		return chatImageId;
	}

	public void setChatImageId(String chatImageId) {
		this.chatImageId = chatImageId;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
