/*
 * Holds one status entry: a status id, domain id, service type and status type, and the status
 * value, all as plain string properties.
 */
package spectra.ee.commons.common.model;

/**
 * Status value of the system (SYSTEM_STATUS).
 */
public class SystemStatus {
	private String statusId;
	private String domainId;
	private String serviceType;
	private String statusType;
	/**
	 * Kept as a string whatever the status type, so a numeric or flag value must be parsed by
	 * whoever reads it.
	 */
	private String statusValue;

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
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

	public String getStatusType() {
		return statusType;
	}

	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}

	public String getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(String statusValue) {
		this.statusValue = statusValue;
	}
}
