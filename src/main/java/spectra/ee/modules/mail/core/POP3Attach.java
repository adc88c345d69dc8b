package spectra.ee.modules.mail.core;

/**
 * One attachment saved from a fetched mail: where the file was saved, its original name, extension
 * and size in bytes.
 */
public class POP3Attach {

	/**
	 * 저장된 파일 경로
	 */
	private String filePath;

	/**
	 * 원래 파일명
	 */
	private String name;

	/**
	 * 파일 확장자
	 */
	private String ext;

	/**
	 * 파일 크기 (byte)
	 */
	private long size;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
