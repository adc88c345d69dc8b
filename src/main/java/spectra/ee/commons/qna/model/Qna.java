/*
 * Carries one question record as a mutable bean; each getter and setter reads or writes its field
 * directly, so nothing here keeps the status, result, count and time fields consistent with one
 * another. Int fields start at 0 and String fields at null, so a fresh bean describes no usable
 * record until it is filled.
 */
package spectra.ee.commons.qna.model;

/**
 * Row of t_qna: one customer question and the state of its answer.
 */
public class Qna {

	/**
	 * Identifier strings are stored as given; no format or existence check happens here.
	 */
	private String qnaId;
	/**
	 * Null until set; nothing here ties it to qnaId.
	 */
	private String qnaAfterId;
	private String domainId;
	private String nodeId;
	/**
	 * Null until set, and no check ties it to any other field.
	 */
	private String accountId;
	/**
	 * Question and answer channel ids are kept separately and may differ; nothing here compares
	 * them.
	 */
	private String questionChannelId;
	private String answerChannelId;
	private String customerId;
	private String customerName;
	/**
	 * Contact fields are plain strings, with no format check on email or phone.
	 */
	private String customerEmail;
	private String customerTel;
	/**
	 * Kept as a string, so leading zeros survive; no digit check is made.
	 */
	private String customerNo;
	/**
	 * Flag and pass id are free strings; setting the flag does not touch the pass id.
	 */
	private String spamFlag;
	private String spamPassId;
	private String questionTitle;
	/**
	 * 0 until set; nothing here counts actual attachments.
	 */
	private int questionAttachCount;
	/**
	 * Set independently of questionTitle and null until set.
	 */
	private String answerTitle;
	private int answerAttachCount;
	/**
	 * Each status is a free string with no allowed values enforced, and setting one never changes
	 * another.
	 */
	private String saveStatus;
	private String answerStatus;
	private String actionStatus;
	/**
	 * The three result fields are independent strings, so a mail result says nothing about the
	 * mobile or web result.
	 */
	private String mailActionResult;
	private String mobileActionResult;
	private String webActionResult;
	/**
	 * Approval id and status are separate strings, with no check that one is set when the other
	 * is.
	 */
	private String approvalId;
	private String approvalStatus;
	/**
	 * Both start at 0 and accept any int, and nothing here derives one from the other; dividing
	 * totalFeedback by feedbackCount on an unfilled bean throws ArithmeticException.
	 */
	private int totalFeedback;
	private int feedbackCount;
	/**
	 * Free string, null until set.
	 */
	private String deleteFlag;
	/**
	 * Assigned dates are strings, so there is no parsing and no check that the first precedes the
	 * last.
	 */
	private String firstAssignedDate;
	private String lastAssignedDate;
	/**
	 * The four process times and goalTime are ints with no unit or range enforced here; each reads
	 * 0 until set, so an unset time looks like a time of 0.
	 */
	private int firstProcessTime;
	private int firstAccountProcessTime;
	private int lastProcessTime;
	private int lastAccountProcessTime;
	/**
	 * Any int is stored, including negatives.
	 */
	private int goalTime;
	/**
	 * Audit fields are plain strings set only by callers; no setter here fills them in
	 * automatically.
	 */
	private String createdBy;
	private String createdDate;
	private String updatedBy;
	/**
	 * Null until set, and changing any other field does not update it.
	 */
	private String updatedDate;

	public String getQnaId() {
		return qnaId;
	}

	public void setQnaId(String qnaId) {
		this.qnaId = qnaId;
	}

	public String getQnaAfterId() {
		return qnaAfterId;
	}

	public void setQnaAfterId(String qnaAfterId) {
		this.qnaAfterId = qnaAfterId;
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

	public String getQuestionChannelId() {
		return questionChannelId;
	}

	public void setQuestionChannelId(String questionChannelId) {
		this.questionChannelId = questionChannelId;
	}

	public String getAnswerChannelId() {
		return answerChannelId;
	}

	public void setAnswerChannelId(String answerChannelId) {
		this.answerChannelId = answerChannelId;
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

	public String getSpamFlag() {
		return spamFlag;
	}

	public void setSpamFlag(String spamFlag) {
		this.spamFlag = spamFlag;
	}

	public String getSpamPassId() {
		return spamPassId;
	}

	public void setSpamPassId(String spamPassId) {
		this.spamPassId = spamPassId;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public int getQuestionAttachCount() {
		return questionAttachCount;
	}

	public void setQuestionAttachCount(int questionAttachCount) {
		this.questionAttachCount = questionAttachCount;
	}

	public String getAnswerTitle() {
		return answerTitle;
	}

	public void setAnswerTitle(String answerTitle) {
		this.answerTitle = answerTitle;
	}

	public int getAnswerAttachCount() {
		return answerAttachCount;
	}

	public void setAnswerAttachCount(int answerAttachCount) {
		this.answerAttachCount = answerAttachCount;
	}

	public String getSaveStatus() {
		return saveStatus;
	}

	public void setSaveStatus(String saveStatus) {
		this.saveStatus = saveStatus;
	}

	public String getAnswerStatus() {
		return answerStatus;
	}

	public void setAnswerStatus(String answerStatus) {
		this.answerStatus = answerStatus;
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

	public String getApprovalId() {
		return approvalId;
	}

	public void setApprovalId(String approvalId) {
		this.approvalId = approvalId;
	}

	public String getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public int getTotalFeedback() {
		return totalFeedback;
	}

	public void setTotalFeedback(int totalFeedback) {
		this.totalFeedback = totalFeedback;
	}

	public int getFeedbackCount() {
		return feedbackCount;
	}

	public void setFeedbackCount(int feedbackCount) {
		this.feedbackCount = feedbackCount;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getFirstAssignedDate() {
		return firstAssignedDate;
	}

	public void setFirstAssignedDate(String firstAssignedDate) {
		this.firstAssignedDate = firstAssignedDate;
	}

	public String getLastAssignedDate() {
		return lastAssignedDate;
	}

	public void setLastAssignedDate(String lastAssignedDate) {
		this.lastAssignedDate = lastAssignedDate;
	}

	public int getFirstProcessTime() {
		return firstProcessTime;
	}

	public void setFirstProcessTime(int firstProcessTime) {
		this.firstProcessTime = firstProcessTime;
	}

	public int getFirstAccountProcessTime() {
		return firstAccountProcessTime;
	}

	public void setFirstAccountProcessTime(int firstAccountProcessTime) {
		this.firstAccountProcessTime = firstAccountProcessTime;
	}

	public int getLastProcessTime() {
		return lastProcessTime;
	}

	public void setLastProcessTime(int lastProcessTime) {
		this.lastProcessTime = lastProcessTime;
	}

	public int getLastAccountProcessTime() {
		return lastAccountProcessTime;
	}

	public void setLastAccountProcessTime(int lastAccountProcessTime) {
		this.lastAccountProcessTime = lastAccountProcessTime;
	}

	public int getGoalTime() {
		return goalTime;
	}

	public void setGoalTime(int goalTime) {
		this.goalTime = goalTime;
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
