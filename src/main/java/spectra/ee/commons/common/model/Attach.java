/*
 * Describes one stored file: the owning id and two sequence numbers that place it, its name, path,
 * extension and size, plus who created it and when. Every property is a plain field with an
 * unchecked getter and setter.
 */
package spectra.ee.commons.common.model;

/**
 * Attached file of a KB or QnA process (ATTACH).
 */
public class Attach {
	private String kbId;
	/**
	 * Primitive ints default to 0, so an unset sequence cannot be told apart from a real 0.
	 */
	private int processSeq;
	private int attachSeq;
	private String attachName;
	private String attachPath;
	/**
	 * Held apart from the name; nothing here keeps the two consistent.
	 */
	private String attachExt;
	/**
	 * A long, so values above Integer.MAX_VALUE (2,147,483,647) fit without overflow.
	 */
	private long attachSize;
	private String createdBy;
	private String createdDate;

	public String getKbId() {
		return kbId;
	}

	public void setKbId(String kbId) {
		this.kbId = kbId;
	}

	public int getProcessSeq() {
		return processSeq;
	}

	public void setProcessSeq(int processSeq) {
		this.processSeq = processSeq;
	}

	public int getAttachSeq() {
		return attachSeq;
	}

	public void setAttachSeq(int attachSeq) {
		this.attachSeq = attachSeq;
	}

	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public String getAttachExt() {
		return attachExt;
	}

	public void setAttachExt(String attachExt) {
		this.attachExt = attachExt;
	}

	public long getAttachSize() {
		return attachSize;
	}

	public void setAttachSize(long attachSize) {
		this.attachSize = attachSize;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
