/*
 * Holds one mail entry for a QnA: its id, template and domain ids, an action status and result,
 * and creation and update dates, as plain string properties. Unlike MailAlarm it has no step
 * number or account id.
 */
package spectra.ee.commons.mail.model;

/**
 * Row of t_mail_notify: a notice mail waiting to be sent to the customer of a QnA.
 */
public class MailNotify {

	private String qnaId;
	private String templateId;
	private String domainId;
	/**
	 * Status and result are independent strings; updating one does not touch the other.
	 */
	private String actionStatus;
	private String mailActionResult;
	/**
	 * Text dates with no enforced format.
	 */
	private String createdDate;
	private String updatedDate;

	public String getQnaId() {
		return qnaId;
	}

	public void setQnaId(String qnaId) {
		this.qnaId = qnaId;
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
