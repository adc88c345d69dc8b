package spectra.ee.modules.mobile.dao.ibatis;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import spectra.base.BaseConfig;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.FileUtil;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.ee.commons.common.model.Attach;
import spectra.ee.commons.mobile.model.EmClientInfo;
import spectra.ee.commons.mobile.model.EmMmofileInfo;
import spectra.ee.commons.mobile.model.EmMmtTran;
import spectra.ee.commons.mobile.model.EmMoTran;
import spectra.ee.commons.mobile.model.EmTran;
import spectra.ee.commons.qna.model.MoExtension;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.mobile.dao.IMoInfobankTransactionDao;

/**
 * 모바일 QnA 인입, 답변발송시 insert 쿼리를 담당하는 DAO 객체
 * 
 * @subpackage 	spectra.ee.modules.mobile.dao.ibatis 
 */
public class MoInfobankTransactionDaoImpl extends AbstractMoTransactionDaoImpl implements
		IMoInfobankTransactionDao {

	private static Logger logger = Logger.getLoggerInstance(MoInfobankTransactionDaoImpl.class.getName());

	/** singleton instance **/
	protected static MoInfobankTransactionDaoImpl singleton = null;

	/** IEnvValueDao 객체 **/
	protected IEnvValueDao envValueDao = null;



	/**
	 * 생성자
	 */
	public MoInfobankTransactionDaoImpl() {
		envValueDao = EnvValueDaoImpl.getInstance();
	}



	/**
	 * singleton 형태로 사용하기 위해 getInstance를 제공
	 * @return MoInfobankTransactionDaoImpl
	 */
	public static synchronized MoInfobankTransactionDaoImpl getInstance(){
		if ( singleton == null) {
			singleton = new MoInfobankTransactionDaoImpl();
		}
		return singleton;
	}



	/**
	 * 모바일 QnA를 입력한다.
	 * 첨부파일을 저장하고 모바일 QnA 정보를 입력한 뒤, em_MoTran의 ETC1, ETC2 값을 갱신한다.
	 * 
	 * @param emMoTran - 인빈서스에서 받은 대로 입력한다.
	 * @param wapFlag - WAP 여부
	 * @param mmsFlag - MMS 여부
	 * @param domainId - 도메인아이디
	 * @param nodeId - 노드아이디
	 * @param accountId - 계정아이디
	 * @param title - 제목
	 * @param contents - 내용
	 * @param attachDir - qna/inbound 디렉토리 위치
	 * @param attachList - 첨부화일 <em:mmofile_info> 
	 * @return  String - 입력된 qna아이디
	 */
	public synchronized String insertMobileInfobankQna( EmMoTran emMoTran, String wapFlag, String mmsFlag, String domainId
			, String nodeId, String accountId, String title, String contents, String attachDir, List attachList) throws SQLException {

		String strQnaId = "";

		try {

			strQnaId = selectNextKey();

			sqlMap.startTransaction();

			///////////////////////////////////////////////////////////////////
			// 아래의 변수는 emMoTran에서 처리가 되는 것이라서 다시 선언하게 되면 변수를 파라미터로 넘겨 주어야 하기 때문에 안함.
			strSendPhone = emMoTran.getTranPhone();
			strMoDate = DateUtil.getStringFromDate( emMoTran.getTranReportdate(), "yyyyMMddHHmmss", TimeZone.getDefault());	// 인입일자
			iTranCode = emMoTran.getTranPr();
			strTranNet = StringUtil.defaultString(emMoTran.getTranNet()).trim();
			strRecivePhone = emMoTran.getTranMonum();
			strReciveApnPhone = emMoTran.getTranApndnum();
			///////////////////////////////////////////////////////////////////



			///////////////////////////////////////////////////////////////////
			// 현재시간 구하기
			///////////////////////////////////////////////////////////////////

			String strCurrDate = DateUtil.getCurrDateTimeStamp();

			/*** ATTACH 파일 저장 ***/
			HashMap hMap = insertMobileAttach(attachList, domainId, nodeId, strQnaId, strCurrDate, attachDir);
			strAttachHtml = (String)hMap.get("HTML");
			iAttachCount = Integer.parseInt( (String)hMap.get("COUNT") , 10);
			/*** End of ATTACH 파일 저장 ***/


			///////////////////////////////////////////////////////////////////
			//모바일정보 입력하기 //
			///////////////////////////////////////////////////////////////////

			insertMobileQna(wapFlag ,mmsFlag, domainId, nodeId, strQnaId, accountId, title, contents);

			///////////////////////////////////////////////////////////////////

			// em_MoTran 처리 상태 갱신
			emMoTran.setTranEtc1("FETCH01");
			emMoTran.setTranEtc2(strQnaId);

			sqlMap.update("Mail_EmMoTran.updateEtc", emMoTran);
			print(nodeId, strQnaId + " emMoTran update!");
			emMoTran = null;

			sqlMap.commitTransaction();

		} catch( Exception e) {
			logger.error(LP.EXCEPTION, e.getMessage());
			throw new SQLException();
		} finally 	{

			try	{		sqlMap.endTransaction(); }		catch ( Exception e ) { }
		}

		return strQnaId;
	}



	/**
	 * Attach 정보를 입력하는 메소드
	 * EMMA_HOME 아래에 저장되어 있는 첨부파일들을 comAttachDir 에 복사하고 파일의 갯수와 HTML 형태의 콘텐츠(사진포함)를 리턴한다.
	 * 
	 * @param attachList - 첨부화일 정보 <em:mmofile_info>
	 * @param domainId - 도메인아이디
	 * @param nodeId - 노드아이디
	 * @param qnaId - qna아이디
	 * @param currDate - 현재 날짜
	 * @param comAttachDir - 첨부파일을 저장할 공통 디렉토리의 위치
	 * @return  HashMap
	 */
	protected HashMap insertMobileAttach(List attachList, String domainId, String nodeId, String qnaId, String currDate, String comAttachDir) {

		HashMap hRet = new HashMap();
		String strHtml = "";
		int	iCount = 0;
		List copiedFiles = new ArrayList();

		try {

			for ( int i = 0; attachList != null && i < attachList.size(); i++)
			{
				//em************FILE_INFO 구조 <em:file_info file_size ="611639" file_type="jpg" file_name="test.jpg" file_path="CME.screen-1526.8833/part.3" related_contentid="" />
				//em************MMOFILE_INFO 구조 <mmofile_info file_size ="611639" file_type="jpg" file_name="test.jpg" file_path="CME.screen-1526.8833/part.3" related_contentid="" />

				EmMmofileInfo fileInfo = (EmMmofileInfo) attachList.get(i);
				if("X-param".equalsIgnoreCase(fileInfo.getFileType())){
					continue;
				}

				String strEmFilePath = StringUtil.defaultString(fileInfo.getFilePath()).trim();
				if ( strEmFilePath.length() > 0 && strEmFilePath.charAt(0) == '.' ) {
					strEmFilePath = strEmFilePath.substring(1);
				}


				// emma의 implicit attach directory를 가져온다.
				String strEmmaHome = BaseConfig.getString("EMMA_HOME");
				String strSrcFilePath = strEmmaHome + strEmFilePath + "/" + fileInfo.getFileName();
				if ( ! isUnderDir( new File(StringUtil.defaultString(strEmmaHome)), new File(strSrcFilePath) ) ) {
					logger.info( "mobile attach skipped, path outside EMMA_HOME : " + strSrcFilePath );
					continue;
				}

				// 저장할 파일명과 qna 인입용 상대 경로
				String strGuidFileName 	= Util.getUniqueID() + "." + FileUtil.getFileExt( fileInfo.getFileName() );
				String strRelPath = "qna/inbound/" + currDate.substring(0, 4) + "/" + currDate.substring(4, 6) + "/" + currDate.substring(6, 8);

				String strDestFilePath = comAttachDir + "/" + strRelPath + "/" + strGuidFileName;
				if ( ! isUnderDir( new File( comAttachDir + "/" + strRelPath ), new File(strDestFilePath) ) ) {
					logger.info( "mobile attach skipped, invalid file name : " + fileInfo.getFileName() );
					continue;
				}

				// copy file to inbound dir.
				// 파일을 comAttachDir/qna/inbound/입력일자 디렉토리로 복사한다.

				// dest directory 가 없을경우, 모두 생성해 준다.
				File tempFile = new File( comAttachDir + "/" +  strRelPath );
				if(!tempFile.exists()) tempFile.mkdirs();
				tempFile = null;

				copiedFiles.add( new File(strDestFilePath) );
				FileUtil.copyFile( new File(strSrcFilePath), new File(strDestFilePath), true);

				Attach attach = new Attach();

				attach.setKbId(		qnaId );		// KB_ID
				attach.setProcessSeq(	0 );		// PROCESS_SEQ
				attach.setAttachSeq( i );		// ATTACH_SEQ
				attach.setAttachName(	fileInfo.getFileName() );			// ATTACH_NAME
				attach.setAttachPath(	"/" + strRelPath + "/" + strGuidFileName);	// ATTACH_PATH
				attach.setAttachExt( 	FileUtil.getFileExt( fileInfo.getFileName()) );	// ATTACH_EXT
				attach.setAttachSize(	fileInfo.getFileSize() );			// ATTACH_SIZE
				attach.setCreatedBy(	"admin" );					// CREATED_BY
				attach.setCreatedDate(currDate);
				sqlMap.insert("Attach.insert", attach);

				String strTemp = BaseConfig.getUrlContext() + BaseConfig.getAttachDownloadUrl()
						+ "?domainId=" + domainId + "&pathname=" + strRelPath + "/" + escapeHtml(strGuidFileName);

				if ( ! fileInfo.getFileType().equalsIgnoreCase("jpg") && ! fileInfo.getFileType().equalsIgnoreCase("gif") ) {

					strHtml += "<BR><P><A HREF='" + strTemp + "' TARGET='_blank'>" + escapeHtml(fileInfo.getFileName()) + "</A></P>";

				}
				else {

					strHtml += "<BR><BR><IMG SRC='" + strTemp + "'>";

				}

				print(nodeId, "mobile attach saved : " + strGuidFileName );

				iCount++;
			}

			hRet.put("COUNT", iCount + "");
			hRet.put("HTML", strHtml + "");

			return hRet;

		} catch (Exception e ) {

			logger.info( e.getMessage() );

			for ( int j = 0; j < copiedFiles.size(); j++ ) {
				((File)copiedFiles.get(j)).delete();
			}

			throw new RuntimeException(e);
		}
	}



	/**
	 * target 이 baseDir 아래에 위치하는지 확인한다.
	 * @param baseDir - 기준 디렉토리
	 * @param target - 확인할 파일
	 * @return boolean
	 */
	private static boolean isUnderDir(File baseDir, File target) throws IOException {
		String strBase = baseDir.getCanonicalPath();
		String strTarget = target.getCanonicalPath();
		if ( ! strBase.endsWith(File.separator) ) {
			strBase += File.separator;
		}
		return strTarget.startsWith(strBase);
	}



	/**
	 * HTML 특수문자를 치환한다.
	 * @param str - 원본 문자열
	 * @return String
	 */
	private static String escapeHtml(String str) {
		String strRet = StringUtil.defaultString(str);
		return strRet.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}



	/**
	 * 답변을 발송하면 sms를 적용할 것인가 lms/mms를 적용할 것인가를 구분해서 insert 한다. 
	 * qnaId로 em_moextension의 정보를 읽어들인다. 
	 * SMS 길이가 되면 em_tran, MMS 발송이 가능하면 em_mmttran과 em_clientinfo를 처리하고 
	 * 그 외에는 em_tran에 나누어 발송한다.
	 * @param attachList - 첨부화일 정보
	 * @param tranCallback - 응답 콜백전화번호
	 * @param subject - 제목 
	 * @param tranMsg - 응답내용 
	 * @param tranPhone - 핸드폰번호 
	 * @param qnaId - qna아이디
	 * @param processSeq - process Seq
	 * @param qnaMobileSplitCount - qna 모바일 최대 분할 발송 건수
	 * @param etc1 - 중계서버에서 etc1 변수를 처리하는 것을 구분하기 위해서
	 * 
	 * @return  boolean
	 */
	@Override
	public boolean sendReplyMobile(List attachList, String tranCallback, String subject, String tranMsg, String tranPhone, String qnaId, int processSeq, int qnaMobileSplitCount, String etc1) {

		try 	{
			sqlMap.startTransaction();

			String strSubject = StringUtil.removeHtmlTag(StringUtil.defaultString(subject));
			String strMessage = StringUtil.removeHtmlTag(StringUtil.defaultString(tranMsg));

			if ( strMessage.length() == 0 ) {
				logger.info(LP.NOTE, "본문길이 0 : " + qnaId);
				return false;
			}


			Calendar calendar 	= null;

			///////////////////////////////////////////////////////////////////
			// 현재시간 구하기
			///////////////////////////////////////////////////////////////////
			String strCurrDate 	= DateUtil.getCurrDateTimeStamp();
			int year 			= Integer.parseInt( strCurrDate.substring(0, 4) );
			int month 			= Integer.parseInt( strCurrDate.substring(4, 6))-1;
			int day 			= Integer.parseInt( strCurrDate.substring(6, 8) );
			int hour 			= Integer.parseInt( strCurrDate.substring(8, 10) );
			int min 			= Integer.parseInt( strCurrDate.substring(10, 12) );
			int sec 			= Integer.parseInt( strCurrDate.substring(12, 14) );
			calendar 			= Calendar.getInstance();
			calendar.set(year, month, day, hour, min, sec);
			///////////////////////////////////////////////////////////////////

			boolean bMoExtentionFlag = true; //초기값 true

			String strTranNet = "";
			String strMmsFlag = "N";

			/////////////////////////////////////////////////////////////////////////////
			MoExtension moExtension = (MoExtension)sqlMap.queryForObject("Mail_MoExtension.selectByPK", qnaId );
			if (moExtension == null){
				bMoExtentionFlag = false;
			}else{
				strTranNet 	= StringUtil.defaultIfBlank(moExtension.getTranNet());  // 통신사
				strMmsFlag	= StringUtil.defaultIfBlank(moExtension.getMmsFlag());	// MMS 수신 가능 여부

				if("REPLY00".equals(etc1)){
					moExtension.setTranRsltdate("");	// 일반답변으로 처리될경우 이전 MMS 발송된 내역은 없어지도록 한다.
					sqlMap.update("Mail_MoExtension.updateByPK", moExtension);
				}

			}



			/////////////////////////////////////////////////////////////////////////////

			///////////////////////////////////////////////////////////////////
			// em_tran 형태로 발송을 보내야 할때.
			/////////////////////////////////////////////////////////////////////////////
			if ( strMessage.getBytes().length <= 80 )	{ // SMS발송
				logger.info(LP.NOTE, "단문 SMS : qnaId=" + qnaId + ",processSeq=" + processSeq );

				EmTran emTran 	= new EmTran();
				emTran.setTranPhone( tranPhone);									// 핸드폰 번호
				emTran.setTranCallback( tranCallback);								// 콜백번호
				emTran.setTranDate( calendar.getTime());							// 보내야 하는 시간
				emTran.setTranMsg( strMessage);										// 본문
				emTran.setTranStatus( "1");											// 대기상태
				emTran.setTranEtc1( etc1 );											// 자동응답 및 1차 답장발송 처리
				emTran.setTranEtc2( qnaId + "." + processSeq );						// QNA ID 남기기

				sqlMap.insert("Mail_EmTran.insert", emTran);

			}
			/////////////////////////////////////////////////////////////////////////////
			// mmt_tran 형태로 발송을 보내야 할때.
			/////////////////////////////////////////////////////////////////////////////
			else if ( "Y".equalsIgnoreCase(strMmsFlag) && ! ("LGT".equalsIgnoreCase(strTranNet)) && bMoExtentionFlag== true ) { // MMS/LMS발송
				int intRet = 0;
				logger.info(LP.NOTE, "MMS : qnaId=" + qnaId + ",processSeq=" + processSeq );

				EmMmtTran emMmtTran = new EmMmtTran();

				emMmtTran.setFileSeq(0);
				emMmtTran.setTranCallback( tranCallback );							// 콜백번호
				emMmtTran.setTranDate( calendar.getTime());							// 요청시간

				emMmtTran.setTranCount(1);											// file 갯수
				emMmtTran.setTranStatus( "1");										// 대기상태

				if ( strSubject.getBytes().length > 80 ) {
					List list = StringUtil.splitStringBySize( strSubject, 77, 1 );		// 한글 한자가 못들어오는 문제를 해결하기 위해서 만든 코드임. add

					if ( list.size() > 0 ) {
						strSubject = (String)list.get(0) + "...";
					}
				}

				emMmtTran.setTranSubject( strSubject);								// 제목
				String strTempMessage = null;
				if ( strMessage.getBytes().length > 2000) {
					strTempMessage = cutByBytes(strMessage, 2000);
				}
				else {
					strTempMessage = strMessage;
				}

				emMmtTran.setTranMsg( strTempMessage);								// 본문
				emMmtTran.setFileSeq( intRet		);
				emMmtTran.setTranEtc1( etc1 );										// ETC1 에 답장관련 구분값 입력 (*CODE100)
				emMmtTran.setTranEtc2( qnaId + "." + processSeq );					// QNA ID 남기기

				Integer ret = (Integer)sqlMap.insert("Mail_EmMmtTran.insert", emMmtTran);
				int iTranPr		 = ret.intValue();
				EmClientInfo emClientInfo = new EmClientInfo();

				emClientInfo.setTranPr(iTranPr);
				emClientInfo.setTranSeq(1);
				emClientInfo.setTranPhone( tranPhone.trim());									// 핸드폰 번호
				emClientInfo.setTranMsgtype("4"		);

				sqlMap.insert("Mail_EmClientInfo.insert", emClientInfo);

			}
			/////////////////////////////////////////////////////////////////////////////
			else {
				logger.info(LP.NOTE, "단문 N개 SMS : qnaId=" + qnaId + ",processSeq=" + processSeq );

				if ( qnaMobileSplitCount != 1) // 이 값이 1이면 1건만 보내야 함.
				{
					List list = StringUtil.splitStringBySize( strMessage, 75, qnaMobileSplitCount );

					for ( int i = 0; i < list.size(); i++ )
					{
						String strMsg = (String)list.get(i);

						strMsg += "(" + (i+1) + "/" + list.size() + ")";

						EmTran emTran = new EmTran();
						emTran.setTranPhone( tranPhone);									// 핸드폰 번호
						emTran.setTranCallback( tranCallback);								// 콜백번호
						emTran.setTranDate( calendar.getTime());							// 보내야 하는 시간
						emTran.setTranMsg( strMsg);											// 본문

						emTran.setTranStatus( "1");											// 대기상태
						if(i==0) emTran.setTranEtc1( etc1 );							// 자동응답 및 1차 답장발송 처리
						else emTran.setTranEtc1( "REPLY99" );							// 2차 답장부터는 REPLY99로 오게 됨.
						emTran.setTranEtc2( qnaId + "." + processSeq );						// QNA ID 남기기

						sqlMap.insert("Mail_EmTran.insert", emTran);
					}
				}

				else { // 1건만 잘라서 발송

					List list = StringUtil.splitStringBySize( strMessage, 80, 1 );

					EmTran emTran = new EmTran();
					emTran.setTranPhone( tranPhone);									// 핸드폰 번호
					emTran.setTranCallback( tranCallback);								// 콜백번호
					emTran.setTranDate( calendar.getTime());							// 보내야 하는 시간
					emTran.setTranMsg( (String)list.get(0));							// 본문
					emTran.setTranStatus( "1");											// 대기상태
					emTran.setTranEtc1( etc1 );											// 자동응답 및 1차 답장발송 처리
					emTran.setTranEtc2( qnaId + "." + processSeq );						// QNA ID 남기기

					sqlMap.insert("Mail_EmTran.insert", emTran);
				}

			}
			/////////////////////////////////////////////////////////////////////////////

			sqlMap.commitTransaction();

		}  catch( Exception e) {
			logger.error(LP.EXCEPTION, "sendReplyMobile insert fail");
			logger.error(LP.EXCEPTION, e.getMessage());
			return false;
		} finally 	{
			try	{		sqlMap.endTransaction(); }		catch ( Exception e ) { }
		}

		return true;
	}



	/**
	 * sendReplyMobile과 같은 로직이며, em_tran insert문을 공통적으로 사용하여 별도로 insert 메소드를 생성
	 * 해당 스케쥴러 모듈에서 사용가능하게 만듬 
	 * @param tel - 핸드폰번호 
	 * @param callback - 콜백전화번호
	 * @param splitCount - 최대 분할 발송 건수
	 * @param message - 내용 
	 * @param etc1 - 중계서버에서 etc1 변수를 처리하는 것을 구분하기 위해서
	 * @param etc2 - 중계서버에 남길 구분값
	 * 
	 * @return  boolean
	 */
	@Override
	public boolean insertSMS(String tel, String callback, int splitCount, String message, String etc1, String etc2) {

		try 	{

			sqlMap.startTransaction();

			if ( StringUtil.defaultString(message).trim().length() == 0 ) {

				logger.info(LP.NOTE, "etc1 : " + etc1 + ", etc2: " + etc2);
				logger.info(LP.NOTE, "본문길이 0" );

				return false;
			}


			String strTel		= tel;
			String strCallback	= callback;

			// 혹시라도 - 나 공백이 들어오면, 제거해 준다. add
			strTel = StringUtil.remove(strTel, '-');
			strTel = StringUtil.remove(strTel, ' ');

			strCallback = StringUtil.remove(strCallback, '-');
			strCallback = StringUtil.remove(strCallback, ' ');

			// 만일, 핸드폰 번호가 빈값일경우에는 메시지를 보내지 않아야 함. add
			if ( strTel.length() == 0 ) {

				logger.info(LP.NOTE, "etc1 : " + etc1 + ", etc2: " + etc2);
				logger.info(LP.NOTE, "핸드폰 번호 길이 0" );

				return false;
			}


			Calendar calendar 	= null;


			///////////////////////////////////////////////////////////////////
			// 현재시간 구하기
			///////////////////////////////////////////////////////////////////
			String strCurrDate 	= DateUtil.getCurrDateTimeStamp();
			int year 			= Integer.parseInt( strCurrDate.substring(0, 4) );
			int month 			= Integer.parseInt( strCurrDate.substring(4, 6))-1;
			int day 			= Integer.parseInt( strCurrDate.substring(6, 8) );
			int hour 			= Integer.parseInt( strCurrDate.substring(8, 10) );
			int min 			= Integer.parseInt( strCurrDate.substring(10, 12) );
			int sec 			= Integer.parseInt( strCurrDate.substring(12, 14) );
			calendar 			= Calendar.getInstance();
			calendar.set(year, month, day, hour, min, sec);
			///////////////////////////////////////////////////////////////////

			///////////////////////////////////////////////////////////////////
			// em_tran 형태로 발송을 보내야 할때.
			/////////////////////////////////////////////////////////////////////////////
			if ( message.getBytes().length <= 80 )
			{

				EmTran emTran 	= new EmTran();
				emTran.setTranPhone( strTel);									// 핸드폰 번호
				emTran.setTranCallback( strCallback);								// 콜백번호
				emTran.setTranMsg( message);										// 본문
				emTran.setTranStatus( "1");											// 대기상태
				emTran.setTranDate( calendar.getTime());							// 보내야 하는 시간
				emTran.setTranEtc1( etc1 );											// 자동응답 및 1차 답장발송 처리
				emTran.setTranEtc2( etc2 );											// QNA ID 남기기

				sqlMap.insert("Mail_EmTran.insert", emTran);
				
			} else {

				if ( splitCount == 1) {

					List list = StringUtil.splitStringBySize( message, 80, 1 );

					EmTran emTran = new EmTran();
					emTran.setTranPhone( strTel);									// 핸드폰 번호
					emTran.setTranCallback( strCallback);								// 콜백번호
					emTran.setTranMsg( (String)list.get(0));							// 본문
					emTran.setTranStatus( "1");											// 대기상태
					emTran.setTranDate( calendar.getTime());							// 보내야 하는 시간
					emTran.setTranEtc1( etc1 );											// 자동응답 및 1차 답장발송 처리
					emTran.setTranEtc2( etc2 );											// QNA ID 남기기

					sqlMap.insert("Mail_EmTran.insert", emTran);

				} else { // 여러 건으로 나누어 발송

					List list = StringUtil.splitStringBySize( message, 75, splitCount );

					for ( int m = 0; list != null && m < list.size(); m++ )
					{

						String strMsg = (String)list.get(m);

						strMsg += "(" + (m + 1) + "/" + list.size() + ")";

						EmTran emTran = new EmTran();
						emTran.setTranPhone( strTel);									// 핸드폰 번호
						emTran.setTranCallback( strCallback);								// 콜백번호
						emTran.setTranMsg( strMsg);										// 본문
						emTran.setTranStatus( "1");											// 대기상태
						emTran.setTranDate( calendar.getTime());							// 보내야 하는 시간
						if (m == 0) {
							emTran.setTranEtc1( etc1 );										// 자동응답 및 1차 답장발송 처리
						} else {
							emTran.setTranEtc1( "MHIST99" );								// 2번째 건부터는 MHIST99로 남김.
						}
						emTran.setTranEtc2( etc2 );											// QNA ID 남기기
						sqlMap.insert("Mail_EmTran.insert", emTran);

					}
				}
			}
            sqlMap.commitTransaction();

		}  catch( Exception e) {
			logger.error(LP.EXCEPTION, "sendReplyMobile insert fail");
			logger.error(LP.EXCEPTION, e.getMessage());
			return false;
		} finally 	{
			try	{		sqlMap.endTransaction(); }		catch ( Exception e ) { }
		}

		return true;
	}


	public boolean insertMMS(MoExtension emMoTran, String tel, String callback, int splitCount, String message, String etc1, String etc2) {

		try 	{

			sqlMap.startTransaction();

			if ( StringUtil.defaultString(message).trim().length() == 0 ) {

				logger.info(LP.NOTE, "etc1 : " + etc1 + ", etc2: " + etc2);
				logger.info(LP.NOTE, "본문길이 0" );

				return false;
			}


			String strTel		= tel;
			String strCallback	= callback;

			// 혹시라도 - 나 공백이 들어오면, 제거해 준다. add
			strTel = StringUtil.remove(strTel, '-');
			strTel = StringUtil.remove(strTel, ' ');

			strCallback = StringUtil.remove(strCallback, '-');
			strCallback = StringUtil.remove(strCallback, ' ');

			// 만일, 핸드폰 번호가 빈값일경우에는 메시지를 보내지 않아야 함. add
			if ( strTel.length() == 0 ) {

				logger.info(LP.NOTE, "etc1 : " + etc1 + ", etc2: " + etc2);
				logger.info(LP.NOTE, "핸드폰 번호 길이 0" );

				return false;
			}


			Calendar calendar 	= null;


			///////////////////////////////////////////////////////////////////
			// 현재시간 구하기
			///////////////////////////////////////////////////////////////////
			String strCurrDate 	= DateUtil.getCurrDateTimeStamp();
			int year 			= Integer.parseInt( strCurrDate.substring(0, 4) );
			int month 			= Integer.parseInt( strCurrDate.substring(4, 6))-1;
			int day 			= Integer.parseInt( strCurrDate.substring(6, 8) );
			int hour 			= Integer.parseInt( strCurrDate.substring(8, 10) );
			int min 			= Integer.parseInt( strCurrDate.substring(10, 12) );
			int sec 			= Integer.parseInt( strCurrDate.substring(12, 14) );
			calendar 			= Calendar.getInstance();
			calendar.set(year, month, day, hour, min, sec);
			///////////////////////////////////////////////////////////////////

			String strMmsFlag = "N";

			//mms_flag N인것만 MMS 센더와 연결
			if (emMoTran.getMmsFlag() == null || emMoTran.getMmsFlag().equals("N")) {

				String strParameter = "?xmldata=<REQUEST><MDNINFO><MDN>" + strTel + "</MDN><QUERYTYPE>MMS-Enable</QUERYTYPE>"
						+ "<CARRIER>" + emMoTran.getTranNet() + "</CARRIER></MDNINFO></REQUEST>";

				String strUrl = BaseConfig.getString("EMMA_URL_CHECK_MMS_ENABLE") + strParameter;
				String strUrlResult = callUrl( strUrl, "GET" );

				if ( strUrlResult.indexOf("<RESULT>Y</RESULT>") > -1 ) {
					strMmsFlag = "Y";
				} else if ("F".equals(strUrlResult)){
					print(etc1 ,  "callUrl fail. Can't check MMS info.");
					strMmsFlag = "N";
				}

			} else {
				strMmsFlag = "Y";
			}

			// MMS 제목
			String strSubject = "[고객센터]알립니다";


			///////////////////////////////////////////////////////////////////
			// mmt_tran 형태로 발송을 보내야 할때.
			/////////////////////////////////////////////////////////////////////////////
			if ( "Y".equalsIgnoreCase(strMmsFlag) ) { // MMS/LMS발송

				logger.info(LP.NOTE, "MMS : qnaId=" + emMoTran.getQnaId() );

				EmMmtTran emMmtTran = new EmMmtTran();

				emMmtTran.setTranCallback( strCallback);							// 콜백번호
				emMmtTran.setTranDate( calendar.getTime());							// 요청시간

				emMmtTran.setTranCount(1);											// file 갯수
				emMmtTran.setTranStatus( "1");										// 대기상태

				if ( strSubject.getBytes().length > 80 ) {
					List list = StringUtil.splitStringBySize( strSubject, 77, 1 );		// 한글 한자가 못들어오는 문제를 해결하기 위해서 만든 코드임. add
					if ( list.size() > 0 ) {
						strSubject = (String)list.get(0) + "...";
					}
				}

				emMmtTran.setTranSubject( strSubject);								// 제목
				String strTempMessage = null;
				if ( message.getBytes().length > 2000) {
					strTempMessage = cutByBytes(message, 2000);
				} else {
					strTempMessage = message;
				}

				emMmtTran.setTranMsg( strTempMessage);								// 본문
				emMmtTran.setFileSeq( 0);
				emMmtTran.setTranEtc1( etc1 );											// 자동응답 및 1차 답장발송 처리
				emMmtTran.setTranEtc2( etc2 );											// QNA ID 남기기

				Integer ret = (Integer)sqlMap.insert("Mail_EmMmtTran.insert", emMmtTran);
				int iTranPr		 = ret.intValue();
				EmClientInfo emClientInfo = new EmClientInfo();

				emClientInfo.setTranPr(iTranPr);
				emClientInfo.setTranSeq(1);
				emClientInfo.setTranPhone( strTel);									// 핸드폰 번호
				emClientInfo.setTranMsgtype("4"		);

				sqlMap.insert("Mail_EmClientInfo.insert", emClientInfo);

			} else {

				logger.info(LP.NOTE, "단문 N개 SMS : qnaId=" + emMoTran.getQnaId() );

				if ( splitCount != 1) // 이 값이 1이면 1건만 보내야 함.
				{
					List list = StringUtil.splitStringBySize( message, 75, splitCount );

					for ( int i = 0; i < list.size(); i++ ) {

						String strMsg = (String)list.get(i);

						strMsg += "(" + (i+1) + "/" + list.size() + ")";

						EmTran emTran = new EmTran();
						emTran.setTranPhone( strTel);									// 핸드폰 번호
						emTran.setTranCallback( strCallback);								// 콜백번호
						emTran.setTranDate( calendar.getTime());							// 보내야 하는 시간
						emTran.setTranMsg( strMsg);											// 본문
						emTran.setTranStatus( "1");											// 대기상태
						if(i==0) emTran.setTranEtc1( etc1 );							// 자동응답 및 1차 답장발송 처리
						else emTran.setTranEtc1( "REPLY99" );							// 2차 답장부터는 REPLY99로 오게 됨.
						emTran.setTranEtc2( etc2 );											// QNA ID 남기기

						sqlMap.insert("Mail_EmTran.insert", emTran);
					}
				} else {

					List list = StringUtil.splitStringBySize( message, 80, 1 );

					EmTran emTran = new EmTran();
					emTran.setTranPhone( strTel);									// 핸드폰 번호
					emTran.setTranCallback( strCallback);								// 콜백번호
					emTran.setTranDate( calendar.getTime());							// 보내야 하는 시간
					emTran.setTranMsg( (String)list.get(0));							// 본문
					emTran.setTranStatus( "1");											// 대기상태
					emTran.setTranEtc1( etc1 );											// 자동응답 및 1차 답장발송 처리
					emTran.setTranEtc2( etc2 );											// QNA ID 남기기

					sqlMap.insert("Mail_EmTran.insert", emTran);

				}

			}

			sqlMap.commitTransaction();

		}  catch( Exception e) {
			logger.error(LP.EXCEPTION, "sendReplyMobile insert fail");
			logger.error(LP.EXCEPTION, e.getMessage());
			return false;
		} finally 	{
			try	{		sqlMap.endTransaction(); }		catch ( Exception e ) { }
		}

		return true;
	}

	/**
	 * url을 호출하는 메소드
	 * @param targetUrl - 타겟 URL 주소 
	 * @param method - GET, POST의 값을 넣어준다.
	 * @return  String - 응답 내용, 호출 실패시 "F"
	 */
	protected String callUrl(String targetUrl, String method) {

		URL url = null;
		URLConnection conn = null;
		HttpURLConnection httpConn = null;

		InputStream is = null;
		BufferedReader br = null;
		String line = "";

		StringBuffer msgBuffer	= new StringBuffer(4096);

		try {
			url = new URL(targetUrl);
			conn = url.openConnection();

			if (conn instanceof HttpURLConnection) {
				httpConn = (HttpURLConnection) conn;
				httpConn.setRequestMethod(method);
				httpConn.setUseCaches(false);
				is = httpConn.getInputStream();
			} else {
				conn.setUseCaches(false);
				is = conn.getInputStream();
			}

			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			while ((line = br.readLine()) != null) {
				msgBuffer.append(line);
			}

		} catch (MalformedURLException exUrl) {
			logger.error("call url :" + targetUrl);
			return "F";
		} catch (ProtocolException exProtocal) {
			logger.error("call url :" + targetUrl);
			return "F";
		} catch (IOException exIO) {
			logger.error("call url :" + targetUrl);
			return "F";
		} finally {
			try {
				if (is != null)	is.close();
			} catch (Exception e) {}

			try {
				if (br != null)	br.close();
			} catch (Exception e) {}
		}
		return msgBuffer.toString();
	}

}
