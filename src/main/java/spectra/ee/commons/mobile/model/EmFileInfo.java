/*
 * Describes one file with a sequence number, a type, a name, a path and a size, each behind a
 * plain accessor.
 */
package spectra.ee.commons.mobile.model;

/**
 * Row of the Infobank gateway: one file of an outgoing MMS.
 */
public class EmFileInfo {

	/**
	 * A primitive int, so it reads 0 until set.
	 */
	private int fileSeq;
	private String fileType;
	/**
	 * Name and path are separate strings; nothing here joins them or checks that they match.
	 */
	private String fileName;
	private String filePath;
	/**
	 * A long, so sizes above Integer.MAX_VALUE (2,147,483,647) fit; it is 0 until set.
	 */
	private long fileSize;

	public int getFileSeq() {
		return fileSeq;
	}

	public void setFileSeq(int fileSeq) {
		this.fileSeq = fileSeq;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
