package spectra.ee.modules.mail.core;

import java.util.ArrayList;
import java.util.List;

import spectra.base.util.StringUtil;

/**
 * Holds one parsed mail: header fields, the chosen body text and type, DSN content and saved
 * attachments.
 */
public class POP3Item {

	/**
	 * 발신주소
	 */
	protected String fromAddress;

	/**
	 * 발신인명
	 */
	protected String fromName;

	/**
	 * 수신주소
	 */
	protected String toAddress;

	/**
	 * 수신인명
	 */
	protected String toName;

	/**
	 * 메일제목
	 */
	protected String subject;

	/**
	 * 메일본문 : 텍스트 본문
	 */
	protected String text;

	/**
	 * 메일본문 : 본문형식(text or html)
	 */
	protected String textType;

	/**
	 * 컨텐츠타입
	 */
	protected String contentType;

	/**
	 * DSN
	 */
	protected POP3Dsn pop3Dsn;

	/**
	 * 첨부화일 배열
	 */
	protected List attachList;

	/**
	 * DSN 정보 존재여부(T/F)
	 */
	protected boolean dsnFlag = false;

	/**
	 * eml 헤더
	 */
	protected String emlHeader = "";

	/**
	 * 수신일자
	 */
	protected String receivedDate;

	/**
	 * 발신일자
	 */
	protected String sentDate;

	/**
	 * constructor
	 */
	public POP3Item() {
		contentType = "";
		text = "";
		// The body type stays this when no part sets one.
		textType = "text/plain";
		// toName and fromName start empty because their getters call replace and would throw on
		// null. The address, subject and date fields stay null until set.
		toName = "";
		fromName = "";
		attachList = new ArrayList();
		// An empty POP3Dsn, so getValue returns "" for mails without a delivery-status part.
		pop3Dsn = new POP3Dsn();
	}

	/**
	 * add Attach
	 *
	 * @param  POP3Attach attachItem
	 */
	public void addAttach( POP3Attach attachItem ) {
		attachList.add( attachItem );
	}

	/**
	 * get Attach List
	 *
	 * @return List
	 */
	public List getAttachList() {
		// Returns the stored list itself, so changes by callers affect this item.
		return attachList;
	}

	/**
	 * get Mail Body Text
	 *
	 * @return String
	 */
	public String getText() {
		return StringUtil.defaultString( text );
	}

	/**
	 * get From Address
	 *
	 * @return String
	 */
	public String getFromAddress() {
		return fromAddress;
	}

	/**
	 * get From Name
	 *
	 * @return String
	 */
	public String getFromName() {
		// Quotes become spaces before trimming: "\"Hong\"" gives "Hong", but "O'Neil" gives "O
		// Neil". A null fromName makes this throw.
		return fromName.replace('"',' ').replace('\'',' ').trim();
	}

	/**
	 * get Received DateTime
	 *
	 * @return String
	 */
	public String getReceivedDate() {
		return receivedDate;
	}

	/**
	 * get Subject
	 *
	 * @return String
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * set Text
	 *
	 * @param  String text
	 */
	public void setText( String text ) {
		this.text = text;
	}

	/**
	 * set FromAddress
	 *
	 * @param  String fromAddress
	 */
	public void setFromAddress( String fromAddress ) {
		this.fromAddress = fromAddress;
	}

	/**
	 * set FromName
	 *
	 * @param  String fromName
	 */
	public void setFromName( String fromName ) {
		this.fromName = fromName;
	}

	/**
	 * set Received DateTime
	 *
	 * @param  String receivedDate
	 */
	public void setReceivedDate( String receivedDate ) {
		this.receivedDate = receivedDate;
	}

	/**
	 * set Subject
	 *
	 * @param  String subject
	 */
	public void setSubject( String subject ) {
		this.subject = subject;
	}

	/**
	 * get toAddress
	 *
	 * @return String toAddress
	 */
	public String getToAddress() {
		return toAddress;
	}

	/**
	 * get toName
	 *
	 * @return String toName
	 */
	public String getToName() {
		// Same quote stripping as getFromName; a null toName makes this throw.
		return toName.replace('"',' ').replace('\'',' ').trim();
	}
	/**
	 * set toAddress
	 *
	 * @param  String toAddress
	 */
	public void setToAddress( String toAddress ) {
		this.toAddress = toAddress;
	}

	/**
	 * set toName
	 *
	 * @param  String toName
	 */
	public void setToName(String toName) {
		this.toName = toName;
	}

	/**
	 * get Sent DateTime
	 *
	 * @return String
	 */
	public String getSentDate() {
		return sentDate;
	}

	/**
	 * set Sent DateTime
	 *
	 * @param  String sentDate
	 */
	public void setSentDate( String sentDate ) {
		this.sentDate = sentDate;
	}

	/**
	 * get ContentType
	 *
	 * @return String
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * set Attach List
	 *
	 * @param  List attachList
	 */
	public void setAttachList( List attachList ) {
		// Replaces the list that addAttach appends to; after null, addAttach throws.
		this.attachList = attachList;
	}

	/**
	 * set Content Type
	 *
	 * @param  String contentType
	 */
	public void setContentType( String contentType ) {
		this.contentType = contentType;
	}

	/**
	 * Get DSN info.
	 *
	 * @return POP3Dsn
	 */
	public POP3Dsn getPop3Dsn()
	{
		return pop3Dsn;
	}

	/**
	 * Set DSN
	 *
	 * @param  POP3Dsn pop3Dsn
	 */
	public void setPop3Dsn( POP3Dsn pop3Dsn )
	{
		this.pop3Dsn = pop3Dsn;
	}

	/**
	 * Get DSN flag
	 *
	 * @return boolean
	 */
	public boolean isDsnFlag()
	{
		return dsnFlag;
	}

	/**
	 * Set DSN flag
	 *
	 * @param  boolean dsnFlag
	 */
	public void setDsnFlag( boolean dsnFlag )
	{
		this.dsnFlag = dsnFlag;
	}

	/**
	 * get Text Type
	 *
	 * @return String
	 */
	public String getTextType()
	{
		return textType;
	}

	/**
	 * set Text Type
	 *
	 * @param  String textType
	 */
	public void setTextType( String textType )
	{
		this.textType = textType;
	}

	/**
	 * get eml Header
	 *
	 * @return String
	 */
	public String getEmlHeader()
	{
		return emlHeader;
	}

	/**
	 * set eml Header
	 *
	 * @param  String emlHeader
	 */
	public void setEmlHeader( String emlHeader )
	{
		this.emlHeader = emlHeader;
	}
}
