/*
 * Records one page a visitor saw: an int id, the monitoring id, domain and node, URL and title,
 * connect and disconnect dates and a duration, all through plain accessors.
 */
package spectra.ee.commons.chat.model;

/**
 * Page seen by a visitor (PAGE_NAVIGATION).
 */
public class PageNavigation {
	/**
	 * Primitive int that reads 0 when unset. The same name also appears as an int field in Chat
	 * and Monitoring.
	 */
	private int pageNavigationId;
	private String monitoringId;
	private String domainId;
	private String nodeId;
	private String url;
	private String title;
	private String connectDate;
	private String disconnectDate;
	/**
	 * Stored on its own rather than computed from connectDate and disconnectDate, so it can
	 * disagree with them unless the caller keeps them in step. Its unit is not fixed here.
	 */
	private int durationTime;

	public int getPageNavigationId() {
		return pageNavigationId;
	}

	public void setPageNavigationId(int pageNavigationId) {
		this.pageNavigationId = pageNavigationId;
	}

	public String getMonitoringId() {
		return monitoringId;
	}

	public void setMonitoringId(String monitoringId) {
		this.monitoringId = monitoringId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getConnectDate() {
		return connectDate;
	}

	public void setConnectDate(String connectDate) {
		this.connectDate = connectDate;
	}

	public String getDisconnectDate() {
		return disconnectDate;
	}

	public void setDisconnectDate(String disconnectDate) {
		this.disconnectDate = disconnectDate;
	}

	public int getDurationTime() {
		return durationTime;
	}

	public void setDurationTime(int durationTime) {
		this.durationTime = durationTime;
	}
}
