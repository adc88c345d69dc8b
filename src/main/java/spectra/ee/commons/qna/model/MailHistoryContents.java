package spectra.ee.commons.qna.model;

/**
 * Row of t_mail_history_contents: one piece of the body of a history mail.
 */
public class MailHistoryContents {

	private String mailId;
	private int contentsSeq;
	private String contents;

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public int getContentsSeq() {
		return contentsSeq;
	}

	public void setContentsSeq(int contentsSeq) {
		this.contentsSeq = contentsSeq;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
