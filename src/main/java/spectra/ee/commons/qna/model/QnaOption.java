package spectra.ee.commons.qna.model;

/**
 * Row of t_qna_option: the survey options of a QnA.
 */
public class QnaOption {

	private String qnaId;

	public String getQnaId() {
		return qnaId;
	}

	public void setQnaId(String qnaId) {
		this.qnaId = qnaId;
	}
}
