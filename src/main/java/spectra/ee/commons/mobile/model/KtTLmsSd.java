/*
 * Carries one outgoing long message as a mutable bean; every field is read and written directly
 * through its getter and setter, without checks, so any format rules for numbers and times are
 * left to the caller.
 */
package spectra.ee.commons.mobile.model;

/**
 * Row of the KT gateway: one outgoing LMS.
 */
public class KtTLmsSd {

	private String calleeNo;
	private String callbackNo;
	private String subject;
	/**
	 * Body text is stored whole; no length limit is applied here.
	 */
	private String lmsMsg;
	private String serviceCode;
	/**
	 * Times are plain strings, not dates, so no parsing or ordering happens in this class.
	 */
	private String saveTime;
	private String sendTime;
	/**
	 * Int fields start at 0, so a row never given a status reads as 0.
	 */
	private int procSts;
	private int orderFlag;
	/**
	 * Free string slot, null until set.
	 */
	private String userVar;
	private int userInt;

	public String getCalleeNo() {
		return calleeNo;
	}

	public void setCalleeNo(String calleeNo) {
		this.calleeNo = calleeNo;
	}

	public String getCallbackNo() {
		return callbackNo;
	}

	public void setCallbackNo(String callbackNo) {
		this.callbackNo = callbackNo;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getLmsMsg() {
		return lmsMsg;
	}

	public void setLmsMsg(String lmsMsg) {
		this.lmsMsg = lmsMsg;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getProcSts() {
		return procSts;
	}

	public void setProcSts(int procSts) {
		this.procSts = procSts;
	}

	public int getOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(int orderFlag) {
		this.orderFlag = orderFlag;
	}

	public String getUserVar() {
		return userVar;
	}

	public void setUserVar(String userVar) {
		this.userVar = userVar;
	}

	public int getUserInt() {
		return userInt;
	}

	public void setUserInt(int userInt) {
		this.userInt = userInt;
	}
}
