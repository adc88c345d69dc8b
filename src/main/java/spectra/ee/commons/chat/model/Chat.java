/*
 * Mirrors one chat row as a mutable bean. It holds the ids that link the chat to a monitoring
 * session, domain, node, account and chat image, plus the customer's contact details, the visit's
 * dates, feedback and a delete flag. Every accessor stores or returns its field directly, with no
 * checks or derived values.
 */
package spectra.ee.commons.chat.model;

/**
 * Chat row (t_chat).
 */
public class Chat {
	/**
	 * String key, unlike the int pageNavigationId below, and null until it is set.
	 */
	private String chatId;
	private String monitoringId;
	private String domainId;
	private String nodeId;
	private String accountId;
	/**
	 * chatType and chatFlag are free Strings, and no allowed values are defined here.
	 */
	private String chatType;
	private String chatFlag;
	private String chatImageId;
	/**
	 * Primitive int, so it reads 0 when unset, and 0 cannot be told apart from a missing link.
	 */
	private int pageNavigationId;
	private String customerId;
	private String customerName;
	/**
	 * Nickname, name, email, tel, number and IP are separate Strings with no format checks. For
	 * example, an email without an at sign is stored as given.
	 */
	private String customerNickname;
	private String customerEmail;
	private String customerTel;
	private String customerNo;
	private String customerIp;
	/**
	 * Stored as given, with no trimming or length limit.
	 */
	private String inputKeyword;
	/**
	 * The four dates are Strings. Nothing here parses them or checks that connect, wait, start and
	 * end come in that order.
	 */
	private String connectDate;
	private String chatWaitDate;
	private String chatStartDate;
	private String chatEndDate;
	/**
	 * Primitive int, 0 when unset. No range is enforced, so negative or large values pass through.
	 */
	private int feedback;
	private String feedbackCodeId;
	/**
	 * Free String flag. Setting it only changes this field and removes nothing.
	 */
	private String deleteFlag;
	/**
	 * Plain String pair. updatedDate is not filled in automatically when any setter runs.
	 */
	private String updatedBy;
	private String updatedDate;

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getMonitoringId() {
		return monitoringId;
	}

	public void setMonitoringId(String monitoringId) {
		this.monitoringId = monitoringId;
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

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public String getChatFlag() {
		return chatFlag;
	}

	public void setChatFlag(String chatFlag) {
		this.chatFlag = chatFlag;
	}

	public String getChatImageId() {
		return chatImageId;
	}

	public void setChatImageId(String chatImageId) {
		this.chatImageId = chatImageId;
	}

	public int getPageNavigationId() {
		return pageNavigationId;
	}

	public void setPageNavigationId(int pageNavigationId) {
		this.pageNavigationId = pageNavigationId;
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

	public String getCustomerNickname() {
		return customerNickname;
	}

	public void setCustomerNickname(String customerNickname) {
		this.customerNickname = customerNickname;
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

	public String getCustomerIp() {
		return customerIp;
	}

	public void setCustomerIp(String customerIp) {
		this.customerIp = customerIp;
	}

	public String getInputKeyword() {
		return inputKeyword;
	}

	public void setInputKeyword(String inputKeyword) {
		this.inputKeyword = inputKeyword;
	}

	public String getConnectDate() {
		return connectDate;
	}

	public void setConnectDate(String connectDate) {
		this.connectDate = connectDate;
	}

	public String getChatWaitDate() {
		return chatWaitDate;
	}

	public void setChatWaitDate(String chatWaitDate) {
		this.chatWaitDate = chatWaitDate;
	}

	public String getChatStartDate() {
		return chatStartDate;
	}

	public void setChatStartDate(String chatStartDate) {
		this.chatStartDate = chatStartDate;
	}

	public String getChatEndDate() {
		return chatEndDate;
	}

	public void setChatEndDate(String chatEndDate) {
		this.chatEndDate = chatEndDate;
	}

	public int getFeedback() {
		return feedback;
	}

	public void setFeedback(int feedback) {
		this.feedback = feedback;
	}

	public String getFeedbackCodeId() {
		return feedbackCodeId;
	}

	public void setFeedbackCodeId(String feedbackCodeId) {
		this.feedbackCodeId = feedbackCodeId;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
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
