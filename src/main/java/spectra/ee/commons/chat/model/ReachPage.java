/*
 * Carries a page id and its URL as two string properties, each set and read through a plain
 * accessor with no checks.
 */
package spectra.ee.commons.chat.model;

/**
 * Page whose reach is logged (REACH_PAGE).
 */
public class ReachPage {
	private String reachPageId;
	private String url;

	public String getReachPageId() {
		return reachPageId;
	}

	public void setReachPageId(String reachPageId) {
		this.reachPageId = reachPageId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
