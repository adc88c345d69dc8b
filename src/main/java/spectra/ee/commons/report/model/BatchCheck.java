/*
 * Carries one batch-run record as five string fields with getters and setters and no logic.
 * checkDate, batchId, domainId and serviceType are plain strings, so any matching on them is done
 * outside this class.
 */
package spectra.ee.commons.report.model;

/**
 * Row of t_batch_check: a day a report batch has run for a domain and service.
 */
public class BatchCheck {

	/**
	 * This is kept as a string, not a date type, so its format is whatever the code that fills it
	 * uses.
	 */
	private String checkDate;
	private String batchId;
	private String domainId;
	private String serviceType;
	private String updatedDate;

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
