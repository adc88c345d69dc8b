/*
 * Carries one record of mobile details as a mutable bean; every getter and setter reads or writes
 * its field directly, with no checks or conversion between related fields.
 */
package spectra.ee.commons.qna.model;

/**
 * Row of t_mo_extension: the mobile details of a QnA that came in by SMS or MMS.
 */
public class MoExtension {

	private String qnaId;
	/**
	 * 0 until set; no link to any other record is enforced here.
	 */
	private int tranPr;
	private String tranNet;
	/**
	 * Both fields are plain strings with no format check.
	 */
	private String tranMonum;
	private String tranApndnum;
	/**
	 * Held as a String here, not a Date, so no parsing or format check happens in this class.
	 */
	private String tranRsltdate;
	/**
	 * Flags are free strings with no allowed values enforced, so any text is stored.
	 */
	private String wapFlag;
	private String mmsFlag;
	/**
	 * The status and the two times are independent, and setting one never updates the others.
	 */
	private String authStatus;
	private String authRequestTime;
	private String authConfirmTime;
	/**
	 * Stored whole, with no length limit here.
	 */
	private String authMessage;
	/**
	 * Free string, null until set.
	 */
	private String syncStatus;
	/**
	 * Both dimensions start at 0 and accept any int, including negatives.
	 */
	private int phoneHeight;
	private int phoneWidth;
	/**
	 * Stored as given; nothing here splits or checks its content.
	 */
	private String supportMedia;
	/**
	 * A string date, null until set.
	 */
	private String createdDate;

	public String getQnaId() {
		return qnaId;
	}

	public void setQnaId(String qnaId) {
		this.qnaId = qnaId;
	}

	public int getTranPr() {
		return tranPr;
	}

	public void setTranPr(int tranPr) {
		this.tranPr = tranPr;
	}

	public String getTranNet() {
		return tranNet;
	}

	public void setTranNet(String tranNet) {
		this.tranNet = tranNet;
	}

	public String getTranMonum() {
		return tranMonum;
	}

	public void setTranMonum(String tranMonum) {
		this.tranMonum = tranMonum;
	}

	public String getTranApndnum() {
		return tranApndnum;
	}

	public void setTranApndnum(String tranApndnum) {
		this.tranApndnum = tranApndnum;
	}

	public String getTranRsltdate() {
		return tranRsltdate;
	}

	public void setTranRsltdate(String tranRsltdate) {
		this.tranRsltdate = tranRsltdate;
	}

	public String getWapFlag() {
		return wapFlag;
	}

	public void setWapFlag(String wapFlag) {
		this.wapFlag = wapFlag;
	}

	public String getMmsFlag() {
		return mmsFlag;
	}

	public void setMmsFlag(String mmsFlag) {
		this.mmsFlag = mmsFlag;
	}

	public String getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(String authStatus) {
		this.authStatus = authStatus;
	}

	public String getAuthRequestTime() {
		return authRequestTime;
	}

	public void setAuthRequestTime(String authRequestTime) {
		this.authRequestTime = authRequestTime;
	}

	public String getAuthConfirmTime() {
		return authConfirmTime;
	}

	public void setAuthConfirmTime(String authConfirmTime) {
		this.authConfirmTime = authConfirmTime;
	}

	public String getAuthMessage() {
		return authMessage;
	}

	public void setAuthMessage(String authMessage) {
		this.authMessage = authMessage;
	}

	public String getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(String syncStatus) {
		this.syncStatus = syncStatus;
	}

	public int getPhoneHeight() {
		return phoneHeight;
	}

	public void setPhoneHeight(int phoneHeight) {
		this.phoneHeight = phoneHeight;
	}

	public int getPhoneWidth() {
		return phoneWidth;
	}

	public void setPhoneWidth(int phoneWidth) {
		this.phoneWidth = phoneWidth;
	}

	public String getSupportMedia() {
		return supportMedia;
	}

	public void setSupportMedia(String supportMedia) {
		this.supportMedia = supportMedia;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
