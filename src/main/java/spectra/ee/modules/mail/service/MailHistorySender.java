package spectra.ee.modules.mail.service;

import java.util.HashMap;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.BaseConfig;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.Base64;
import spectra.base.util.DateUtil;
import spectra.base.util.FileUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.common.model.Attach;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.qna.model.MailHistory;
import spectra.ee.commons.qna.model.MailHistoryContents;
import spectra.ee.commons.qna.model.MailReceiver;
import spectra.ee.modules.common.dao.IAttachDao;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.IMailHistoryDao;
import spectra.ee.modules.common.dao.IMailReceiverDao;
import spectra.ee.modules.common.dao.INodeDao;
import spectra.ee.modules.common.dao.ibatis.AttachDaoImpl;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.MailHistoryDaoImpl;
import spectra.ee.modules.common.dao.ibatis.MailReceiverDaoImpl;
import spectra.ee.modules.common.dao.ibatis.NodeDaoImpl;
import spectra.ee.modules.mail.core.SMTPItem;
import spectra.ee.modules.mail.core.SMTPSender;

/**
 * Sends every pending MailHistory of each domain over one SMTP connection per domain. The mail
 * goes to one receiver at a time, and each receiver's result and the overall result are written
 * back. As a Quartz StatefulJob, runs of this job do not overlap.
 */
public class MailHistorySender implements StatefulJob{

	/**
   * logging 을 위한 Logger
   */
	private static Logger logger = Logger.getLoggerInstance(MailHistorySender.class.getName());

	/**
   * 도메이정보를 가져오기 위한 dao
   */
	protected INodeDao nodeDao;

	/**
   * 환경정보를 가져오기 위한 dao
   */
	protected IEnvValueDao envValueDao;

	/**
   * MailHistory를 읽고 업데이트 MailReceiver를 가져오기 위한 dao
   */
	protected IMailHistoryDao mailHistoryDao;

	/**
   * MailReceiver를 읽고 업데이트하기 위한 dao
   */
	protected IMailReceiverDao mailReceiverDao;

	/**
   * Attach를 읽기 위한 dao
   */
	protected IAttachDao attachDao;

	public MailHistorySender(){
		this.nodeDao         = NodeDaoImpl.getInstance();
	    this.envValueDao     = EnvValueDaoImpl.getInstance();
	    this.mailHistoryDao  = MailHistoryDaoImpl.getInstance();
	    this.mailReceiverDao = MailReceiverDaoImpl.getInstance();
	    this.attachDao       = AttachDaoImpl.getInstance();
	}

	/**
   * 빠른 디버깅을 위한 출력함수
   */
	protected void print(String str){
		logger.info(LP.NOTE, str);
	}

	/**
   * 빠른 디버깅을 위한 출력함수
   */
	protected void print(String mailId, String str){
		logger.info(LP.NOTE, "MH["+mailId+"] " + str );
	}

	/**
	 * 도메인(노드)별로 MailHistory 정보를 가져와서 메일을 전송하도록한다.
	 * <br>
	 * 1. 도메인 정보를 가져온다.<br>
	 * 2. 해당도메인의 환경페이지를 가져와서 FETCHING 되는 메일 정보를 가져온다.<br>
	 * 3. 가져온 메일에 대해 Receiver를 가져와서 수신자 한사람씩에게 멜을 전송하고 결과를 업데이트한다.<br>
	 * 4. 모든 수신자에게 메일을 보낸 후에 최종 결과를 업데이트한다.<br>
	 * @throws JobExecutionException
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException{

		try{

			// 0. 모든 도메인 정보를 가져온다.
			List domainList = null;

			domainList = nodeDao.selectValidNodeListByNodeType("DNODE");
			if( domainList == null || domainList.size() == 0 ) {
				logger.debug( LP.NOTE, "No node!" );
				logger.debug( LP.END );
				return ;
			}

			// 1. 각 도메인(노드)들을 처리한다
			Node     domain    = null;

			for( int i=0; i < domainList.size(); i++ ) {
				domain = (Node) domainList.get( i );

				// Each domain is handled on its own. executeMailHistoryList catches its own
				// exceptions, so a failing domain does not stop the ones after it.
				executeMailHistoryList(domain.getNodeId());
			}
		}catch(Exception ex){
			logger.error(LP.EXCEPTION, ex.getMessage());
		}

	}

	/**
	 * 도메인별로 처리할 MailReceiver 정보를 가져와서 메일을 전송하도록한다.
	 * @param domainId String
	 * @throws JobExecutionException
	 */
	public void executeMailHistoryList(String domainId) throws JobExecutionException{

		try{
			// 1. 해당도메인에서 처리할 MailHistory 메일을를 가져온다.
			List mailHistoryList = mailHistoryDao.selectMailHistoryByInits( domainId );
			if( mailHistoryList == null || mailHistoryList.size() == 0 ) {
				print( "No mailHistory mail." );
				return;
			}

			print( "MailHistory Mail Count : "+ mailHistoryList.size() );

			// 2. SMTP 접속해서 보내기 위한 필요한 정보를 가져온다.

			EnvValue envValue = null;

			// 2.1 SMTP IP 환경값을 가져온다
			envValue = envValueDao.selectByPK("QNA_SMTP_IP", domainId );
			// IP, port, auth flag and sender email are required. If any is missing or blank, the
			// whole domain is skipped before connecting. Sender name, user, password and SSL flag
			// are optional and fall back to defaults.
			if( !verifyEnv( envValue, "QNA_SMTP_IP", domainId ) )
				return;
			String strSmtpIp = MailUtil.getEnvStr(envValue, "");

			// 2.2 SMTP PORT 환경값을 가져온다
			envValue = envValueDao.selectByPK("QNA_SMTP_PORT", domainId);
			if( !verifyEnv( envValue, "QNA_SMTP_PORT", domainId ) )
				return;
			int iSmtpPort = MailUtil.getEnvInt(envValue, 25);

			// 2.3 SMTP 인증사용여부 환경값을 가져온다
			envValue = envValueDao.selectByPK("QNA_SMTP_AUTHORITY_USE_FLAG", domainId);
			if( !verifyEnv( envValue, "QNA_SMTP_AUTHORITY_USE_FLAG", domainId ) )
				return;
			String strSmtpAuth = MailUtil.getEnvStr(envValue, "N");

			// 2.4 SMTP 계정정보 환경값을 가져온다
			envValue = envValueDao.selectByPK("QNA_SMTP_EMAIL", domainId);
			if( !verifyEnv( envValue, "QNA_SMTP_EMAIL", domainId ) )
				return;
			String strSmtpEmail = MailUtil.getEnvStr(envValue, "");
			
			// 2.4.1 보내는이 이름에 대한 환경값 가져오기
			envValue = envValueDao.selectByPK("QNA_SMTP_SENDER_NAME", domainId );
			String strSmtpSenderName = MailUtil.getEnvStr(envValue, "");

			// 2.5 SMTP 인증정보 환경값을 가져온다
			envValue = envValueDao.selectByPK("QNA_SMTP_USER", domainId);
			String strSmtpUser = MailUtil.getEnvStr(envValue, "");

			// 2.6 SMTP 인증정보 환경값을 가져온다
			envValue = envValueDao.selectByPK("QNA_SMTP_PASSWORD", domainId);
			String strSmtpPass = MailUtil.getEnvStr(envValue, "");

			// 2.7 SMTP 암호화정보 환경값을 가져온다
			envValue = envValueDao.selectByPK("QNA_SMTP_SSL_USE_FLAG", domainId);
			String strSmtpSslUseFlag = MailUtil.getEnvStr( envValue, "N" );

			// 2.8 첨부가 첨부된 경로를 가져온다
			String strAttachPath = null;
			envValue = envValueDao.selectByPK("COM_ATTACH_DIR", domainId );
			// If COM_ATTACH_DIR is missing or blank, the base is DIR_DATAFILE_HOME plus "/attach".
			// For example, "/data" gives "/data/attach".
			if( !verifyEnv( envValue, "COM_ATTACH_DIR", domainId ) ) {
				// 환경값이 설정되지 않았을 경우 기존방식으로 값을 세팅한다
				strAttachPath = StringUtil.defaultString( BaseConfig.getString( "DIR_DATAFILE_HOME" ) ).trim() +"/attach";
			} else {
				strAttachPath = StringUtil.defaultString( envValue.getEnvValue() ).trim();
			}

			// 3. SMTP 접속 객체를 정의한다
			SMTPSender smtpSender = new SMTPSender();

			try {

				// 3.1 값을 초기화시킨다
				smtpSender.setHost(strSmtpIp);
				smtpSender.setPort(iSmtpPort);
				smtpSender.setUserPass(strSmtpUser, strSmtpPass);

				// 인증사용여부 셋팅
				if("Y".equalsIgnoreCase(strSmtpAuth)) {
					smtpSender.setAuthFlag(true);
				} else {
					smtpSender.setAuthFlag(false);
				}

				// SSL 암호화 사용여부 셋팅
				if("Y".equalsIgnoreCase(strSmtpSslUseFlag)) {
					smtpSender.setSslFlag(true);
				} else {
					smtpSender.setSslFlag(false);
				}

				// 3.2 SMTP Server 접속한다
				print(domainId, "SMTP server connecting...");
				print(domainId, "host : "+ strSmtpIp +","+ iSmtpPort );
				// A return from inside the try still reaches the finally block, so disconnect is
				// called even when connect fails.
				if (smtpSender.connect() == false) {
					print(domainId, "SMTP server connect fail.");
					return;
				}

				print(domainId, "SMTP server connected.");

				List receiverList = null;
				List contentsList = null;
				List attachList = null;

				MailHistory  mail    = null;
				MailReceiver receiver  = null;

				for( int i=0; i < mailHistoryList.size(); i++ ) {

					boolean bSuccess = true; // 전송 성공여부 (false 시 전송시 1건이라도 실패)

					// 4. NOOP 명령을 날려 살아있는가 검사하고,
					// 실패 할 경우 이 도메인 처리를 종료한다
					if (smtpSender.sendNOOP() == false) {
						print(domainId, "Send NOOP fail.");
						return;
					}

					// 5. MailHistory 기본정보를 가져온다.
					mail = (MailHistory) mailHistoryList.get(i);

					// 6. MailReceiver 의 대한 정보응 가져온다.
					receiverList = mailReceiverDao.selectInitListByPK( mail.getMailId() );
					if( receiverList == null || receiverList.size() == 0 ) {
						print(mail.getMailId(), "There is no MailReceiver List.");
						continue;
					}

					// 6. 보내기 위한 메일 본문 세팅   (MailHistory Id 로 MailHistoryContents 를 읽어서 본문으로 붙여서 보낸다)
					contentsList = mailHistoryDao.selectMailHistoryContentsByPK(mail.getMailId());
					String strContents = "<HTML><BODY>";
					// Body parts are joined in the order returned and wrapped in one HTML
					// document. Its closing </BODY> is where the open-tracking image is inserted
					// later.
					for(int j=0; j < contentsList.size(); j++){
						strContents += ((MailHistoryContents)contentsList.get(j)).getContents();
					}
					strContents += "</BODY></HTML>";

					// 7. 첨부의 대한 정보응 가져온다.
					attachList = null;
					if (mail.getAttachCount() > 0) {
						// Attachments are read once per mail and reused for every receiver. An
						// attachCount of 0 leaves the list null, and the loop below then adds
						// nothing.
						attachList = attachDao.selectByKbIdProcessSeq(mail.getMailId(), 0);
					}

					print(mail.getMailId(), "MailHistory Mail >>>");
					print(mail.getMailId(), "#mail Title = " + mail.getTitle());

					// 6.1 각 MailReceiver들에게 한사람씩 메일을 보낸다.
					for( int k=0; k < receiverList.size(); k++ ) {

						receiver = (MailReceiver)receiverList.get( k );

						// 7.1 메일 열람 여부를 알수 있도록 개별 본문에 식별코드를 붙인다.
						String strAppendContents = this.appendStringToCheckEmailOpen(strContents, receiver.getMailId(), receiver.getReceiverSeq());

						// 7.2 SMTP Return 정보를 가져오기 위한 식별코드 생성
						// - "ENOMIX_MAIL_HISTORY_ID#[MAIL ID].[RECEIVER SEQ]#" 형식으로 SMTP RETURN 받을 정보로 사용된다
						String strId = "ENOMIX_MAIL_HISTORY_ID#"+ receiver.getMailId() +"."+ receiver.getReceiverSeq() + "#";

						// 7.3 메일을 보내기위한 정보를 설정한다
						SMTPItem smtpItem = new SMTPItem();
						smtpItem.setCharset("UTF-8");
						smtpItem.setContent(strAppendContents);
						smtpItem.setFromAddress(strSmtpEmail);
						smtpItem.setFromName(strSmtpSenderName);
						smtpItem.setTitle(mail.getTitle());
						smtpItem.addXheaders("X-ENOMIX-MAIL_HISTORY_RETURN", strId);
						smtpItem.setDsnEnvId(strId);
						smtpItem.addTo(receiver.getEmail());

						// 7.4 설정된 첨부파일정보로 첨부추가
						for(int m=0; attachList != null && m < attachList.size(); m++) {

							Attach attach = (Attach)attachList.get(m);
							// No separator is added. A base of "/data/attach" and a stored path of
							// "/kb/a.pdf" give "/data/attach/kb/a.pdf", so stored paths need a
							// leading slash. A missing file is only logged, and the mail is sent
							// without it.
							String strFilePath = strAttachPath + attach.getAttachPath();

							if(FileUtil.existFile(strFilePath)) {
								smtpItem.addAttach(attach.getAttachName(), strFilePath);
								print(mail.getMailId(), "#Attachment : " + attach.getAttachName());
							} else {
								print(mail.getMailId(), "#Can't find attachment. : " + strFilePath );
							}
						}

						print(receiver.getMailId(), "MailReceiver Mail >>>");
						print(receiver.getMailId(), "#Receiver Seq = " + receiver.getReceiverSeq() +", Email Address = "+ receiver.getEmail());

						// 6.2 메일을 보낸다.
						smtpSender.setSendMessage( smtpItem );
						
						
						HashMap hParam = new HashMap();
						hParam.put("mailId", receiver.getMailId());
						hParam.put("receiverSeq", new Integer(receiver.getReceiverSeq()));
						hParam.put("updatedDate", DateUtil.getCurrDateTimeStamp());
						
						// Each receiver's result is written right away. One failure marks the
						// whole mail AFAIL, but sending still goes on to the remaining receivers.
						if ( smtpSender.sendMessages() ) {
							hParam.put("actionResult", "ASEND");
							print(receiver.getMailId(), "MailReceiver mail send Success. receiver_seq : ["+ receiver.getReceiverSeq() +"]");
						} else {
							bSuccess = false;
							hParam.put("actionResult", "AFAIL");
							print(receiver.getMailId(), "MailReceiver mail send Fail. receiver_seq : ["+ receiver.getReceiverSeq() +"]");
						}
						
						// 6.3 MailReceiver 테이블의 actionResult 값을 업데이트해준다
						
						mailReceiverDao.updateActionResultByPK(hParam);						
					}

					// 7. 모든 메일 본문에 대해 업데이트가 끝나면 마스터 테이블에 액션 상태와 액션 결과를 각각 업데이트 해준다
					// 7.1 액션 상태 업데이트
					HashMap hParam = new HashMap();
					hParam.put("mailId", mail.getMailId());
					hParam.put("actionStatus", "CLOSE");
					hParam.put("updatedDate", DateUtil.getCurrDateTimeStamp());
					
					// The status becomes CLOSE whether or not sending succeeded. hParam is then
					// reused, so the result update carries the same mailId and updatedDate.
					mailHistoryDao.updateActionStatusByPK(hParam);

					// 7.2 액션 결과 업데이트					
					// - 하나라도 실패한 것이 있으면 실패로 업데이트 한다
					if (bSuccess) {
						hParam.put("actionResult", "ASEND");
					} else {
						hParam.put("actionResult", "AFAIL");
					}
					
					mailHistoryDao.updateActionResultByPK(hParam);

					if( bSuccess ) {
						print(mail.getMailId(), "MailHistory mail send Success >>>" );
					} else {
						print(mail.getMailId(), "MailHistory mail send Fail >>>" );
					}

				}
			} catch( Exception ex ) {
				// An exception here stops the remaining mails of this domain. Updates already
				// written stay as they are, and the finally block still disconnects.
				logger.error( LP.EXCEPTION, ex.getMessage() );
			} finally {

				// 5. SMTP 접속을 해제 해준다.
				if (smtpSender.disconnect() == false) {
					print(domainId, "Mail server disconnect fail");
				}
			}

		}catch(Exception ex){
			logger.error(LP.EXCEPTION, ex.getMessage());
		}

	}

	/**
	 * 환경정보에 대한 유효성을 검증한다.
	 * @param envValue EnvValue
	 * @param envId String
	 * @param nodeId String
	 * @return boolean
	 */
	protected boolean verifyEnv( EnvValue envValue, String envId, String nodeId ) {

		if(  envValue == null ) {
			print( nodeId, "No env '"+ envId + "'"  );
			return false;
		}

		// A value made only of spaces counts as missing.
		String strTemp = StringUtil.defaultString( envValue.getEnvValue() ).trim();
		if( strTemp.length() == 0 ) {
			print( nodeId, "Wrong env '"+ envId + "'"  );
			return false;
		}

		return true;
	}

	/**
	 * 메일 본문에 메일 열람 확인을 위한 이미지 태그를 붙인다
	 * @param contents String 메일 본문
	 * @param mailId String 메일 id
	 * @param receiverSeq int 수신자 순번
	 * @return String 이미지 태그가 붙은 메일 본문
	 */
	protected String appendStringToCheckEmailOpen( String contents, String mailId, int receiverSeq ) {

		String strResult = "";

		// The query value encodes "mailId.receiverSeq", for example "M1.3". The bytes come from
		// the platform default charset.
		String strSrcUrl = BaseConfig.getServiceString( "QNA" , "URL_OPENED_EMAIL" ) + "?mailInfo=" + Base64.encodeBytes( (mailId+"."+receiverSeq).getBytes() );
		String strImgTag = "<IMG SRC=\"" + strSrcUrl + "\" WIDTH=\"0\" HEIGHT=\"0\">";

		// The match is case-insensitive and uses the last </BODY>, so the zero-size image ends up
		// just inside the closing tag. Without the tag, the image is appended at the end.
		int iBodyIndex = contents.toUpperCase().lastIndexOf("</BODY>");
		if( iBodyIndex > -1 ) {
			strResult = contents.substring( 0, iBodyIndex ) + "\r\n"+
							strImgTag + "\r\n" + contents.substring( iBodyIndex );
		} else {
			strResult = contents + "\r\n" + strImgTag;
		}

		return strResult;

	}
}
