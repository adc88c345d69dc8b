/*
 * Carries one incoming short message as a mutable bean; each field is set and returned unchanged,
 * with no validation.
 */
package spectra.ee.commons.mobile.model;

/**
 * Row of the SK gateway: one incoming SMS.
 */
public class SkbSmsReceiver {

	private int msgKey;
	/**
	 * The three numbers are independent strings, and none is checked or normalised here.
	 */
	private String callingNumber;
	private String calledNumber;
	private String callbackNumber;
	private String message;
	/**
	 * A string, not a date, so no parsing happens here.
	 */
	private String inTime;
	/**
	 * 0 on a fresh bean; only setReadFlag changes it.
	 */
	private int readFlag;

	public int getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(int msgKey) {
		this.msgKey = msgKey;
	}

	public String getCallingNumber() {
		return callingNumber;
	}

	public void setCallingNumber(String callingNumber) {
		this.callingNumber = callingNumber;
	}

	public String getCalledNumber() {
		return calledNumber;
	}

	public void setCalledNumber(String calledNumber) {
		this.calledNumber = calledNumber;
	}

	public String getCallbackNumber() {
		return callbackNumber;
	}

	public void setCallbackNumber(String callbackNumber) {
		this.callbackNumber = callbackNumber;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
}
