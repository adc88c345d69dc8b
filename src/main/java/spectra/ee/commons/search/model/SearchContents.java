package spectra.ee.commons.search.model;

/**
 * One piece of the body of a document to index (knowledge, QnA step or chat).
 */
public class SearchContents {

	private String contentsId;
	private int processSeq;
	private String contents;

	public String getContentsId() {
		return contentsId;
	}

	public void setContentsId(String contentsId) {
		this.contentsId = contentsId;
	}

	public int getProcessSeq() {
		return processSeq;
	}

	public void setProcessSeq(int processSeq) {
		this.processSeq = processSeq;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
