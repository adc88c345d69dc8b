/*
 * Sends queued question replies for one domain by email and mobile message. sendByDomainId loads a
 * capped batch of WAITS process rows for one fixed external channel, builds lookup maps of the
 * domain's services and of each channel's actions, reads the SMTP and mobile settings, and then
 * opens one SMTP connection for the whole batch. For each row it marks the question and its
 * process CLOSE, asks a rule endpoint through callRule which templates to use, prepares and
 * script-translates the contents, and sends over each action the row's channel has, recording
 * ASEND, AFAIL or ANONE for each. The DAOs are set once in the constructor of the instance that
 * getInstance creates on first use.
 */
package spectra.ee.modules.mail.service;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.quartz.JobExecutionException;

import spectra.base.BaseConfig;
import spectra.base.ajax.TransAjax;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.Base64;
import spectra.base.util.DateUtil;
import spectra.base.util.FileUtil;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.base.web.WebUtil;
import spectra.ee.commons.category.model.NodeService;
import spectra.ee.commons.common.model.Attach;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.mail.model.SearchQnaProcess;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.commons.qna.model.QnaProcess;
import spectra.ee.modules.common.dao.IAttachDao;
import spectra.ee.modules.common.dao.IChannelActionRelDao;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.INodeServiceDao;
import spectra.ee.modules.common.dao.INodeSurveyRelDao;
import spectra.ee.modules.common.dao.IQnaDao;
import spectra.ee.modules.common.dao.IQnaProcessDao;
import spectra.ee.modules.common.dao.ibatis.AttachDaoImpl;
import spectra.ee.modules.common.dao.ibatis.ChannelActionRelDaoImpl;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.NodeServiceDaoImpl;
import spectra.ee.modules.common.dao.ibatis.NodeSurveyRelDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaProcessDaoImpl;
import spectra.ee.modules.mail.MailPublic;
import spectra.ee.modules.mail.core.SMTPItem;
import spectra.ee.modules.mail.core.SMTPSender;
import spectra.ee.modules.mail.dao.IMailTransactionDao;
import spectra.ee.modules.mail.dao.ibatis.MailTransactionDaoImpl;
import spectra.ee.modules.mobile.dao.IMoTransactionDao;
import spectra.ee.modules.mobile.dao.ibatis.MoInfobankTransactionDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MoKtTransactionDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MoSkTransactionDaoImpl;
import spectra.ee.modules.security.service.CryptManagerChatImpl;

/**
 * Holds DAO and service references that the constructor fills from their own getInstance calls;
 * the constructor is protected, so callers outside the package or a subclass go through
 * getInstance.
 */
public class SubReplyMail {
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static SubReplyMail singleton = null;
	private static Logger logger = Logger.getLoggerInstance(SubReplyMail.class.getName());
	
	/**
	 * Each DAO field is assigned once in the constructor; moTransactionDao is the only one chosen
	 * by configuration.
	 */
	protected IQnaDao qnaDao = null;
	protected INodeServiceDao nodeServiceDao = null;
	protected IAttachDao attachDao = null;
	protected IQnaProcessDao qnaProcessDao = null;
	protected IChannelActionRelDao channelActionRelDao = null;
	protected IEnvValueDao envValueDao = null;
	protected IScriptService scriptService = null;
	protected INodeSurveyRelDao nodeSurveyRelDao = null;
	protected IMailTransactionDao mailTransactionDao = null;
	protected IMoTransactionDao moTransactionDao = null;
	
	protected SubReplyMail() {
		this.qnaDao = QnaDaoImpl.getInstance();
		this.nodeServiceDao = NodeServiceDaoImpl.getInstance();
		this.attachDao = AttachDaoImpl.getInstance();
		this.qnaProcessDao = QnaProcessDaoImpl.getInstance();
		this.channelActionRelDao = ChannelActionRelDaoImpl.getInstance();
		this.envValueDao = EnvValueDaoImpl.getInstance();
		this.scriptService = ScriptServiceImpl.getInstance();
		this.nodeSurveyRelDao = NodeSurveyRelDaoImpl.getInstance();
		this.mailTransactionDao = MailTransactionDaoImpl.getInstance();
		
		// The vendor is read once here, so a change to MO_SEND_VENDOR takes effect only for a new
		// instance.
		this.moTransactionDao = getMoTransactionDao();
	}
	
	/**
	 * Builds an implementation class name from the MO_SEND_VENDOR setting (INFOBANK when unset),
	 * creates it reflectively and calls its getInstance through Util.invokeMothod; the hard-coded
	 * lookup below is used only when that throws.
	 */
	public IMoTransactionDao getMoTransactionDao() {
		IMoTransactionDao moTransactionDao = null;
		
		String moSendVendor = StringUtil.defaultString(BaseConfig.getString("MO_SEND_VENDOR"), "INFOBANK");
		// Capitalizes the first letter and lowercases the rest, so "sk" and "SK" both give
		// "spectra.ee.modules.mobile.dao.ibatis.MoSkTransactionDaoImpl", and "INFOBANK" gives
		// "MoInfobankTransactionDaoImpl".
		String moSendVendorClass = "spectra.ee.modules.mobile.dao.ibatis."+ "Mo" + StringUtil.upperCase(moSendVendor.charAt(0)+"") + StringUtil.lowerCase(moSendVendor.substring(1)) + "TransactionDaoImpl";
		
		try {
			Object obj = Util.newInstance(moSendVendorClass);
			moTransactionDao = (IMoTransactionDao)Util.invokeMothod(obj, "getInstance", null);
		}
		catch(Exception ex) {
			// The fallback compares the raw value case-sensitively, so "kt" matches none of these
			// branches and gets the Infobank DAO, as does any unknown vendor.
			if(moSendVendor.equals("INFOBANK"))
				moTransactionDao = MoInfobankTransactionDaoImpl.getInstance();
			else if(moSendVendor.equals("KT"))			
				moTransactionDao = MoKtTransactionDaoImpl.getInstance();
			else if(moSendVendor.equals("SK"))	
				moTransactionDao = MoSkTransactionDaoImpl.getInstance();
			else
				moTransactionDao = MoInfobankTransactionDaoImpl.getInstance();
		}
		return moTransactionDao;
	}
	
	/**
	 * Lazily creates the shared instance on first call.
	 */
	public static SubReplyMail getInstance() {
		if (singleton == null)
			singleton = new SubReplyMail();
		return singleton;
	}
	
	/**
	 * Prefixes every log line with the domain, e.g. "D[dom1] No reply mail.".
	 */
	protected void print(String domainId, String msg){
		logger.info(LP.NOTE, "D[" + domainId+ "] " + msg);
	}
	
	/**
	 * Runs one batch for the domain; any exception from a step is caught at the end and only its
	 * message is logged, so rows not yet reached keep their state for a later run.
	 */
	public void sendByDomainId(String domainId) throws JobExecutionException{
		try{
			// The batch size comes from QNA_SMTP_SEND_COUNT, with
			// MailPublic.DEFAULT_SENDMAIL_COUNT passed as the default.
			EnvValue envValue = envValueDao.selectByPK("QNA_SMTP_SEND_COUNT", domainId);
			int iSmtpSendCount = MailUtil.getEnvInt(envValue, MailPublic.DEFAULT_SENDMAIL_COUNT);
			
			// Selects rows in WAITS for this domain on the fixed external channel, at most
			// iSmtpSendCount of them.
			SearchQnaProcess condition = new SearchQnaProcess();
			condition.setDomainId(domainId);
			condition.setActionStatus("WAITS");
			condition.setExternChannelId("CHNL0000000099");
			condition.setMaxCount(iSmtpSendCount);
			
			List qnaProcessList = qnaProcessDao.selectForReply(condition);
			// An empty batch returns before any settings are read or any SMTP connection is made.
			if(qnaProcessList == null || qnaProcessList.size() == 0){
				print(domainId,"No reply mail.");
				return;
			}
			
			print(domainId,"Reply Mail Count: " + qnaProcessList.size());

			// Keys are "nodeId_serviceType" with value "Y", so later checks are presence lookups;
			// a domain "D1" with service SVQNA yields "D1_SVQNA".
			List domainServiceList = nodeServiceDao.selectListByNodeId(domainId);
			HashMap hDomainService = new HashMap();
			NodeService domainService;
			for(int i=0; i < domainServiceList.size(); i++){
				domainService = (NodeService)domainServiceList.get(i);
				hDomainService.put(domainService.getNodeId()+"_"+domainService.getServiceType(), "Y");
			}
			
			List typeList = channelActionRelDao.selectChannelActionList();
			HashMap hChannelAction = new HashMap();
			String strChannelId;
			String strExecuteType;
			
			// Builds "channelId_executeType" keys such as "CH1_ATEML" from trimmed column values;
			// a row's channel later gets an action only if its key is present here.
			for(int k=0; k < typeList.size(); k++){
				CaseInsensitiveMap tempMap = (CaseInsensitiveMap)typeList.get(k);
				strChannelId = ((String)tempMap.get("CHANNEL_ID")).trim();
				strExecuteType = ((String)tempMap.get("EXECUTE_TYPE")).trim();
				hChannelAction.put(strChannelId+"_"+strExecuteType, "Y");
			}
			
			// The split count (default 5) is passed to every sendReplyMobile call below.
			envValue = envValueDao.selectByPK("QNA_MOBILE_SPLIT_COUNT", domainId);
			int iQnaMobileSplitCount = MailUtil.getEnvInt(envValue, 5);
			
			envValue = envValueDao.selectByPK("QNA_MOBILE_MMS_ANSWER_TITLE", domainId);
			String strMmsTitle = MailUtil.getEnvStr(envValue,"");
			
			envValue = envValueDao.selectByPK("QNA_MOBILE_SEND_NO", domainId);
			String strTranCallback = MailUtil.getEnvStr(envValue,"");
			
			// IP, port, auth flag and sender email are required: a missing or blank value logs and
			// returns before connecting, while sender name, user, password and SSL flag fall back
			// to defaults.
			envValue = envValueDao.selectByPK("QNA_SMTP_IP", domainId);
			if(!this.verifyEnv(envValue, "QNA_SMTP_IP", domainId)) return;
			String strSmtpIp = MailUtil.getEnvStr(envValue,"");
			
			envValue = envValueDao.selectByPK("QNA_SMTP_PORT", domainId);
			if(!this.verifyEnv(envValue, "QNA_SMTP_PORT", domainId)) return;
			int iSmtpPort = MailUtil.getEnvInt(envValue, 25);
			
			envValue = envValueDao.selectByPK("QNA_SMTP_AUTHORITY_USE_FLAG", domainId);
			if(!this.verifyEnv(envValue, "QNA_SMTP_AUTHORITY_USE_FLAG", domainId)) return;
			String strSmtpAuth = MailUtil.getEnvStr(envValue,"N");
			
			envValue = envValueDao.selectByPK("QNA_SMTP_EMAIL", domainId);
			if(!this.verifyEnv(envValue, "QNA_SMTP_EMAIL", domainId)) return;
			String strSmtpEmail = MailUtil.getEnvStr(envValue,"");
			
			envValue = envValueDao.selectByPK("QNA_SMTP_SENDER_NAME", domainId);
			String strSmtpSenderName = MailUtil.getEnvStr(envValue,"");
			
			envValue = envValueDao.selectByPK("QNA_SMTP_USER", domainId);
			String strSmtpUser = MailUtil.getEnvStr(envValue,"");
			
			envValue = envValueDao.selectByPK("QNA_SMTP_PASSWORD", domainId);
			String strSmtpPass = MailUtil.getEnvStr(envValue,"");
			
			envValue = envValueDao.selectByPK("QNA_SMTP_SSL_USE_FLAG", domainId);
			String strSmtpSslUseFlag = MailUtil.getEnvStr(envValue,"N");

			String strAttachPath = null;
			// A missing or blank COM_ATTACH_DIR is not fatal; verifyEnv still logs it and the path
			// falls back to DIR_DATAFILE_HOME plus "/attach".
			envValue = envValueDao.selectByPK("COM_ATTACH_DIR", domainId);
			if(!this.verifyEnv(envValue, "COM_ATTACH_DIR", domainId)) {
				strAttachPath = StringUtil.defaultString(BaseConfig.getString("DIR_DATAFILE_HOME")).trim() +"/attach";
			} else {
				strAttachPath = StringUtil.defaultString(envValue.getEnvValue()).trim();
			}
			
			HashMap hDomainMailTemplate = null;
			HashMap hDomainMobileTemplate = null;
			
			// The domain needs the SVQNA service and both templates; lacking any of them aborts
			// the run before connecting, leaving the items WAITS.
			if(hDomainService.get(domainId+"_"+"SVQNA") != null){
				hDomainMailTemplate = MailUtil.selectSystemTemplate(domainId,"SVQNA","TANSWER");
				if(!"SUCCESS".equals(hDomainMailTemplate.get("RETURN")))
				{
					print(domainId,"Error : No domain basic reply template!");
					return;
				}
				
				hDomainMobileTemplate = MailUtil.selectSystemTemplate(domainId,"SVQNA","TMOBILE");
				if(!"SUCCESS".equals(hDomainMobileTemplate.get("RETURN")))
				{
					print(domainId,"Error : No domain basic mobile reply template!");
					return;
				}
			}else{
				print(domainId,"Error : No SVQNA service for domain!");
				return;
			}
			
			// One sender serves the whole batch; the finally block disconnects it whether the loop
			// ends, returns early or throws.
			SMTPSender smtpSender = new SMTPSender();
			try{
				
				smtpSender.setHost(strSmtpIp);
				smtpSender.setPort(iSmtpPort);
				smtpSender.setUserPass(strSmtpUser,strSmtpPass);
				
				// Only "Y" in any case turns authentication on; empty or any other value turns it
				// off, and the SSL flag below follows the same rule.
				if("Y".equalsIgnoreCase(strSmtpAuth)){
					smtpSender.setAuthFlag(true);
				}else{
					smtpSender.setAuthFlag(false);
				}
				
				if("Y".equalsIgnoreCase(strSmtpSslUseFlag)){
					smtpSender.setSslFlag(true);
				}else{
					smtpSender.setSslFlag(false);
				}
				
				print(domainId,"SMTP server connecting...");
				print(domainId,"host : " + strSmtpIp + "," +iSmtpPort);
				// On a failed connect the method returns, and the finally block still calls
				// disconnect.
				if(!smtpSender.connect()){
					print(domainId,"SMTP server connect fail.");
					return;
				}
				print(domainId,"SMTP server connected.");
				
				QnaProcess qnaProcess;
				Qna qna;
				Attach attach;
				List attachList;
				SMTPItem smtpItem;
				String strCurrDate;
				
				String strResultByRule;
				String strTemplateIdByRule;
				String strMobileTemplateIdByRule;
				
				String strMailTitle = "";
				String strMailContents = "";
				String strMobileTitle = "";
				String strMobileContents = "";
				
				Hashtable ruleMap;
				
				for(int k=0; k < qnaProcessList.size(); k++){
			
					strMailTitle = "";
					strMailContents = "";
					strMobileTitle = "";
					strMobileContents = "";
					
					// A NOOP before each row checks the connection; on failure the method returns,
					// leaving this row and all later ones untouched while earlier rows are already
					// processed.
					if(!smtpSender.sendNOOP()){
						print(domainId,"send NOOP fail.");
						return;
					}
					
					qnaProcess = (QnaProcess)qnaProcessList.get(k);
					qna = qnaDao.selectByPK(qnaProcess.getQnaId());
					// the customer phone is stored encrypted where the domain's field list says so
					qna.setCustomerTel(new CryptManagerChatImpl().resolveDecrypt(domainId, "CUSTOMER_TEL", qna.getCustomerTel()));
					attachList = attachDao.selectByKbIdProcessSeq(qnaProcess.getQnaId(), qnaProcess.getProcessSeq());

					// One timestamp per row serves as the updated date of both records and as the
					// date for the survey lookup below.
					strCurrDate = DateUtil.getCurrDateTimeStamp();
					
					// callRule returns an empty table on failure, so all three values become ""
					// through defaultString and the domain default templates are used.
					ruleMap = callRule(qnaProcess.getQnaId(), qnaProcess.getProcessSeq());
					strResultByRule = StringUtil.defaultString((String)ruleMap.get("RESULT"));
					strTemplateIdByRule = StringUtil.defaultString((String)ruleMap.get("TEMPLATE_ID"));
					strMobileTemplateIdByRule = StringUtil.defaultString((String)ruleMap.get("SMS_TEMPLATE_ID"));
					
					print(domainId,"(Rule)RESULT          = " + strResultByRule);
					print(domainId,"(Rule)TEMPLATE_ID     = " + strTemplateIdByRule);
					print(domainId,"(Rule)SMS_TEMPLATE_ID = " + strMobileTemplateIdByRule);

					// Both records are closed and saved before any sending, so a failed send is
					// recorded as AFAIL and never returns the row to WAITS.
					qna.setActionStatus("CLOSE");
					qna.setUpdatedDate(strCurrDate);
					
					qnaProcess.setActionStatus("CLOSE");
					qnaProcess.setUpdatedDate(strCurrDate);
					
					// A channel without an action gets ANONE for that result; ATWEB and ATSMT both
					// map to the web result.
					if(hChannelAction.get(qnaProcess.getChannelId()+"_"+"ATWEB") == null){
						qna.setWebActionResult("ANONE");
						qnaProcess.setWebActionResult("ANONE");
					}
					if(hChannelAction.get(qnaProcess.getChannelId()+"_"+"ATSMT") == null){
						qna.setWebActionResult("ANONE");
						qnaProcess.setWebActionResult("ANONE");
					}
					if(hChannelAction.get(qnaProcess.getChannelId()+"_"+"ATEML") == null){
						qna.setMailActionResult("ANONE");
						qnaProcess.setMailActionResult("ANONE");
					}
					if(hChannelAction.get(qnaProcess.getChannelId()+"_"+"ATMOB") == null){
						qna.setMobileActionResult("ANONE");
						qnaProcess.setMobileActionResult("ANONE");
					}
					
					qnaDao.updateByPK(qna);
					qnaProcessDao.updateByPK(qnaProcess);
					
					// Picks the mail template: a non-empty RESULT other than "NULL" uses the
					// rule's TEMPLATE_ID, and the domain default is used when that id is "NULL" or
					// its lookup does not return SUCCESS. E.g. RESULT "Y" with TEMPLATE_ID "T01"
					// found gives T01's title and contents. The mobile side always uses the domain
					// mobile template with the MMS title setting.
					if(strResultByRule != null && strResultByRule.trim().length() > 0 && !strResultByRule.equalsIgnoreCase("NULL")){
						if(strTemplateIdByRule == null || strTemplateIdByRule.equalsIgnoreCase("NULL")){
							strMailTitle = (String)hDomainMailTemplate.get("TITLE");
							strMailContents = (String)hDomainMailTemplate.get("CONTENTS");
						}else{
							HashMap tempMap = MailUtil.selectTemplateInfo(strTemplateIdByRule, domainId);
							if("SUCCESS".equals(tempMap.get("RETURN"))){
								strMailTitle = (String)tempMap.get("TITLE");
								strMailContents = (String)tempMap.get("CONTENTS");
							}else{
								strMailTitle = (String)hDomainMailTemplate.get("TITLE");
								strMailContents = (String)hDomainMailTemplate.get("CONTENTS");
							}
						}
						strMobileTitle = strMmsTitle;
						strMobileContents = (String)hDomainMobileTemplate.get("CONTENTS");
					}else{
						strMailTitle = (String)hDomainMailTemplate.get("TITLE");
						strMailContents = (String)hDomainMailTemplate.get("CONTENTS");
						strMobileTitle = strMmsTitle;
						strMobileContents = (String)hDomainMobileTemplate.get("CONTENTS");
					}
					
					// When the node has no CUSAF survey relation at the current date, the
					// customer-after block is cut out with both its tags, e.g. "A<tag>B</tag>C"
					// becomes "AC"; only the first opening and first closing tag are used, and
					// contents stay unchanged if either is missing or they are out of order.
					if(nodeSurveyRelDao.selectRelCountByCondition(qnaProcess.getNodeId(), "SVQNA", "CUSAF", strCurrDate) == 0){
						int iStart = strMailContents.indexOf("<ENOMIX_CUSTOMER_AFTER>");
						int iEnd = strMailContents.indexOf("</ENOMIX_CUSTOMER_AFTER>");
						if(iStart > -1 && iEnd > -1 && iStart < iEnd){
							String strTemp = strMailContents;
							strMailContents = strTemp.substring(0, iStart);
							strMailContents += strTemp.substring(iEnd + "</ENOMIX_CUSTOMER_AFTER>".length());
						}
					}
					
					//템플릿컬럼 스크립트변환 답변내용 스크립트변환 적용
					strMailTitle    = scriptService.translateQnaScript(qnaProcess.getQnaId(), qnaProcess.getProcessSeq(), strMailTitle);
					// Each text is translated separately for the same question and process; the
					// mobile title is sent as read from QNA_MOBILE_MMS_ANSWER_TITLE.
					strMailContents = scriptService.translateQnaScript(qnaProcess.getQnaId(), qnaProcess.getProcessSeq(), strMailContents);
					strMobileContents = scriptService.translateQnaScript(qnaProcess.getQnaId(), qnaProcess.getProcessSeq(), strMobileContents);
					
					// Web results are marked ASEND here with no sending step.
					if(hChannelAction.get(qnaProcess.getChannelId()+"_"+"ATWEB") != null){
						//전송성공으로 반영
						qna.setWebActionResult("ASEND");
						qnaDao.updateWebActionResult(qna);
						//전송성공으로 반영
						qnaProcess.setWebActionResult("ASEND");
						qnaProcessDao.updateWebActionResult(qnaProcess);
					}
					
					if(hChannelAction.get(qnaProcess.getChannelId()+"_"+"ATSMT") != null){
						//전송성공으로 반영
						qna.setWebActionResult("ASEND");
						qnaDao.updateWebActionResult(qna);
						//전송성공으로 반영
						qnaProcess.setWebActionResult("ASEND");
						qnaProcessDao.updateWebActionResult(qnaProcess);
					}
					
					if(hChannelAction.get(qnaProcess.getChannelId()+"_"+"ATEML") != null){
						
						// The return-check comment is inserted first and the open-check image
						// second, so when a closing body tag exists the image lands after the
						// comment, just before that tag.
						strMailContents = appendStringToCheckEmailReturn(strMailContents, qnaProcess.getQnaId(), qnaProcess.getProcessSeq());
						strMailContents = appendStringToCheckEmailOpen(strMailContents, qnaProcess.getQnaId(), qnaProcess.getProcessSeq());
						
						smtpItem = new SMTPItem();
						smtpItem.setCharset("UTF-8");
						smtpItem.setContent(StringUtil.defaultString(strMailContents));
						smtpItem.setFromAddress(strSmtpEmail);
						smtpItem.setFromName(strSmtpSenderName);
						// The subject is the process row's title, with "" when it is null.
						smtpItem.setTitle(StringUtil.defaultString(qnaProcess.getTitle()));
						smtpItem.addTo(StringUtil.defaultString(qnaProcess.getEmail()));
						
						// For qnaId "Q1" and processSeq 2 the id is "ENOMIX-ID#Q1.2#"; it goes
						// both into a custom header and into the DSN envelope id, which delivery
						// status notifications carry back.
						String strId = "ENOMIX-ID#"+qnaProcess.getQnaId() +"."+qnaProcess.getProcessSeq() +"#";
						smtpItem.addXheaders("X-ENOMIX-RETURN", strId);
						smtpItem.setDsnEnvId(strId);
						
						print(domainId,"#Reply Mail >>> "+ qnaProcess.getQnaId());
						print(domainId,"#Title  = " + qnaProcess.getTitle());
						
						for(int n = 0; attachList != null && n < attachList.size(); n++){
							attach = (Attach)attachList.get(n);
							// The stored path is appended with no separator, e.g. "/data/attach" +
							// "/q1/a.pdf"; a missing file is logged and skipped and the mail is
							// still sent.
							String strFilePath = strAttachPath + attach.getAttachPath();
							if(FileUtil.existFile(strFilePath)){
								smtpItem.addAttach(attach.getAttachName(), strFilePath);
								print(domainId,"#Attachment : " + attach.getAttachName());
							} else {
								print(domainId,"#Can't find attachment. : " + strFilePath);
							}
						}
						
						smtpSender.setSendMessage(smtpItem);
						// The address check runs first, so an invalid address skips sendMessages
						// and is recorded as AFAIL.
						if(MailUtil.checkEmail(qnaProcess.getEmail()) && smtpSender.sendMessages()){
							//전송성공으로 반영
							qna.setMailActionResult("ASEND");
							qnaDao.updateMailActionResult(qna);
							
							qnaProcess.setMailActionResult("ASEND");
							qnaProcessDao.updateMailActionResult(qnaProcess);
							print(domainId, "#Reply mail sent : " + qnaProcess.getQnaId() + " : " + qna.getCustomerEmail());
							
							//현재 메일처리결과가 전송성공인 건에 대해서만 문자처리추가. 
							//문자설정코드받아서 설정코드없으면 처리하지않음
							if(strMobileTemplateIdByRule != null && !strMobileTemplateIdByRule.equalsIgnoreCase("NULL")){
								
								HashMap tempMap = MailUtil.selectTemplateInfo(strMobileTemplateIdByRule, domainId);
								if("SUCCESS".equals(tempMap.get("RETURN"))){
									String strTempTitle = (String)tempMap.get("TITLE");
									String strTempContents = (String)tempMap.get("CONTENTS");
									
									//템플릿컬럼 스크립트변환 답변내용 스크립트변환 적용
									strTempContents = scriptService.translateQnaScript(qnaProcess.getQnaId(), qnaProcess.getProcessSeq(), strTempContents);
		
									// Sends no attachments and uses code "RNOTI00"; its result is
									// only logged and does not change the mobile action result.
									boolean bTempMobileResult = moTransactionDao.sendReplyMobile(null, strTranCallback, strTempTitle, strTempContents,
															   qna.getCustomerTel(), qnaProcess.getQnaId(), qnaProcess.getProcessSeq(),iQnaMobileSplitCount, "RNOTI00");
									
									if(bTempMobileResult){
										print(domainId, "#Reply mobile alarm sent : " + qnaProcess.getQnaId() + " : " + qna.getCustomerTel());
									}
								}
							}
						}else{
							print(domainId, "#Reply mail fail: "+qnaProcess.getQnaId() +" : " + qna.getCustomerEmail());
							//전송실패로 반영
							qna.setMailActionResult("AFAIL");
							qnaDao.updateMailActionResult(qna);
							
							qnaProcess.setMailActionResult("AFAIL");
							qnaProcessDao.updateMailActionResult(qnaProcess);
						}
					}

					// Mobile replies go only to channels with ATMOB, independent of the mail
					// outcome.
					if(hChannelAction.get(qnaProcess.getChannelId()+"_"+"ATMOB") != null){
						
						if(qna.getCustomerTel() == null || qna.getCustomerTel().trim().length()==0)
						{
							print(domainId, "#Reply mobile fail : "+qnaProcess.getQnaId() +" : " + qna.getCustomerTel());
							//전송실패로 반영
							qna.setMobileActionResult("AFAIL");
							qnaDao.updateMobileActionResult(qna);
							qnaProcess.setMobileActionResult("AFAIL");
							qnaProcessDao.updateMobileActionResult(qnaProcess);
							// A missing phone is recorded as AFAIL and the loop moves to the next
							// row; nothing else follows in the loop body.
							continue; 
						}
						
						print(domainId,"#Reply Mobile >>> "+ qnaProcess.getQnaId());
						// Sends the row's attachments with the domain mobile template under code
						// "REPLY00", and the outcome sets ASEND or AFAIL on both records.
						boolean bMobileResult = moTransactionDao.sendReplyMobile(attachList,strTranCallback,strMobileTitle,strMobileContents,qna.getCustomerTel(),
								                                                 qnaProcess.getQnaId(),qnaProcess.getProcessSeq(),iQnaMobileSplitCount, "REPLY00");
						if(bMobileResult){
							print(domainId, "#Reply mobile sent : " + qnaProcess.getQnaId() +" : " + qna.getCustomerTel());
							//전송성공으로 반영
							qna.setMobileActionResult("ASEND");
							qnaDao.updateMobileActionResult(qna);
							
							qnaProcess.setMobileActionResult("ASEND");
							qnaProcessDao.updateMobileActionResult(qnaProcess);
						}else{
							print(domainId, "#Reply mobile fail : "+qnaProcess.getQnaId() +" : " + qna.getCustomerTel());
							//전송실패로 반영
							qna.setMobileActionResult("AFAIL");
							qnaDao.updateMobileActionResult(qna);
							
							qnaProcess.setMobileActionResult("AFAIL");
							qnaProcessDao.updateMobileActionResult(qnaProcess);
						}
					}
				}
			}finally{
				if(!smtpSender.disconnect()){
					print(domainId,"Mail server disconnect fail");
				}
			}
		}catch(Exception e){
			logger.error(LP.EXCEPTION,e.getMessage());
		}
	}
	
	/**
	 * Posts to the rule runner with qnaId and processSeq in the query string and a 30000 ms
	 * timeout, URL-decodes the response and turns it into a Hashtable through TransAjax; callers
	 * read RESULT, TEMPLATE_ID and SMS_TEMPLATE_ID from it.
	 */
	protected Hashtable callRule(String qnaId, int processSeq){
		Hashtable htRet = new Hashtable();
		try{
			String strUrl = BaseConfig.getString("URL_WEBAPPS") + "/rule/ruleRunnerByScheduleReply.ex?ruleCommand=RULE_COMMAND_SCHEDULER_REPLY&";
			strUrl += "qnaId="+qnaId+"&";
			strUrl += "processSeq="+processSeq;
			
			String strResult = WebUtil.getResponseContent(strUrl,"POST",30000);
			
			TransAjax transAjax = TransAjax.reverseTransform(URLDecoder.decode(strResult), (byte) 1);
			htRet = transAjax.get();
			
		}catch(Exception e){
			logger.error(LP.EXCEPTION, e.getMessage());
			// Any failure returns an empty table, never null, so callers can read keys without a
			// null check.
			htRet.clear();
		}
		return htRet;
	}
	
	/**
	 * Returns false, with a distinct log line, both when the setting row is missing and when its
	 * value is empty after trimming.
	 */
	protected boolean verifyEnv(EnvValue envValue,String envId, String nodeId){
		if(envValue == null){
			print(nodeId, "No env '"+envId+"'");
			return false;
		}
		String strTemp = StringUtil.defaultString(envValue.getEnvValue()).trim();
		if(strTemp.length() == 0){
			print(nodeId, "Wrong env '"+envId+"'");
			return false;
		}
		return true;
	}
	
	/**
	 * Adds a zero-size image whose URL carries the Base64 of "qnaId.processSeq", e.g. "Q1.2", as
	 * the qnaInfo parameter; fetching that image reports the mail as opened.
	 */
	protected String appendStringToCheckEmailOpen(String contents, String qnaId, int processSeq){
		String strResult = "";
		String strSrcUrl = BaseConfig.getServiceString("QNA", "URL_OPENED_EMAIL") + "?qnaInfo=" + Base64.encodeBytes((qnaId+"."+processSeq).getBytes());
		String strImgTag = "<IMG SRC=\""+strSrcUrl+"\" WIDTH=\"0\" HEIGHT=\"0\">";
		
		// Searches an uppercased copy for the last closing body tag, so the match ignores case,
		// and the image is placed just before it; without one the image is appended at the end.
		int iBodyIndex = contents.toUpperCase().lastIndexOf("</BODY>");
		if(iBodyIndex > -1){
			strResult = contents.substring(0, iBodyIndex)+"\r\n"+strImgTag+"\r\n"+contents.substring(iBodyIndex);
		}else{
			strResult = contents + "\r\n"+ strImgTag;
		}
		return strResult;
	}
	
	/**
	 * Adds an HTML comment such as "<!--ENOMIX-ID#Q1.2#-->" just before the last closing body tag,
	 * or at the end when there is none, so the id travels in the body as well as in the header.
	 */
	protected String appendStringToCheckEmailReturn(String contents, String qnaId, int processSeq){
		String strResult = "";
		String strId = "#"+qnaId +"."+processSeq +"#";
		String strComments = "<!--ENOMIX-ID" + strId + "-->";
		
		int iBodyIndex = contents.toUpperCase().lastIndexOf("</BODY>");
		
		if(iBodyIndex > -1){
			strResult = contents.substring(0, iBodyIndex)+"\r\n"+strComments+"\r\n"+contents.substring(iBodyIndex);
		}else{
			strResult = contents + "\r\n"+ strComments;
		}
		
		return strResult;
	}
}
