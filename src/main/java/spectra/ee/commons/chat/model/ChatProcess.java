/*
 * Holds one process step of a chat: the chat id and an int step number, the domain and node, a
 * chat flag, the receiving node and account, and start, end and update dates. Its accessors store
 * and return the fields directly.
 */
package spectra.ee.commons.chat.model;

/**
 * Process step of a chat (CHAT_PROCESS).
 */
public class ChatProcess {
	private String chatId;
	/**
	 * Primitive int, 0 when unset. Nothing here checks that the steps of one chat are numbered
	 * without gaps or repeats.
	 */
	private int processSeq;
	private String domainId;
	private String nodeId;
	private String chatFlag;
	/**
	 * The receiver node and account are separate Strings, and nothing keeps them consistent with
	 * each other or with nodeId.
	 */
	private String receiverNodeId;
	private String receiverAccountId;
	/**
	 * The dates are Strings, so an endDate earlier than startDate is accepted.
	 */
	private String startDate;
	private String endDate;
	private String updatedDate;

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

	public String getChatFlag() {
		return chatFlag;
	}

	public void setChatFlag(String chatFlag) {
		this.chatFlag = chatFlag;
	}

	public String getReceiverNodeId() {
		return receiverNodeId;
	}

	public void setReceiverNodeId(String receiverNodeId) {
		this.receiverNodeId = receiverNodeId;
	}

	public String getReceiverAccountId() {
		return receiverAccountId;
	}

	public void setReceiverAccountId(String receiverAccountId) {
		this.receiverAccountId = receiverAccountId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
