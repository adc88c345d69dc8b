/*
 * Carries one receiver record as a mutable bean whose getters and setters pass values through
 * unchanged.
 */
package spectra.ee.commons.qna.model;

/**
 * Row of t_mail_receiver: one receiver of a history mail.
 */
public class MailReceiver {

	private String mailId;
	/**
	 * 0 until set; no uniqueness within a mail is checked here.
	 */
	private int receiverSeq;
	/**
	 * Stored as given, with no address format check.
	 */
	private String email;
	private String actionResult;
	/**
	 * A string, not a date, so no parsing happens.
	 */
	private String updatedDate;

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public int getReceiverSeq() {
		return receiverSeq;
	}

	public void setReceiverSeq(int receiverSeq) {
		this.receiverSeq = receiverSeq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getActionResult() {
		return actionResult;
	}

	public void setActionResult(String actionResult) {
		this.actionResult = actionResult;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
