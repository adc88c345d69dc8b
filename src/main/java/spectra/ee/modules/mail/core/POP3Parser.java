package spectra.ee.modules.mail.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.FileUtil;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;

/**
 * Every call fills the one POP3Item created in the constructor, and parseEmail returns that same
 * object, so use a new parser for each message.
 */
public class POP3Parser {
	
	private static Logger logger = Logger.getLoggerInstance(POP3Parser.class.getName());
	
	/**
	 * pop3Item
	 */
	protected POP3Item pop3Item = null;
	/**
	 * 첨부파일 저장경로
	 */
	protected String outputPath = "";
	/**
	 * charset
	 */
	protected String headerCharset;
	/**
	 * permitAttachExtList : 첨부파일 허용 확장자 리스트(Key: 확장자명), 공백이면 전체허용
	 */
	protected Hashtable permitAttachExtList = null;
	/**
	 * 기본 charset
	 */
	protected String defaultCharset;

	/**
	 * constructor
	 */
	public POP3Parser() {
		pop3Item = new POP3Item();
		headerCharset = "";
		// Header values are decoded with defaultCharset.
		defaultCharset = "euc-kr";
	}

	/**
	 * 첨부파일 허용 확장자 리스트
	 *
	 * @param  Hashtable hList
	 */
	public void setPermitAttachExtList(Hashtable hList) {
		this.permitAttachExtList = hList;
	}

	/**
	 * set Default Charset
	 *
	 * @param  defaultCharset
	 */
	public void setDefaultCharset( String defaultCharset ) {
		this.defaultCharset = defaultCharset;
	}

	/**
	 * 첨부파일 저장경로 설정
	 *
	 * @param  outputPath
	 */
	public void setOutputPath( String outputPath ) {
		this.outputPath = outputPath;
	}

	/**
	 * 수신메일 파싱
	 *
	 * @param  Message message
	 * @return POP3Item
	 */
	public POP3Item parseEmail( Message message ) throws Exception {

		logger.info(LP.BEGIN,"No." + message.getMessageNumber());

		try
		{
			// 헤더 분석
			parseHeader( message );

			// Mime 분석
			parsePart(message);
		}
		catch(Exception e)
		{
			logger.info(LP.EXCEPTION,"##### parseEmail exception");
			// parseHeader and parsePart log and swallow their own errors, so a partly filled item
			// is normally returned rather than null.
			return null;
		}

		logger.info(LP.END,"No." + message.getMessageNumber());

		return pop3Item;
	}

	/**
	 * 메일헤더 분석 : 발신자, 수신일자, 발신일자, 발신정보(주소/명), 수신정보(주소/명) 분석
	 *
	 * @param  Message message
	 */
	protected void parseHeader(Message message) throws Exception {

		String strTemp = "";
		InternetAddress[] internetAddress; // Internet address.

		try{

			String [] arrHeader = null;

			// Content-type 헤더
			if( message.getContentType() != null
					&& message.getContentType().trim().length() > 0 ){
				ContentType contentType = new ContentType( message.getContentType() );
				// charset분석
				headerCharset = StringUtil.defaultString( contentType.getParameter("charset"), "" );
			}

			// Content Type
			pop3Item.setContentType( message.getContentType() );

			// 제목
			arrHeader = message.getHeader("Subject");
			if( arrHeader != null ){
				pop3Item.setSubject( decodeString( arrHeader[0] ) );
			}

			// Received Date
			if( message.getReceivedDate() != null ){
				// Dates are kept as Date.toString() text, and a missing date falls back to the
				// current timestamp.
				pop3Item.setReceivedDate( StringUtil.defaultString( message.getReceivedDate().toString() ) );
			}else{
				pop3Item.setReceivedDate( DateUtil.getCurrDateTimeStamp() );
			}

			// Sent Date
			if( message.getSentDate() != null ){
				pop3Item.setSentDate( StringUtil.defaultString( message.getSentDate().toString() ));
			}else{
				pop3Item.setSentDate( DateUtil.getCurrDateTimeStamp() );
			}

			// 발신정보 From
			strTemp = "";
			internetAddress = null;
			arrHeader = message.getHeader("From");
			if( arrHeader != null ){
				internetAddress = InternetAddress.parse( decodeString(arrHeader[0]) );
			}
			if( internetAddress != null ){
				// With several From addresses, the last address and the last display name win, and
				// they may come from different entries.
				for( int i=0; i<internetAddress.length ;i++ ){
					if( internetAddress[i].getAddress() != null ){
						strTemp = StringUtil.defaultString( internetAddress[i].getAddress() );
						pop3Item.setFromAddress(strTemp);
					}
					if( internetAddress[i].getPersonal() != null ){
						strTemp = StringUtil.defaultString( internetAddress[i].getPersonal() );
						pop3Item.setFromName(strTemp);
					}
				}
			}

			// 수신정보 To(그룹이 아닐때만)
			internetAddress = null;
			arrHeader = message.getHeader("To");
			if( arrHeader != null ){
				internetAddress = InternetAddress.parse( decodeString(arrHeader[0]) );
			}
			if( internetAddress == null ) return ;
			for( int i=0; i<internetAddress.length ;i++ ){
				// Group entries are skipped; as with From, the last address and name win.
				if( internetAddress[i].isGroup() ) continue;
				if( internetAddress[i].getAddress() != null ){
					strTemp = StringUtil.defaultString( internetAddress[i].getAddress() );
					pop3Item.setToAddress(strTemp);
				}
				if( internetAddress[i].getPersonal() != null ){
					strTemp = StringUtil.defaultString( internetAddress[i].getPersonal() );
					pop3Item.setToName(strTemp);
				}
			}
		} catch( Exception e ){
			logger.info(LP.EXCEPTION, e.getMessage());
		}
	}

	/**
	 * 메일본문 분석 
	 *
	 * @param  Part part
	 */
	protected void parseTextContent( Part part ) throws Exception {

		try{

			// 파트가 없으면 분석하지 않음.
			if( part == null ){
				logger.info(LP.NOTE, "part is null");
				return;
			}

			// 컨텐츠 캐릭터셋 분석
			String strCharset = "";
			if( part.getContentType() != null
					&& part.getContentType().trim().length() > 0 ){
				ContentType contentType = new ContentType( part.getContentType() );
				strCharset = StringUtil.defaultString( contentType.getParameter("charset"), "" );
			}

			String strContent = "";

			// 본문-인코딩  분석
			String[] arrEncoding = part.getHeader("Content-Transfer-Encoding");
			// With a declared charset and a transfer encoding, getContent already decodes the
			// text, so all four branches do the same. Otherwise the text goes through decodeString
			// with the part's charset or the default.
			if( strCharset.length() > 0 && arrEncoding != null && arrEncoding.length > 0 ){

				String strEncoding = StringUtil.defaultString( arrEncoding[0] );

				if( strEncoding.equalsIgnoreCase("base64") ){
					// Content that is not a String fails the cast; it is logged below and the part
					// adds no body.
					strContent = (String)part.getContent();
				}else if( strEncoding.equalsIgnoreCase("quoted-printable") ){
					strContent = (String)part.getContent();
				}else if( strEncoding.equalsIgnoreCase("8bit") ){
					strContent = (String)part.getContent();
				}else{
					strContent = (String)part.getContent();
				}
			}else{
				strContent = decodeString( (String)part.getContent(), strCharset );
			}

			if( part.isMimeType( "text/plain") ){
				// The first non-empty text/plain part becomes the body, but text/html always
				// overwrites it, so in multipart/alternative the HTML version wins whichever order
				// the parts come in.
				if( pop3Item.getText() == null || pop3Item.getText().length() == 0 ){
					// uuencode 첨부를 제외한 후 text/plain을 텍스트 본문으로 세팅함.
					strContent = removeUuencodeAttach(strContent);
					pop3Item.setText( strContent );
					pop3Item.setTextType("text/plain");
				}
			}else if( part.isMimeType( "text/html") ){
				pop3Item.setText( strContent );
				pop3Item.setTextType("text/html");
			}
		} catch(Exception e) {
			logger.info(LP.EXCEPTION, e.getMessage());
		}
	}

	/**
	 * multipart/mixed MIME 파트 분석
	 *
	 * @param  Multipart multipart
	 */
	protected void parseMultipartMixed(Multipart multipart) throws Exception {

		Part part = null; // The Part interface for MIME Multipart.
		int iCount = multipart.getCount();
		for( int i=0 ; i<iCount ; i++ ){
			part = multipart.getBodyPart(i);
			parsePart(part);
		}
	}

	/**
	 * MIME 형식별 본문 분석
	 *
	 * @param  Part part The Part interface for MIME.
	 */
	protected void parsePart(Part part) throws Exception {

		String strFileName = null;         // 첨부파일 이름
		String strContentType = "";        // 컨텐츠 타입
		String strDisposition = "";   // Content-Disposition 헤더얻기
		boolean bAttach = false;              // 실제 첨부인지 여부

		try
		{
			// 컨텐츠 타입 분석
			if( part.getContentType() != null
					&& part.getContentType().trim().length() != 0 ){
				// A part without a Content-Type is handled as text/plain.
				strContentType = part.getContentType();
			}else{
				// part의 ContentType이 없으면 text/plain으로 처리
				strContentType = "text/plain;";
			}

			//contentType 객체 생성
			ContentType contentType = new ContentType(strContentType);

			// Content-Disposition 얻기 (File면 값이 있음)
			strDisposition = StringUtil.defaultString( part.getDisposition() ).trim();

			// 파일이름(Content-Disposition 또는 Content-Type 헤더에서 추출)
			strFileName = getFileName((MimePart)part);
			// getFileName can return null; decodeString turns that into "", which the length check
			// below relies on.
			strFileName = decodeString( strFileName );

			// 실제 첨부화일과 본문을 구분한다.
			// 아래는 메일의 실제 첨부화일은 Content-Disposition이 attachment 다.
			if( strFileName.length() > 0
					&& strDisposition.equalsIgnoreCase( Part.ATTACHMENT ) ){
				bAttach = true;
			}

			// Only parts with both a filename and a Content-Disposition of attachment are saved as
			// files; an inline part with a name goes to the body or is dropped.
			if ( contentType.match("text/*") ) {

				if( bAttach ){
					logger.info(LP.NOTE,"text attach found.");
					parseAttachPart( part, strFileName );
				}else{
					parseTextContent( part );
				}

			} else if( contentType.match("multipart/*") ) {

				if ( contentType.match("multipart/alternative") ) {
					logger.info(LP.NOTE,"multipart/alternative found.");
					parseMultipartMixed((Multipart)part.getContent());
				} else if ( contentType.match("multipart/mixed") ) {
					logger.info(LP.NOTE,"multipart/mixed found.");
					parseMultipartMixed((Multipart)part.getContent());
				} else if ( contentType.match("multipart/related") ) {
					logger.info(LP.NOTE,"multipart/related found.");
					parseMultipartMixed((Multipart)part.getContent());
				} else if ( contentType.match("multipart/parallel") ) {
					logger.info(LP.NOTE,"multipart/parallel found.");
					parseMultipartMixed((Multipart)part.getContent());
				} else if ( contentType.match("multipart/digest") ){
					logger.info(LP.NOTE,"multipart/digest found.");
					parseMultipartMixed((Multipart)part.getContent());
				} else if ( contentType.match("multipart/report") ){
					logger.info(LP.NOTE,"multipart/report found.");
					parseMultipartMixed((Multipart)part.getContent());
				} else { // 다른 타입들.
					// Other multipart subtypes are skipped together with all their children,
					// attachments included.
					logger.info(LP.NOTE,"multipart/* : 기타");
				}

			} else if( contentType.match("message/*") ) {

				if ( contentType.match("message/rfc822") ) {
					logger.info(LP.NOTE,"message/rfc822 found.");

					// multipart/report 메일이면 eml을 저장하지 않고 헤더만 확인함
					if (pop3Item.getContentType().indexOf("multipart/report") > -1 ){
						// eml의 헤더정보를 추출
						BufferedReader br = new BufferedReader(new InputStreamReader(part.getInputStream()));
						String strLine = "";
						// getContentType here is the outer message's type, set by parseHeader. The
						// embedded message is read only up to the first line containing either
						// marker, and that whole line is kept.
						while( (strLine = br.readLine()) != null ){
							if ( strLine.indexOf("X-ENOMIX-RETURN") > -1 ){
								pop3Item.setEmlHeader(strLine);
								logger.info(LP.NOTE,"eml is enomix return attach.");
								break;
							} else if(strLine.indexOf("X-ENOMIX-MAIL_HISTORY_RETURN") > -1){
								pop3Item.setEmlHeader(strLine);
								logger.info(LP.NOTE,"eml is mail history return attach.");
								break;
							}
						}

					// 그 외에는 eml을 첨부화일로 저장
					} else {

						// The embedded message's own filename is not used; a generated name
						// replaces it.
						strFileName = "rfc822_" + Util.getUniqueID() +".eml";
						parseAttachPart( part, strFileName );
					}

				} else if( contentType.match("message/delivery-status") ) {
					logger.info(LP.NOTE,"delivery-status found.");

					BufferedReader br = new BufferedReader(new InputStreamReader(part.getInputStream()));
					String strLine = "";
					StringBuffer sb = new StringBuffer();

					while( (strLine = br.readLine()) != null ){
						// Lines are joined again with \n so POP3Dsn.getValue stops at each field's
						// line end. A later delivery-status part replaces an earlier one.
						sb.append(strLine + "\n");
					}

					POP3Dsn pop3Dsn = new POP3Dsn();
					pop3Dsn.setContent( sb.toString() );
					pop3Item.setPop3Dsn( pop3Dsn );
				}

			} else if( contentType.match("application/*") ) {

				if( bAttach ){

					logger.info(LP.NOTE,"application/* found.");

					if( contentType.match("application/octet-stream") ) {
						parseAttachPart( part, strFileName );
					}else if( contentType.match("application/oda") ){
						parseAttachPart( part, strFileName );
					}else if( contentType.match("application/postscript") ){
						parseAttachPart( part, strFileName );
					}else{
						parseAttachPart( part, strFileName );
					}

				}else{

					logger.info(LP.NOTE,"application/* : 파일명이 없음");
				}

			} else if ( contentType.match("image/*") ) {

				if( bAttach ){

					logger.info(LP.NOTE,"image/* found.");
					parseAttachPart( part, strFileName );
				}else{

					logger.info(LP.NOTE,"image/* : 파일명이 없음");
				}

			} else if( contentType.match("audio/*") ) {

				if( bAttach ){

					logger.info(LP.NOTE,"audio/* found.");
					parseAttachPart( part, strFileName );
				}else{

					logger.info(LP.NOTE,"audio/* : 파일명이 없음");
				}
			} else if( contentType.match("video/*") ) {

				if( bAttach ){

					logger.info(LP.NOTE,"video/* found.");
					parseAttachPart( part, strFileName );
				}else{

					logger.info(LP.NOTE,"video/* : 파일명이 없음");
				}

			} else {

				// 파일명이 있으면
				if( bAttach ){
					parseAttachPart( part, strFileName );
				}else{
					logger.info(LP.NOTE,"*/* : 파일명이 없음");
				}
			}
		} catch( Exception e ) {
			logger.info(LP.EXCEPTION, e.getMessage());
		}
	}

	/**
	 * 첨부파일 정보 
	 *
	 * @param  Part part
	 * @param  fileName
	 */
	protected void parseAttachPart( Part part, String fileName) {

		try {

			String strFileName = fileName;  // 전달받은 파일이름
			// A name without extension gets .dat: "report" becomes "report.dat" with extension
			// "dat".
			if ( FileUtil.getFileExt(strFileName).length() == 0) { // 파일 확장자가 없으면 dat를 붙인다.
				strFileName += ".dat";
			}

			// The file is stored under a unique id plus this extension; the original name is kept
			// only in POP3Attach.
			String strFileExt = StringUtil.defaultString( FileUtil.getFileExt( strFileName ) );

			// 파일명 (중복방지를 위한 변경)
			String strGuidFileName = Util.getUniqueID() + "." + strFileExt;

			// 허용된 화일의 확장자를 체크(확장자를 대문자로 바꾸어서 비교)
			if( permitAttachExtList != null
					&& permitAttachExtList.size() > 0
					&& permitAttachExtList.get( strFileExt.toUpperCase() ) == null ){
				// The list is keyed by upper-case extension, so "a.pdf" is looked up as "PDF". A
				// null or empty list permits every extension.
				logger.info(LP.NOTE,"Not pertmitted attach : " + strFileName );
				return;
			}

			// The save below needs a MimeBodyPart and an existing directory; otherwise the
			// exception is logged and nothing is attached.
			String strFilePath = this.outputPath + "/" + strGuidFileName;
			File file = new File( strFilePath );

			// 화일을 저장한다.
            ((MimeBodyPart)part).saveFile(file);

			// 파일사이즈를 구한다.
			long lFileSize = file.length();
			file = null;

			// 첨부화일 객체를 생성한다.
			POP3Attach pop3Attach = new POP3Attach();
			pop3Attach.setFilePath( strFilePath );
			pop3Attach.setName( strFileName );
			pop3Attach.setExt( strFileExt );
			pop3Attach.setSize( lFileSize );

			// 아이템 객체에 추가 한다.
			pop3Item.addAttach( pop3Attach );

		} catch( Exception e ) {
			logger.info(LP.EXCEPTION, e.getMessage());
		}
	}

	/**
	 * 인코딩된 메일문자열을 기본 캐릭터셋으로 디코딩
	 *
	 * @param  src String
	 * @return String
	 */
	protected String decodeString(String src) {

		return decodeString( src, defaultCharset );
	}

	/**
	 * 인코딩된 문자열을를 입력된 캐릭터셋으로 디코딩한다.
	 *
	 * @param  src String
	 * @param  charset
	 * @return String
	 */
	protected String decodeString(String src, String charset) {

		try
		{
			if( src == null ) return "";
			if( charset == null || charset.length() == 0 ){
				charset = defaultCharset;
			}

			// JavaMail과 상관없이 문자열의 인코딩 여부를 판단함
			if( isEncoded( src ) ){
				// Encoded words carry their own charset, so the charset argument is not used here.
				return MimeUtility.decodeText( src );
			}else{
				// This tests defaultCharset, not charset, so an empty default returns the input as
				// it is. Otherwise each char is taken as one ISO-8859-1 byte and decoded again in
				// charset; chars above U+00FF become '?'.
				if( defaultCharset.length() <= 0 ){
					return src;
				}else{
					//지정된 문자셋으로 디코딩
					return new String(src.getBytes("8859_1"), charset);
				}
			}
		}
		catch(Exception e)
		{
			logger.error(LP.EXCEPTION, e.getMessage());
		}

		// On any failure, such as an unknown charset name, the input comes back unchanged.
		return src;
	}

	/**
	 * 입력 된 문자열(헤더를 포함)이 메일문자열(Quoted-Printable등)로 이뤄졌는지 알아본다.
	 *
	 * @param  src mail String
	 * @return boolean type
	 */
	protected boolean isEncoded(String src) {

		try
		{
			if( src == null ){
				return false;
			}else{
				// 헤더 =?iso2022?Q? 와 문자열의 끝을 찾음
				String temp = StringUtil.defaultString( src );
				int x1 = -1;
				int x2 = -1;

				//너무 짧으면 그냥 false처리
				if( temp.length() <= 6 ){
					return false;
				}

				x1 = temp.indexOf("=?");
				x2 = temp.indexOf("?=");

				// Only checks that "=?" comes before the first "?=", so "a =?x?= b" counts as
				// encoded.
				if( x1 > -1 && x2 > -1 && x2 > x1) {
					return true;
				}else {
					return false;
				}
			}
		}
		catch(Exception e)
		{
			logger.error(LP.EXCEPTION, e.getMessage());
		}

		return false;
	}

	/**
	 * 플레인 텍스트에서 uuencode 첨부 이후의 텍스트 제거
	 *
	 * @param  String src
	 * @return String result
	 */
	protected String removeUuencodeAttach( String src )
	{
		// Only a block on its own line with mode 666 is found, and everything from it on is cut:
		// "Hi\r\nbegin 666 a.txt..." gives "Hi". A block at the very start is not matched.
		int iAttachIndex = src.indexOf("\r\nbegin 666 ");
		if (iAttachIndex == -1) return src;

		return src.substring(0, iAttachIndex);
	}


	/**
	 * 첨부파일명을 추출해오는 함수
	 *
	 * @param  MimePart part
	 * @return String
	 */
	protected String getFileName( MimePart part ) {

		String strFilename = ""; //리턴용으로 사용할 파일명
		String strContentDisposition = null; // Content-Disposition 헤더
		ContentDisposition cd; // Obtain Content-Disposition header.

		try
		{
			// 컨텐츠 디스포지션 분석
			strContentDisposition = part.getHeader("Content-Disposition", null);
			// The Content-Disposition filename is preferred, then the Content-Type name. null
			// comes back when neither gives a name, and "" only when parsing fails.
			if( strContentDisposition != null ){

				cd = new ContentDisposition( strContentDisposition );
				// 파일이름을 얻는다.
				strFilename = cd.getParameter("filename");
			}

			// 컨텐츠 디스포지션에서 파일명을 얻을 수 없으면 컨텐트 타입에서 얻음.
			if( strFilename == null ){

				strContentDisposition = part.getHeader("Content-Type", null);

				if( strContentDisposition != null ){

					ContentType ct = new ContentType( strContentDisposition );
					strFilename = ct.getParameter("name");
				}
			}

			return strFilename;

		}
		catch(Exception e){
			return "";
		}
	}
}
