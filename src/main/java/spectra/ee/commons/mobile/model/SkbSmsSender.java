/*
 * Carries one outgoing short message and its result as a mutable bean; getters and setters pass
 * every field through unchanged, so nothing here keeps the status and result fields consistent
 * with each other.
 */
package spectra.ee.commons.mobile.model;

/**
 * Row of the SK gateway: one outgoing SMS and its result.
 */
public class SkbSmsSender {

	private int msgKey;
	/**
	 * Called, calling and callback numbers are separate strings with no format check.
	 */
	private String calledNumber;
	private String callingNumber;
	private String callbackNumber;
	private String message;
	/**
	 * All three times are strings, so no parsing or ordering among save, send and result time is
	 * enforced.
	 */
	private String saveTime;
	private String sendTime;
	/**
	 * Both int fields start at 0, so an unset status or result reads the same as a stored 0.
	 */
	private int procSts;
	private int procResult;
	private String resultTime;
	/**
	 * Null until set.
	 */
	private String userVar;
	private int userInt;

	public int getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(int msgKey) {
		this.msgKey = msgKey;
	}

	public String getCalledNumber() {
		return calledNumber;
	}

	public void setCalledNumber(String calledNumber) {
		this.calledNumber = calledNumber;
	}

	public String getCallingNumber() {
		return callingNumber;
	}

	public void setCallingNumber(String callingNumber) {
		this.callingNumber = callingNumber;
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

	public int getProcResult() {
		return procResult;
	}

	public void setProcResult(int procResult) {
		this.procResult = procResult;
	}

	public String getResultTime() {
		return resultTime;
	}

	public void setResultTime(String resultTime) {
		this.resultTime = resultTime;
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
