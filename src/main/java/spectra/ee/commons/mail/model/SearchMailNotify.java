/*
 * Carries a domain id, an action status and a maximum count as one set of search conditions.
 */
package spectra.ee.commons.mail.model;

/**
 * Condition for the notice mails to send.
 */
public class SearchMailNotify {

	private String domainId;
	private String actionStatus;
	/**
	 * A primitive int that is 0 until set; nothing here rejects 0 or a negative count.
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

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
}
