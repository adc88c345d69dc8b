/*
 * Tracks one monitored visitor as a mutable bean. It holds session and chat links, a process step
 * and a page navigation id, three flags, the customer's contact details, an input keyword and
 * input path, and connect and disconnect dates. Each getter and setter moves one field with no
 * checks.
 */
package spectra.ee.commons.chat.model;

/**
 * Visitor being monitored (t_monitoring).
 */
public class Monitoring {
	private String monitoringId;
	private String sessionId;
	/**
	 * chatId is a String and may stay null, while the two ints beside it read 0 when unset, so 0
	 * and "no step yet" look the same.
	 */
	private String chatId;
	private int processSeq;
	private int pageNavigationId;
	/**
	 * Three independent String flags. No allowed values are defined, and setting one leaves the
	 * others untouched.
	 */
	private String monitoringFlag;
	private String outboundAcceptFlag;
	private String webpushAcceptFlag;
	/**
	 * Customer fields are stored as given, with no format check on email, phone or IP and no
	 * trimming.
	 */
	private String customerId;
	private String customerName;
	private String customerEmail;
	private String customerTel;
	private String customerNo;
	private String customerIp;
	/**
	 * Kept unchanged, with no length limit or decoding.
	 */
	private String inputKeyword;
	private String inputPath;
	/**
	 * The dates are Strings. Nothing here checks that disconnectDate comes after connectDate or
	 * fills either one in.
	 */
	private String connectDate;
	private String disconnectDate;
	/**
	 * Not refreshed by any setter, so callers set it themselves.
	 */
	private String updatedDate;

	public String getMonitoringId() {
		return monitoringId;
	}

	public void setMonitoringId(String monitoringId) {
		this.monitoringId = monitoringId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public int getProcessSeq() {
		return processSeq;
	}

	public void setProcessSeq(int processSeq) {
		this.processSeq = processSeq;
	}

	public int getPageNavigationId() {
		return pageNavigationId;
	}

	public void setPageNavigationId(int pageNavigationId) {
		this.pageNavigationId = pageNavigationId;
	}

	public String getMonitoringFlag() {
		return monitoringFlag;
	}

	public void setMonitoringFlag(String monitoringFlag) {
		this.monitoringFlag = monitoringFlag;
	}

	public String getOutboundAcceptFlag() {
		return outboundAcceptFlag;
	}

	public void setOutboundAcceptFlag(String outboundAcceptFlag) {
		this.outboundAcceptFlag = outboundAcceptFlag;
	}

	public String getWebpushAcceptFlag() {
		return webpushAcceptFlag;
	}

	public void setWebpushAcceptFlag(String webpushAcceptFlag) {
		this.webpushAcceptFlag = webpushAcceptFlag;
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

	public String getInputPath() {
		return inputPath;
	}

	public void setInputPath(String inputPath) {
		this.inputPath = inputPath;
	}

	public String getConnectDate() {
		return connectDate;
	}

	public void setConnectDate(String connectDate) {
		this.connectDate = connectDate;
	}

	public String getDisconnectDate() {
		return disconnectDate;
	}

	public void setDisconnectDate(String disconnectDate) {
		this.disconnectDate = disconnectDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
