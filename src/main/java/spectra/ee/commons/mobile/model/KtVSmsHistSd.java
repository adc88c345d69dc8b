/*
 * Carries one sent short message with its outcome as a mutable bean whose getters and setters pass
 * each field through unchanged.
 */
package spectra.ee.commons.mobile.model;

/**
 * Row of the KT gateway: a sent SMS with its result (month picks the monthly table).
 */
public class KtVSmsHistSd {

	/**
	 * 0 until set, like every int field here.
	 */
	private int msgKey;
	private String calleeNo;
	private String callbackNo;
	/**
	 * Plain strings, so no format, parsing or ordering between send and result time is enforced.
	 */
	private String sendTime;
	private String resultTime;
	/**
	 * Any int is accepted, and a fresh bean reads 0.
	 */
	private int procResult;
	/**
	 * Null until set.
	 */
	private String userVar;
	private int userInt;
	/**
	 * Accepts any int, including values outside 1 to 12.
	 */
	private int month;

	public int getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(int msgKey) {
		this.msgKey = msgKey;
	}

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

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getResultTime() {
		return resultTime;
	}

	public void setResultTime(String resultTime) {
		this.resultTime = resultTime;
	}

	public int getProcResult() {
		return procResult;
	}

	public void setProcResult(int procResult) {
		this.procResult = procResult;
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

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}
}
