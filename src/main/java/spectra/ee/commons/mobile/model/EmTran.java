/*
 * Carries one outgoing message and its result as a mutable bean; getters and setters pass each
 * value through unchanged, so the result fields stay null until something sets them.
 */
package spectra.ee.commons.mobile.model;

import java.util.Date;

/**
 * Row of the Infobank gateway: one outgoing SMS and its result.
 */
public class EmTran {

	private int tranPr;
	private String tranPhone;
	private String tranCallback;
	/**
	 * Free string, with no allowed values enforced here.
	 */
	private String tranStatus;
	/**
	 * Both Date fields hold the caller's own object rather than a copy, so later changes to it
	 * show up here; null is allowed.
	 */
	private Date tranDate;
	private String tranMsg;
	private String tranEtc1;
	private String tranEtc2;
	/**
	 * Null on a fresh bean and stays so until setTranRslt is called.
	 */
	private String tranRslt;
	/**
	 * Follows the same reference rule as tranDate.
	 */
	private Date tranRsltdate;

	public int getTranPr() {
		return tranPr;
	}

	public void setTranPr(int tranPr) {
		this.tranPr = tranPr;
	}

	public String getTranPhone() {
		return tranPhone;
	}

	public void setTranPhone(String tranPhone) {
		this.tranPhone = tranPhone;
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

	public String getTranMsg() {
		return tranMsg;
	}

	public void setTranMsg(String tranMsg) {
		this.tranMsg = tranMsg;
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

	public String getTranRslt() {
		return tranRslt;
	}

	public void setTranRslt(String tranRslt) {
		this.tranRslt = tranRslt;
	}

	public Date getTranRsltdate() {
		return tranRsltdate;
	}

	public void setTranRsltdate(Date tranRsltdate) {
		this.tranRsltdate = tranRsltdate;
	}
}
