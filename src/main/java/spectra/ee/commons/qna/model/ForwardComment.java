package spectra.ee.commons.qna.model;

/**
 * Row of t_forward_comment: the comment left when a QnA step was forwarded.
 */
public class ForwardComment {

	private String qnaId;
	private int processSeq;
	private String message;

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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
