/*
 * Carries one incoming short message as a mutable bean; getters and setters read and write each
 * field directly, with no checks or conversion.
 */
package spectra.ee.commons.mobile.model;

/**
 * Row of the KT gateway: one incoming SMS (month picks the monthly table).
 */
public class KtVSmsHistRv {

	private int msgKey;
	/**
	 * Caller, callee and callback numbers are separate plain strings, and none is normalised here.
	 */
	private String callerNo;
	private String calleeNo;
	private String callbackNo;
	/**
	 * An int that reads 0 when unset.
	 */
	private int msgType;
	private String smsMsg;
	/**
	 * Arrival time is a string, so no parsing happens in this class.
	 */
	private String inTime;
	private String rvSectName;
	/**
	 * Starts at 0, and reading the bean never changes it.
	 */
	private int readFlag;
	/**
	 * No range check, so any int is stored.
	 */
	private int month;

	public int getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(int msgKey) {
		this.msgKey = msgKey;
	}

	public String getCallerNo() {
		return callerNo;
	}

	public void setCallerNo(String callerNo) {
		this.callerNo = callerNo;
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

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getSmsMsg() {
		return smsMsg;
	}

	public void setSmsMsg(String smsMsg) {
		this.smsMsg = smsMsg;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public String getRvSectName() {
		return rvSectName;
	}

	public void setRvSectName(String rvSectName) {
		this.rvSectName = rvSectName;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}
}
