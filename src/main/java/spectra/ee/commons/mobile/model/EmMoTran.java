/*
 * Carries one incoming message record as a mutable bean; each field is read and written straight
 * through its getter and setter, with no validation or conversion.
 */
package spectra.ee.commons.mobile.model;

import java.util.Date;

/**
 * Row of the Infobank gateway: one incoming SMS or MMS.
 */
public class EmMoTran {

	private int tranPr;
	/**
	 * Phone numbers are plain strings; no normalisation or digit check happens here.
	 */
	private String tranPhone;
	private String tranMonum;
	private String tranApndnum;
	/**
	 * An int, so an unset type reads as 0 and can't be told apart from a stored 0.
	 */
	private int tranType;
	private String tranNet;
	/**
	 * Subject and body are kept as given, with no length limit applied here.
	 */
	private String tranSubject;
	private String tranMsg;
	/**
	 * The setter keeps the caller's Date object itself, so mutating it afterwards also changes
	 * this bean; null is accepted.
	 */
	private Date tranReportdate;
	/**
	 * Null until set; no format is enforced.
	 */
	private String tranEtc1;
	private String tranEtc2;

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

	public int getTranType() {
		return tranType;
	}

	public void setTranType(int tranType) {
		this.tranType = tranType;
	}

	public String getTranNet() {
		return tranNet;
	}

	public void setTranNet(String tranNet) {
		this.tranNet = tranNet;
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

	public Date getTranReportdate() {
		return tranReportdate;
	}

	public void setTranReportdate(Date tranReportdate) {
		this.tranReportdate = tranReportdate;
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
