/*
 * Carries one mail history record as a mutable bean; each getter and setter reads or writes its
 * field directly, with no checks.
 */
package spectra.ee.commons.qna.model;

/**
 * Row of t_mail_history: one mail written to many receivers outside a QnA.
 */
public class MailHistory {

	private String mailId;
	private String domainId;
	private String title;
	/**
	 * 0 until set; nothing here ties it to an actual count of attachments.
	 */
	private int attachCount;
	/**
	 * Status and result are free strings with no allowed values enforced.
	 */
	private String actionStatus;
	private String actionResult;
	/**
	 * Dates are strings, so no parsing or ordering between the created and updated date happens
	 * here.
	 */
	private String createdDate;
	private String updatedDate;

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAttachCount() {
		return attachCount;
	}

	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}

	public String getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(String actionStatus) {
		this.actionStatus = actionStatus;
	}

	public String getActionResult() {
		return actionResult;
	}

	public void setActionResult(String actionResult) {
		this.actionResult = actionResult;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
