/*
 * Describes one code of a code set as five plain String fields with getters and setters; values
 * start null and pass through unchecked.
 */
package spectra.ee.commons.apps.code.model;

/**
 * Code of a code set (CODE).
 */
public class Code {
	private String codeId;
	/**
	 * Links this code to its set; nothing here checks that the set exists.
	 */
	private String codesetId;
	private String codeName;
	private String codeValue;
	/**
	 * Plain text like every other field; no mapping to codeValue is done here.
	 */
	private String reportCode;

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCodesetId() {
		return codesetId;
	}

	public void setCodesetId(String codesetId) {
		this.codesetId = codesetId;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public String getCodeValue() {
		return codeValue;
	}

	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}

	public String getReportCode() {
		return reportCode;
	}

	public void setReportCode(String reportCode) {
		this.reportCode = reportCode;
	}
}
