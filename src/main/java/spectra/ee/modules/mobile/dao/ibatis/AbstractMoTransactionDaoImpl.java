/*
 * Turns an incoming mobile (MO) message into a new QNA ticket and issues ticket keys for the
 * carrier-specific subclasses, which supply reply sending and SMS inserts. insertMobileQna writes
 * Qna, QnaProcess, QnaContents and MoExtension rows in that order. It takes the ids and text as
 * parameters and reads the sender, attachment and carrier details from protected fields.
 * selectNextKey gets a key from the KeyCreation statement with head QNAS. All statements run on
 * one SqlMapClient taken at construction. resolveEncrypt and cutByBytes are helpers for field
 * encryption and byte-limited truncation.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.qna.model.MoExtension;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.commons.qna.model.QnaContents;
import spectra.ee.commons.qna.model.QnaProcess;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.mobile.dao.IMoTransactionDao;
import spectra.ee.modules.security.service.CryptManagerChatImpl;
import spectra.ee.modules.security.service.ISecurityManager;
import spectra.ee.modules.security.service.SecurityManagerBase64Impl;

/**
 * Shared QNA storage for the carrier MO DAOs. insertMobileQna reads the protected fields below
 * rather than parameters, so a subclass must set them for the current message before calling it
 * (the vendor inserts that do so are synchronized: each vendor DAO is a singleton).
 */
public abstract class AbstractMoTransactionDaoImpl implements IMoTransactionDao {

	private static Logger logger = Logger.getLoggerInstance(AbstractMoTransactionDaoImpl.class.getName());
	
	/**
	 * Because the field is static on the abstract class, every subclass shares this one field;
	 * nothing in this class assigns it.
	 */
	protected static AbstractMoTransactionDaoImpl singleton = null;
	/**
	 * Set once in the constructor and used by every statement here, including the transaction in
	 * selectNextKey.
	 */
	protected SqlMapClient sqlMap = null;	
	
	/**
	 * insertMobileQna passes this through resolveEncrypt before storing it as the customer
	 * telephone.
	 */
	protected String strSendPhone  = ""; // 고객 전화번호
	/**
	 * Copied into both the Qna and the QnaProcess attachment counts.
	 */
	protected int    iAttachCount  = 0;  // html 첨부파일 수 
	/**
	 * Spliced into the question body ahead of the last closing body tag, or appended when the body
	 * has no such tag.
	 */
	protected String strAttachHtml = ""; 
	/**
	 * Becomes the MO_EXTENSION created date, so that row carries the receive time while the other
	 * rows carry the insert time.
	 */
	protected String strMoDate     = ""; // 수신 시간

	/**
	 * These four carrier fields go into the MoExtension row as tranPr, tranNet, tranMonum and
	 * tranApndnum.
	 */
	protected int    iTranCode        = 0;  // transaction pr. 유일 CODE .
	protected String strTranNet       = ""; 
	protected String strRecivePhone   = ""; // 중앙 수신번호 .
	protected String strReciveApnPhone= ""; // 가입자 수신번호 .
	/**
	 * A Base64-based implementation, used only by resolveEncrypt.
	 */
	private ISecurityManager    securityManager;
	private IEnvValueDao  envValueDao     = null;

	/**
	 * Protected, so only subclasses construct it; the SqlMapClient and env DAO come from their own
	 * singletons rather than being passed in.
	 */
	protected AbstractMoTransactionDaoImpl() {
		super();
		sqlMap = SqlMapper.getSqlMapInstance();
		this.envValueDao = EnvValueDaoImpl.getInstance();
		securityManager  = new SecurityManagerBase64Impl();
	}
	
	public SqlMapClient getSqlMap() {
		return sqlMap;
	}
	
	/**
	 * Writes the ticket rows with fixed initial status codes and returns the strQnaId it was
	 * given. No transaction is opened here. Any exception is logged and rethrown as a SQLException
	 * with no message.
	 */
	public String insertMobileQna(String wapFlag,  String mmsFlag, String domainId, String nodeId, String strQnaId, String accountId, String title, String contents) throws SQLException {
		try {
			// One timestamp is reused for every created and updated date, so all rows of the
			// ticket match.
			String strCurrDate = DateUtil.getCurrDateTimeStamp();
			
			
			// 1. QNA
			Qna qna = new Qna();
			qna.setQnaId(strQnaId);
			qna.setNodeId(nodeId); 
			// The ticket starts with no agent, even though the process row below records
			// accountId.
			qna.setAccountId("{NO-AGENT}"); 
			qna.setQnaAfterId(""); 
			qna.setQuestionChannelId("CHNL0000000013"); 
			qna.setAnswerChannelId("CHNL0000000001"); 
			qna.setDomainId(domainId); 
			qna.setCustomerId(""); 
			// Encrypted only when the domain marks CUSTOMER_TEL as an encrypted field; otherwise
			// the number is stored as received.
			qna.setCustomerTel(this.resolveEncrypt(domainId, "CUSTOMER_TEL", this.strSendPhone)); 
			qna.setCustomerNo(""); 
			qna.setSpamFlag("I"); 
			qna.setSpamPassId(""); 
			qna.setQuestionAttachCount(this.iAttachCount); 
			qna.setAnswerTitle(""); 
			qna.setSaveStatus("SNONE"); 
			qna.setAnswerStatus("ANNOT"); 
			qna.setAnswerAttachCount(0); 
			qna.setActionStatus("INITS"); 
			qna.setMailActionResult("AINIT"); 
			qna.setMobileActionResult("AINIT"); 
			qna.setWebActionResult("AINIT"); 
			qna.setApprovalId(""); 
			qna.setApprovalStatus("APNOT"); 
			qna.setTotalFeedback(0); 
			qna.setFeedbackCount(0); 
			qna.setDeleteFlag("N"); 
			qna.setFirstAssignedDate(""); 
			qna.setLastAssignedDate(""); 
			qna.setFirstProcessTime(0); 
			qna.setFirstAccountProcessTime(0); 
			qna.setFirstAssignedDate(""); 
			qna.setLastAccountProcessTime(0); 
			qna.setLastAssignedDate(""); 
			qna.setLastProcessTime(0); 
			qna.setGoalTime(0); 
			qna.setQuestionTitle(title); 
			qna.setCustomerEmail(""); 
			qna.setCustomerName(""); 
			qna.setCreatedBy("admin"); 
			qna.setCreatedDate(strCurrDate); 
			qna.setUpdatedBy("admin"); 
			qna.setUpdatedDate(strCurrDate); 
			
			// The parent row goes first; the process, contents and extension rows all use the same
			// qna id.
			sqlMap.insert("Qna.insert", qna); 
			this.print(nodeId, strQnaId+" qna inserted!" );
			
			// 2. QNA_PROCESS (질문 삽입) 
			QnaProcess process = new QnaProcess(); 
			process.setQnaId(strQnaId); 
			// Sequence 0 is the customer's question; the contents rows below use the same
			// sequence.
			process.setProcessSeq(0); 
			process.setNodeId(nodeId); 
			process.setAccountId(accountId); 
			process.setChannelId("CHNL0000000013"); 
			process.setDomainId(domainId); 
			process.setEmail(""); 
			process.setType("ANNOT"); 
			process.setTitle(title); 
			process.setActionStatus("INITS"); 
			process.setMailActionResult("AINIT"); 
			process.setMobileActionResult("AINIT"); 
			process.setWebActionResult("AINIT"); 
			process.setFeedback(0); 
			process.setFeedbackDate(""); 
			process.setReadDate(""); 
			process.setAttachCount(this.iAttachCount); 
			process.setCreatedBy("admin"); 
			process.setCreatedDate(strCurrDate); 
			process.setUpdatedBy("admin"); 
			process.setUpdatedDate(strCurrDate); 

			sqlMap.insert("QnaProcess.insert", process); 
			this.print(nodeId, strQnaId+" qnaProcess inserted!" );
			
			
			// 3. 본문. (첨부파일 정보를 추가한다.)
			int iBodyIndex = contents.toUpperCase().lastIndexOf( "</BODY>");
			if( iBodyIndex > -1) {
				contents =
					contents.substring( 0, iBodyIndex) + 
					this.strAttachHtml + 
					"<BR><BR>" + 
					contents.substring( iBodyIndex) ;
			} else {
				// A body without a closing body tag gets the attachment block after two line
				// breaks.
				contents = contents  + "<BR><BR>" + this.strAttachHtml;
			}
			
			QnaContents questionContents = new QnaContents(); 
			
			//QNA_CONTENTS (질문 삽입) 
			String[] arContents = StringUtil.splitContents(contents, 650);
			questionContents.setQnaId(strQnaId); 
			questionContents.setProcessSeq(0); 
			questionContents.setCreatedDate(strCurrDate); 
			questionContents.setContentsType("Q"); 
			// One object is reused, and only the sequence and text change per insert, so the rows
			// are numbered 0, 1, 2 and so on in body order.
			for(int j=0; j<arContents.length; j++) {
				questionContents.setContentsSeq(j); 
				questionContents.setContents(arContents[j]); 
				sqlMap.insert("QnaContents.insert", questionContents); 
			} // end.. for(j) 

			this.print(nodeId, strQnaId+" qnaContents inserted!" );

			//MO_EXTENSION
			MoExtension moExtension = new MoExtension();
			moExtension.setQnaId(strQnaId);
			moExtension.setTranPr(this.iTranCode);
			moExtension.setTranNet(this.strTranNet);
			moExtension.setWapFlag(wapFlag);
			// Authentication starts as "N", with empty request time, confirm time and message.
			moExtension.setAuthStatus("N"); 
			moExtension.setAuthRequestTime(""); 
			moExtension.setAuthConfirmTime(""); 
			moExtension.setAuthMessage(""); 
			moExtension.setTranMonum(this.strRecivePhone);
			moExtension.setTranApndnum(this.strReciveApnPhone);
			moExtension.setTranRsltdate("");
			moExtension.setSyncStatus("SYINI");
			moExtension.setCreatedDate(this.strMoDate);
			moExtension.setMmsFlag(mmsFlag);
			moExtension.setPhoneHeight(0);
			moExtension.setPhoneWidth(0);
			moExtension.setSupportMedia("");
			sqlMap.insert("Mail_MoExtension.insert", moExtension);
			this.print(nodeId, strQnaId+" moExtension inserted!" );

			// The id belongs to the caller; nothing here generates one.
			return strQnaId;
			
		} catch (Exception e) {
			// Only the message text is logged, and the original exception is not attached to the
			// new SQLException.
			logger.error(LP.EXCEPTION, e.getMessage());
			throw new SQLException();
		}
	} // end..insertMobileQna
	
	
	abstract public boolean sendReplyMobile(List list, String domainId, String nodeId, String strQnaId, String qnaAccountId, String qnaTitle, int tran_pr, int attachCount, String contents) throws Exception ;
	
	/**
	 * Declares no checked exception, so subclasses report the insert outcome as a boolean.
	 */
	abstract public boolean insertSMS(String from, String to, int tran_pr, String node_id, String strQnaId,  String status) ;


	/**
	 * Runs KeyCreation.selectNextKey inside a transaction with head QNAS and length 10. If the
	 * statement returns null, the key is read from v_key_id in the same parameter map.
	 */
	public String selectNextKey() throws SQLException {
		String ret = null;
		try {
			Map paramMap = new HashMap();
			paramMap.put("v_key_head", "QNAS");
			paramMap.put("v_key_length", new Integer(10));

			sqlMap.startTransaction();

			ret = (String) sqlMap.queryForObject("KeyCreation.selectNextKey",
					paramMap);
			if (ret == null) {
				ret = (String) paramMap.get("v_key_id");
			}

			// Commits on the current JDBC connection before endTransaction runs in the finally
			// block.
			sqlMap.getCurrentConnection().commit();
		}catch(Exception e) {
			logger.warn(LP.NOTE, "Failed to create Key.", e);
			// If anything above fails, including the commit, Qna.selectNextKey is used instead; an
			// exception from this fallback propagates after the finally block closes the
			// transaction.
			ret = (String) sqlMap.queryForObject("Qna.selectNextKey");
		}finally {
			try {
				// Runs on both paths, so the transaction started above is closed; a failure here
				// is only logged.
				sqlMap.endTransaction();
			} catch (SQLException ex) {
				logger.warn(ex.getMessage());
			}
		}

		return ret;
	}
	protected void print(String nodeId, String msg) {
		// Example: nodeId "N01" and msg "Q1 qna inserted!" log "N[N01] Q1 qna inserted!".
		logger.info(LP.NOTE, new StringBuilder("N[").append(nodeId).append("] ").append(msg).toString() );
	}
	
	/**
	 * 값을 암호화 해야한다면 암호화 구문으로 변경한다.
	 * - ENVALUE.DOMAIN_ID, ENV_KEY='COM_ENCRYPT_FILED_LIST'에서 strDomainId, valueId가 Y 이면 암호화 한다.
	 */
	public String resolveEncrypt(String strDomainId, String valueId, String plainText){
		String strEncData = plainText;
		// If the field check or the encryption throws, the error is logged and plainText is
		// returned unchanged.
		try{

			if(CryptManagerChatImpl.isEncryptField(strDomainId, valueId)){
				strEncData = securityManager.encrypt(plainText);
			}        	
		}catch(Exception e){
			logger.error(LP.EXCEPTION, e);
		}

		return strEncData;
	}

	/**
	 * 문자가 깨지지 않도록 maxBytes 이내로 자른다.
	 * @param str - 원본 문자열
	 * @param maxBytes - 최대 바이트 수
	 * @return String
	 */
	protected static String cutByBytes(String str, int maxBytes) {
		int iEnd = 0;
		int iBytes = 0;
		// Walks one code point at a time, so a surrogate pair is never split. Each size is
		// measured with the platform default charset. Example with UTF-8: "가나다" with maxBytes 5
		// keeps "가" (3 bytes), because adding "나" would make 6.
		while ( iEnd < str.length() ) {
			int iNext = str.offsetByCodePoints(iEnd, 1);
			int iLen = str.substring(iEnd, iNext).getBytes().length;
			// Stops before the first code point that would pass the limit, so maxBytes of 0 or
			// less gives an empty string. A null str throws NullPointerException.
			if ( iBytes + iLen > maxBytes ) break;
			iBytes += iLen;
			iEnd = iNext;
		}
		return str.substring(0, iEnd);
	}
}
