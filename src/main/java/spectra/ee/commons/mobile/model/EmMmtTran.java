/*
 * Carries one outgoing message record as a mutable bean whose getters and setters read and write
 * each field directly, without validation, copying or any default beyond Java's own.
 */
package spectra.ee.commons.mobile.model;

import java.util.Date;

/**
 * Row of the Infobank gateway: one outgoing MMS or LMS.
 */
public class EmMmtTran {

	private int tranPr;
	/**
	 * Stays 0 until set, as does every int field in this class.
	 */
	private int fileSeq;
	private String tranCallback;
	private String tranStatus;
	/**
	 * Stored as the Date object passed in, not a copy, so later changes to that object show
	 * through getTranDate; null is accepted.
	 */
	private Date tranDate;
	private String tranSubject;
	private String tranMsg;
	/**
	 * No range check, so negative values are stored as given.
	 */
	private int tranCount;
	/**
	 * Free string slots with no format imposed here; both are null until set.
	 */
	private String tranEtc1;
	private String tranEtc2;

	public int getTranPr() {
		return tranPr;
	}

	public void setTranPr(int tranPr) {
		this.tranPr = tranPr;
	}

	public int getFileSeq() {
		return fileSeq;
	}

	public void setFileSeq(int fileSeq) {
		this.fileSeq = fileSeq;
	}

	public String getTranCallback() {
		return tranCallback;
	}

	public void setTranCallback(String tranCallback) {
		this.tranCallback = tranCallback;
	}

	public String getTranStatus() {
		return tranStatus;
	}

	public void setTranStatus(String tranStatus) {
		this.tranStatus = tranStatus;
	}

	public Date getTranDate() {
		return tranDate;
	}

	public void setTranDate(Date tranDate) {
		this.tranDate = tranDate;
	}

	public String getTranSubject() {
		return tranSubject;
	}

	public void setTranSubject(String tranSubject) {
		this.tranSubject = tranSubject;
	}

	public String getTranMsg() {
		return tranMsg;
	}

	public void setTranMsg(String tranMsg) {
		this.tranMsg = tranMsg;
	}

	public int getTranCount() {
		return tranCount;
	}

	public void setTranCount(int tranCount) {
		this.tranCount = tranCount;
	}

	public String getTranEtc1() {
		return tranEtc1;
	}

	public void setTranEtc1(String tranEtc1) {
		this.tranEtc1 = tranEtc1;
	}

	public String getTranEtc2() {
		return tranEtc2;
	}

	public void setTranEtc2(String tranEtc2) {
		this.tranEtc2 = tranEtc2;
	}
}
