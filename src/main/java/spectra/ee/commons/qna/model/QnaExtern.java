package spectra.ee.commons.qna.model;

/**
 * Row of t_qna_extern: the outside account a QnA step was passed to.
 */
public class QnaExtern {

	private String qnaId;
	private int processSeq;
	private String externAccountId;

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

	public String getExternAccountId() {
		return externAccountId;
	}

	public void setExternAccountId(String externAccountId) {
		this.externAccountId = externAccountId;
	}
}
