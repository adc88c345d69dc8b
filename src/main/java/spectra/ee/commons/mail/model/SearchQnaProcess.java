/*
 * Carries a domain id, an action status, a channel id and a maximum count as one set of search
 * conditions.
 */
package spectra.ee.commons.mail.model;

/**
 * Condition for the QnA steps to send as reply or extern mail.
 */
public class SearchQnaProcess {

	private String domainId;
	private String actionStatus;
	/**
	 * A plain string that may stay null; no check ties it to the status.
	 */
	private String externChannelId;
	/**
	 * A primitive int, so it is 0 until set, and neither 0 nor a negative value is rejected here.
	 */
	private int maxCount;

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(String actionStatus) {
		this.actionStatus = actionStatus;
	}

	public String getExternChannelId() {
		return externChannelId;
	}

	public void setExternChannelId(String externChannelId) {
		this.externChannelId = externChannelId;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
}
