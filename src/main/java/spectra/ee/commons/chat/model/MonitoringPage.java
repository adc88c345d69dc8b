/*
 * Holds one monitored page for a domain: the page id, URL, title and two image paths, one for
 * online and one for offline, in a plain bean.
 */
package spectra.ee.commons.chat.model;

/**
 * Monitored page with its own images (MONITORING_PAGE).
 */
public class MonitoringPage {
	private String pageId;
	private String domainId;
	private String url;
	private String title;
	/**
	 * Two separate Strings. Nothing here chooses between them, so picking the online or offline
	 * image is left to the caller.
	 */
	private String onlineImagePath;
	private String offlineImagePath;

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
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

	public String getOnlineImagePath() {
		return onlineImagePath;
	}

	public void setOnlineImagePath(String onlineImagePath) {
		this.onlineImagePath = onlineImagePath;
	}

	public String getOfflineImagePath() {
		return offlineImagePath;
	}

	public void setOfflineImagePath(String offlineImagePath) {
		this.offlineImagePath = offlineImagePath;
	}
}
