/*
 * Carries one QnA step row as plain mutable fields with matching getters and setters. Nothing is
 * validated, derived or converted, so every value comes back exactly as it was set. Dates are kept
 * as strings, and the three int fields read 0 until set, so a zero cannot be told apart from a
 * missing value.
 */
package spectra.ee.commons.qna.model;

/**
 * Row of t_qna_process: one step (question, answer, forward) of a QnA.
 */
public class QnaProcess {

	/**
	 * The same qnaId and processSeq pair also appears in QnaContents, so rows of both classes can
	 * be matched on it.
	 */
	private String qnaId;
	private int processSeq;
	private String domainId;
	private String nodeId;
	private String accountId;
	private String channelId;
	private String email;
	/**
	 * type is free text here; this class enforces no set of allowed values.
	 */
	private String type;
	private String title;
	/**
	 * actionStatus and the three per-channel result fields below are independent strings; setting
	 * one never updates another.
	 */
	private String actionStatus;
	private String mailActionResult;
	private String mobileActionResult;
	private String webActionResult;
	/**
	 * This is an int, so a step without feedback reads 0, the same as a stored 0.
	 */
	private int feedback;
	/**
	 * Like the other date fields, this is held as a string with no parsing, so its format is
	 * whatever the caller supplies.
	 */
	private String feedbackDate;
	private String readDate;
	private String assignedDate;
	/**
	 * The count is kept as given; it is not computed from any attachment list here.
	 */
	private int attachCount;
	/**
	 * The created and updated audit fields are each set separately, and nothing in this class
	 * fills them automatically.
	 */
	private String createdBy;
	private String createdDate;
	private String updatedBy;
	private String updatedDate;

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

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(String actionStatus) {
		this.actionStatus = actionStatus;
	}

	public String getMailActionResult() {
		return mailActionResult;
	}

	public void setMailActionResult(String mailActionResult) {
		this.mailActionResult = mailActionResult;
	}

	public String getMobileActionResult() {
		return mobileActionResult;
	}

	public void setMobileActionResult(String mobileActionResult) {
		this.mobileActionResult = mobileActionResult;
	}

	public String getWebActionResult() {
		return webActionResult;
	}

	public void setWebActionResult(String webActionResult) {
		this.webActionResult = webActionResult;
	}

	public int getFeedback() {
		return feedback;
	}

	public void setFeedback(int feedback) {
		this.feedback = feedback;
	}

	public String getFeedbackDate() {
		return feedbackDate;
	}

	public void setFeedbackDate(String feedbackDate) {
		this.feedbackDate = feedbackDate;
	}

	public String getReadDate() {
		return readDate;
	}

	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}

	public String getAssignedDate() {
		return assignedDate;
	}

	public void setAssignedDate(String assignedDate) {
		this.assignedDate = assignedDate;
	}

	public int getAttachCount() {
		return attachCount;
	}

	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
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
