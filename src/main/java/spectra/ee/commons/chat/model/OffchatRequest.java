/*
 * Holds one request left by a customer: ids for itself, the domain, node and monitoring session,
 * the customer's contact details and message, an answer flag, a delete flag, and created and
 * updated dates. Accessors store and return each field directly with no checks.
 */
package spectra.ee.commons.chat.model;

/**
 * Request left when no chat was possible (OFFCHAT_REQUEST).
 */
public class OffchatRequest {
	private String offchatRequestId;
	private String domainId;
	private String nodeId;
	/**
	 * A plain String link. Nothing here requires it to be set, so a request can exist with a null
	 * monitoringId.
	 */
	private String monitoringId;
	private String customerId;
	private String customerName;
	/**
	 * Contact fields are stored as given with no format check, so an empty or malformed email is
	 * kept.
	 */
	private String customerEmail;
	private String customerTel;
	private String customerNo;
	private String message;
	/**
	 * Both flags are free Strings, and setting answerFlag does not touch deleteFlag or either
	 * date.
	 */
	private String answerFlag;
	private String deleteFlag;
	/**
	 * Strings rather than date types, and neither is filled in or compared here.
	 */
	private String createdDate;
	private String updatedDate;

	public String getOffchatRequestId() {
		return offchatRequestId;
	}

	public void setOffchatRequestId(String offchatRequestId) {
		this.offchatRequestId = offchatRequestId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getMonitoringId() {
		return monitoringId;
	}

	public void setMonitoringId(String monitoringId) {
		this.monitoringId = monitoringId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerEmail() {
		return customerEmail;
	}

	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public String getCustomerTel() {
		return customerTel;
	}

	public void setCustomerTel(String customerTel) {
		this.customerTel = customerTel;
	}

	public String getCustomerNo() {
		return customerNo;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAnswerFlag() {
		return answerFlag;
	}

	public void setAnswerFlag(String answerFlag) {
		this.answerFlag = answerFlag;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
