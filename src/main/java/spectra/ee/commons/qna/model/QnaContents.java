/*
 * Holds one row of QnA body content as plain fields with getters and setters. Nothing is checked
 * or converted, so each value comes back exactly as it was set.
 */
package spectra.ee.commons.qna.model;

/**
 * Row of t_qna_contents: one piece of the body of a QnA step.
 */
public class QnaContents {

	private String qnaId;
	private int processSeq;
	private String contentsType;
	/**
	 * Like processSeq, this is an int that reads 0 until it is set, so an unset sequence cannot be
	 * told apart from a real 0.
	 */
	private int contentsSeq;
	private String contents;
	private String createdDate;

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

	public String getContentsType() {
		return contentsType;
	}

	public void setContentsType(String contentsType) {
		this.contentsType = contentsType;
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

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
