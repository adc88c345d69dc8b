/*
 * Carries one failed-mail record as a mutable bean; values are set and read back unchanged, with
 * no validation.
 */
package spectra.ee.commons.qna.model;

/**
 * Row of t_mail_send_fail: a returned mail of a QnA step or a history mail.
 */
public class MailSendFail {

	private String kmId;
	/**
	 * An int that reads 0 when unset.
	 */
	private int processSeq;
	/**
	 * Free string; no allowed values are checked.
	 */
	private String sendType;
	/**
	 * Stored whole, with no length limit here.
	 */
	private String message;
	/**
	 * Both dates are strings; nothing here parses or orders them.
	 */
	private String createdDate;
	private String updatedDate;

	public String getKmId() {
		return kmId;
	}

	public void setKmId(String kmId) {
		this.kmId = kmId;
	}

	public int getProcessSeq() {
		return processSeq;
	}

	public void setProcessSeq(int processSeq) {
		this.processSeq = processSeq;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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
