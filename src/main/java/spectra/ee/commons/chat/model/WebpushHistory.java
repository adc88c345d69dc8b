/*
 * Records one web push entry: a numeric id, then a monitoring id, URL, read status and update date
 * as strings, all behind plain accessors.
 */
package spectra.ee.commons.chat.model;

/**
 * Web push shown to a visitor (WEBPUSH_HISTORY).
 */
public class WebpushHistory {
	/**
	 * A primitive int, so an object never given an id reports 0 rather than null.
	 */
	private int webpushHistoryId;
	private String monitoringId;
	private String url;
	/**
	 * Free text; this class enforces no set of allowed values.
	 */
	private String readStatus;
	private String updatedDate;

	public int getWebpushHistoryId() {
		return webpushHistoryId;
	}

	public void setWebpushHistoryId(int webpushHistoryId) {
		this.webpushHistoryId = webpushHistoryId;
	}

	public String getMonitoringId() {
		return monitoringId;
	}

	public void setMonitoringId(String monitoringId) {
		this.monitoringId = monitoringId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
