package spectra.ee.modules.mail.core;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One outgoing mail: subject, HTML body, To/Cc/Bcc lists, sender, attachments, charset, DSN
 * envelope id and extra headers. The constructor creates the lists and header map, so the add
 * methods never meet a null collection.
 */
public class SMTPItem  {

	protected String subject     = "";	

	protected String content     = "";

	protected ArrayList toList   = null;

	protected ArrayList ccList   = null;
	
	protected ArrayList bccList  = null;
	
	protected String fromAddress = null;

	protected String fromName    = null;

	protected ArrayList attachList = null;

	protected String charset = "";

	// Extend DSN ENVID
	protected String dsnEnvId;
	
	// Extend headers
	protected HashMap xHeaders = null;
	
	public SMTPItem() {
		toList = new ArrayList();
		ccList = new ArrayList();
		bccList = new ArrayList();
		attachList = new ArrayList();

		// The default charset is EUC-KR. SMTPSender uses it to B-encode the subject, the sender
		// name and attachment names, and to label the HTML body.
		charset = "EUC-KR";
		// An empty string means no ENVID. The sender calls length() on this value, so setting it
		// to null makes sending fail.
		dsnEnvId = "";
	
		xHeaders = new HashMap();
	}
	
	public HashMap getXheaders() {
		return xHeaders;
	}

	/**
	 * Adding a key that is already present replaces its earlier value, so each header name carries
	 * one value.
	 */
	public void addXheaders(String key, String value){
		xHeaders.put(key, value);
	}

	/**
	 * @param dsnEnvId
	 *            The dsnEnvId to set.
	 */
	public void setDsnEnvId(String dsnEnvId) {
		this.dsnEnvId = dsnEnvId;
	}

	/**
	 * @return Returns the dsnEnvId.
	 */
	public String getDsnEnvId() {
		return dsnEnvId;
	}

	/**
	 * 기본 인코딩을 변경한다.
	 * 
	 * @param charset
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * 기본 인코딩을 얻어온다.
	 * 
	 * @return charset
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 *  받는사람 메일주소들을 얻어온다.
	 * 
	 * @return 받는사람 리스트
	 */
	public ArrayList getTo() {
		return toList;
	}

	/**
	 * 참조 메일주소들을 얻어온다.
	 * 
	 * @return 참조 리스트
	 */
	public ArrayList getCc() {
		return ccList;
	}

	/**
	 * 숨은참조 메일주소들을 얻어온다.
	 * 
	 * @return 숨은참조 리스트
	 */
	public ArrayList getBcc() {
		return bccList;
	}

	/**
	 * 첨부파일 리스트를을 얻어온다.
	 * 
	 * @return 첨부파일 리스트.
	 */
	public ArrayList getAttachList() {
		return attachList;
	}

	/**
	 * 받는사람 리스트에 메일주소를 추가한다.
	 * 
	 * @param to 받는사람 메일 주소.
	 */
	public void addTo(String to) {
		toList.add(to);
	}

	/**
	 * 참조 리스트에 메일주소를 추가한다.
	 * 
	 * @param cc 참조 메일 주소.
	 */
	public void addCc(String cc) {
		ccList.add(cc);
	}

	/**
	 * 숨은참조 리스트에 메일 주소를 추가한다.
	 * 
	 * @param bc 숨은참조 메일 주소.
	 */
	public void addBc(String bc) {
		bccList.add(bc);
	}

	/**
	 * 첨부파일을 첨부파일 리스트에 추가한다.
	 * 
	 * @param fileName <code>String</code> 첨부파일 이름.
	 * @param filePath <code>String</code> 첨부파일이 위치한 전체경로.
	 */
	public void addAttach(String fileName, String filePath) {
		// Each attachment is stored as a map with the keys FILENAME and FILEPATH. SMTPSender reads
		// exactly these two keys.
		HashMap retMap = new HashMap();
		retMap.put("FILENAME", fileName);
		retMap.put("FILEPATH", filePath);
		
		attachList.add(retMap);
	}

	/**
	 * 발신자 메일주소를 입력한다.
	 * 
	 * @param fromAddress 발신자 메일주소.
	 */
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
	
	/**
	 * 발신자 메일주소를 얻어온다.
	 * 
	 * @return 발신자 메일주소.
	 */	
	public String getFromAddress() {
		return fromAddress;
	}
	
	/**
	 * 발신자 이름을 입력한다.
	 * 
	 * @param fromName 발신자 이름.
	 */
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	
	/**
	 * 발신자 이름을 얻어온다.
	 * 
	 * @return 발신자 이름.
	 */
	public String getFromName() {
		return fromName;
	}

	/**
	 * 메일 본문을 얻어온다.
	 * 
	 * @return 메일 본문.
	 */	
	public String getContent() {
		return content;
	}

	/**
	 * 메일 본문을 입력한다.
	 * 
	 * @param content 메일 본문.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 메일 제목을 얻어온다.
	 * 
	 * @return 메일 제목.
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * 메일 제목
	 * 
	 * @param subject 메일 제목.
	 */
	public void setTitle(String subject) {
		this.subject = subject;
	}
}
