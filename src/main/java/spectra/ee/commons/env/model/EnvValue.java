/*
 * Holds one setting value for a target id and setting id, plus who last updated it and when, all
 * as plain string properties.
 */
package spectra.ee.commons.env.model;

/**
 * Setting value of a target (ENV_VALUE).
 */
public class EnvValue {
	private String targetId;
	private String envId;
	/**
	 * The value is typed as a string, so any conversion to a number or flag is left to the reader.
	 */
	private String envValue;
	private String updatedBy;
	/**
	 * Text date; no format is enforced.
	 */
	private String updatedDate;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getEnvId() {
		return envId;
	}

	public void setEnvId(String envId) {
		this.envId = envId;
	}

	public String getEnvValue() {
		return envValue;
	}

	public void setEnvValue(String envValue) {
		this.envValue = envValue;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
