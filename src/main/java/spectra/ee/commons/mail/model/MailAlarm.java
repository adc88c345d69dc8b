/*
 * Holds one mail entry about a QnA step: the QnA id and step number, the account, template and
 * domain ids, an action status and result, and creation and update dates. All fields sit behind
 * plain, unchecked accessors.
 */
package spectra.ee.commons.mail.model;

/**
 * Row of t_mail_alarm: an alarm mail waiting to be sent to an agent about a QnA step.
 */
public class MailAlarm {

	private String qnaId;
	/**
	 * A primitive int, so it reads 0 until set, and an unset step cannot be told from step 0.
	 */
	private int processSeq;
	private String accountId;
	private String templateId;
	private String domainId;
	/**
	 * Status and result are separate strings; setting one leaves the other unchanged, so a reader
	 * cannot infer one from the other.
	 */
	private String actionStatus;
	private String mailActionResult;
	/**
	 * Dates are text in whatever format the writer uses; nothing here parses or compares them.
	 */
	private String createdDate;
	private String updatedDate;

	public String getQnaId() {
		return qnaId;
	}

	public void setQnaId(String qnaId) {
		this.qnaId = qnaId;
	}

	public int getProcessSeq() {
		return processSeq;
	}

	public void setProcessSeq(int processSeq) {
		this.processSeq = processSeq;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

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

	public String getMailActionResult() {
		return mailActionResult;
	}

	public void setMailActionResult(String mailActionResult) {
		this.mailActionResult = mailActionResult;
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
