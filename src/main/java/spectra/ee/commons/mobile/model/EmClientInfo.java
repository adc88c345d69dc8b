/*
 * Holds one send-result row: two int numbers, a phone number, a message type, a result code and
 * the time of the result.
 */
package spectra.ee.commons.mobile.model;

import java.util.Date;

/**
 * Row of the Infobank gateway: the receiver and result of one MMS.
 */
public class EmClientInfo {

	/**
	 * Both are primitive ints, so they read 0 until set.
	 */
	private int tranPr;
	private int tranSeq;
	private String tranPhone;
	private String tranMsgtype;
	private String tranRslt;
	/**
	 * A java.util.Date, which is mutable; the setter stores and the getter returns the same
	 * object, so changing the returned Date changes this record too.
	 */
	private Date tranRsltdate;

	public int getTranPr() {
		return tranPr;
	}

	public void setTranPr(int tranPr) {
		this.tranPr = tranPr;
	}

	public int getTranSeq() {
		return tranSeq;
	}

	public void setTranSeq(int tranSeq) {
		this.tranSeq = tranSeq;
	}

	public String getTranPhone() {
		return tranPhone;
	}

	public void setTranPhone(String tranPhone) {
		this.tranPhone = tranPhone;
	}

	public String getTranMsgtype() {
		return tranMsgtype;
	}

	public void setTranMsgtype(String tranMsgtype) {
		this.tranMsgtype = tranMsgtype;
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
