/*
 * Sends one batch of queued notification mails for a domain. It reads the domain's SMTP settings
 * and batch size from environment values, loads up to that many WAITS notify rows and opens a
 * single SMTP connection for all of them. Each row is marked CLOSE, given a template, filled in by
 * script translation against its Q&A record, sent, and then recorded as ASEND or AFAIL. Callers
 * share one lazily created instance from getInstance, which holds the DAOs and the script service.
 * Any exception raised during a run is logged rather than rethrown.
 */
package spectra.ee.modules.mail.service;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.quartz.JobExecutionException;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.mail.model.MailNotify;
import spectra.ee.commons.mail.model.SearchMailNotify;
import spectra.ee.commons.qna.model.QnaProcess;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.IQnaProcessDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaProcessDaoImpl;
import spectra.ee.modules.mail.MailPublic;
import spectra.ee.modules.mail.core.SMTPItem;
import spectra.ee.modules.mail.core.SMTPSender;
import spectra.ee.modules.mail.dao.IMailNotifyDao;
import spectra.ee.modules.mail.dao.ibatis.MailNotifyDaoImpl;

public class SubNotifyMail {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static SubNotifyMail singleton = null;
	private static Logger logger = Logger.getLoggerInstance(SubNotifyMail.class.getName());

	protected IQnaProcessDao qnaProcessDao = null;
	protected IMailNotifyDao mailNotifyDao = null;
	protected IEnvValueDao envValueDao = null;
	protected IScriptService scriptService = null;

	/**
	 * Each collaborator comes from its own getInstance, so building an instance makes no queries
	 * and opens no connections.
	 */
	protected SubNotifyMail() {
		mailNotifyDao = MailNotifyDaoImpl.getInstance();
		qnaProcessDao = QnaProcessDaoImpl.getInstance();
		envValueDao = EnvValueDaoImpl.getInstance();
		scriptService = ScriptServiceImpl.getInstance();
	}

	public static SubNotifyMail getInstance() {
		if (singleton == null) {
			singleton = new SubNotifyMail();
		}
		return singleton;
	}

    /**
     * Prefixes the message with the domain, so domain "D01" and "No notify mail." log "D[D01] No
     * notify mail.".
     */
    protected void print(String domainId, String msg) {

        logger.info(LP.NOTE, new StringBuilder("D[").append(domainId).append("] ").append(msg).toString());
    }

	/**
	 * Steps run in order: batch size, pending rows, required SMTP settings, default template,
	 * connect, then one send per row; a failed lookup or connection ends the run early.
	 */
	public void sendByDomainId(String domainId) throws JobExecutionException {

		try {
			// 한번 전송 대수 얻어오기
			EnvValue envValue = envValueDao.selectByPK("QNA_SMTP_SEND_COUNT", domainId);
			// DEFAULT_SENDMAIL_COUNT is the fallback, and the result caps the rows this run loads
			// through setMaxCount.
			int iSmtpSendCount = MailUtil.getEnvInt(envValue, MailPublic.DEFAULT_SENDMAIL_COUNT);

			// 전송 건 얻어오기
			SearchMailNotify condition = new SearchMailNotify();
			condition.setDomainId(domainId);
			condition.setActionStatus("WAITS");
			condition.setMaxCount(iSmtpSendCount);
			List mailList = mailNotifyDao.selectByCondition(condition);

			// 전송 건이 없으면 Return
			if (mailList == null || mailList.size() == 0) {
				print(domainId, "No notify mail.");
				return;
			}
			print(domainId, new StringBuilder("Notify Mail Count : ").append(mailList.size()).toString());

			// SMTP IP Value 구하기
			envValue = envValueDao.selectByPK("QNA_SMTP_IP", domainId);
			// IP, port, auth flag and sender email must exist and be non-blank or the run stops
			// before connecting; sender name, user, password and SSL flag are not verified and
			// fall back to the defaults passed here.
			if (!verifyEnv(envValue, "QNA_SMTP_IP", domainId)) {
				return;
			}
			String strSmtpIp = MailUtil.getEnvStr(envValue, "");

			// SMTP PORT Value 구하기
			envValue = envValueDao.selectByPK("QNA_SMTP_PORT", domainId);
			if (!verifyEnv(envValue, "QNA_SMTP_PORT", domainId)) {
				return;
			}
			int iSmtpPort = MailUtil.getEnvInt(envValue, 25);

			// SMTP 인증사용여부 Value 구하기
			envValue = envValueDao.selectByPK("QNA_SMTP_AUTHORITY_USE_FLAG", domainId);
			if (!verifyEnv(envValue, "QNA_SMTP_AUTHORITY_USE_FLAG", domainId)) {
				return;
			}
			String strSmtpAuth = MailUtil.getEnvStr(envValue, "N");

			// SMTP EMAIL Value 구하기
			envValue = envValueDao.selectByPK("QNA_SMTP_EMAIL", domainId);
			if (!verifyEnv(envValue, "QNA_SMTP_EMAIL", domainId)) {
				return;
			}
			String strSmtpEmail = MailUtil.getEnvStr(envValue, "");

			// SMTP SENDER Value 구하기
			envValue = envValueDao.selectByPK("QNA_SMTP_SENDER_NAME", domainId);
			String strSmtpSenderName = MailUtil.getEnvStr(envValue, "");

			// SMTP USER Value 구하기
			envValue = envValueDao.selectByPK("QNA_SMTP_USER", domainId);
			String strSmtpUser = MailUtil.getEnvStr(envValue, "");

			// SMTP PASSWORD Value 구하기
			envValue = envValueDao.selectByPK("QNA_SMTP_PASSWORD", domainId);
			String strSmtpPassword = MailUtil.getEnvStr(envValue, "");

			// SMTP SSL 사용여부
			envValue = envValueDao.selectByPK("QNA_SMTP_SSL_USE_FLAG", domainId);
			String strSmtpSslUseFlag = MailUtil.getEnvStr(envValue, "N");

			// Nofify Template 가져오기
			HashMap hDomainTemplate = MailUtil.selectSystemTemplate(domainId, "SVQNA", "TNOTIFY");
			// A default template is required even when every row names its own, because it is the
			// fallback for rows whose template cannot be loaded.
			if (!"SUCCESS".equals(hDomainTemplate.get("RETURN"))) {
				print(domainId, "Error : No domain basic notify template");
				return;
			}
			// ----------------------------------------------------------------------
			// 메일 전송
			// ----------------------------------------------------------------------
			SMTPSender smtpSender = new SMTPSender();
			try {
				smtpSender.setHost(strSmtpIp);
				smtpSender.setPort(iSmtpPort);
				smtpSender.setUserPass(strSmtpUser, strSmtpPassword);
				// Only "Y", in any letter case, turns the option on; "N", blank or any other value
				// leaves it off.
				if ("Y".equalsIgnoreCase(strSmtpAuth)) {
					smtpSender.setAuthFlag(true);
				} else {
					smtpSender.setAuthFlag(false);
				}
				if ("Y".equalsIgnoreCase(strSmtpSslUseFlag)) {
					smtpSender.setSslFlag(true);
				} else {
					smtpSender.setSslFlag(false);
				}

				print(domainId, "SMTP server connecting...");
				print(domainId, new StringBuilder("host : ").append(strSmtpIp).append(",").append(iSmtpPort).toString());

				// Returning here still runs the finally block, so disconnect is attempted even
				// after a failed connect.
				if (!smtpSender.connect()) {
					print(domainId, "SMTP server connect fail.");
					return;
				}
				print(domainId, "SMTP server connected.");

				for (int k = 0; k < mailList.size(); k++) {

					// The connection is probed before every message; on failure the rows not yet
					// reached are left untouched in WAITS status for a later run.
					if (!smtpSender.sendNOOP()) {
						print(domainId, "Send NOOP fail.");
						return;
					}

					MailNotify mailNotify = (MailNotify) mailList.get(k);

					// Qna_Proc는 정보 가져옴
					QnaProcess qnaProcess = qnaProcessDao.selectByPK(mailNotify.getQnaId(), 0);

					// -------------------------------------------------------------------------------------
					// Status 설정
					// -------------------------------------------------------------------------------------
					String strCurrDate = DateUtil.getCurrDateTimeStamp();

					// 1. 전송시도 수행
					mailNotify.setUpdatedDate(strCurrDate);
					// The row leaves WAITS before the send is attempted, so the WAITS query will
					// not select it again, whether this send succeeds or fails.
					mailNotify.setActionStatus("CLOSE");
					mailNotifyDao.updateActionStatus(mailNotify);

					// A missing Q&A record leaves no address or script data, so the row is
					// recorded as AFAIL and the loop moves on.
					if (qnaProcess == null) {
						print(domainId, new StringBuilder("#Notify qna not found : ").append(mailNotify.getQnaId()).toString());
						mailNotify.setMailActionResult("AFAIL");
						try {
							mailNotifyDao.updateMailActionResult(mailNotify);
						} catch (SQLException se3) {
							logger.error(LP.EXCEPTION, se3.getMessage());
						}
						continue;
					}

					// ----------------------------------------------------------------------------------
					// Template 정보 얻어오기, Notify Mail은 Template 가 지정될수 있으므로 해당 도메인에서 해당 템
					// 플릿으로 동작 시킨다.
					// ----------------------------------------------------------------------------------
					String strMailTitle = "";
					String strMailContents = "";
					String strDomainTemplateId = (String) hDomainTemplate.get("TEMPLATE_ID");
					// A null, empty or domain-default template id uses the domain template; any
					// other id is loaded, and if that load does not return SUCCESS the domain
					// template is used instead.
					if (mailNotify.getTemplateId() == null || mailNotify.getTemplateId().length() == 0
							|| mailNotify.getTemplateId().equals(strDomainTemplateId)) {
						strMailTitle = (String) hDomainTemplate.get("TITLE");
						strMailContents = (String) hDomainTemplate.get("CONTENTS");
					} else {
						HashMap tempMap = MailUtil.selectTemplateInfo(mailNotify.getTemplateId(), domainId);
						if ("SUCCESS".equals(tempMap.get("RETURN"))) {
							strMailTitle = (String) tempMap.get("TITLE");
							strMailContents = (String) tempMap.get("CONTENTS");
						} else {
							strMailTitle = (String) hDomainTemplate.get("TITLE");
							strMailContents = (String) hDomainTemplate.get("CONTENTS");
						}
					}

					// 3. 스크립트 수행
					strMailTitle = scriptService.translateQnaScript(qnaProcess.getQnaId(), 0, strMailTitle);
					strMailContents = scriptService.translateQnaScript(qnaProcess.getQnaId(), 0, strMailContents);

					print(domainId, new StringBuilder("#Notify Mail >>> ").append(qnaProcess.getQnaId()).toString());
					print(domainId, new StringBuilder("#Title  = ").append(strMailTitle).toString());

					// 4. 메일 전송시작
					SMTPItem smtpItem = new SMTPItem();
					smtpItem.setCharset("UTF-8");
					smtpItem.setContent(strMailContents);
					smtpItem.setFromAddress(strSmtpEmail);
					smtpItem.setFromName(strSmtpSenderName);
					smtpItem.setTitle(strMailTitle);
					smtpItem.addTo(qnaProcess.getEmail());
					smtpItem.addXheaders("X-ENOMIX-RETURN", "ENOMIX-NOTIFY");
					smtpSender.setSendMessage(smtpItem);

					// checkEmail runs first, so an invalid address never reaches sendMessages and
					// the row is recorded as AFAIL.
					if (MailUtil.checkEmail(qnaProcess.getEmail()) && smtpSender.sendMessages()) {
						print(domainId, new StringBuilder("#Notify email sent : ").append(qnaProcess.getQnaId())
								.append(" : ").append(qnaProcess.getEmail()).toString());
						mailNotify.setMailActionResult("ASEND");
						mailNotify.setUpdatedDate(strCurrDate);
						try {
							mailNotifyDao.updateMailActionResult(mailNotify);
						} catch (SQLException se1) {
							logger.error(LP.EXCEPTION, se1.getMessage());
						}
					} else {
						print(domainId, new StringBuilder("#Notify email send fail : ").append(qnaProcess.getQnaId())
								.append(" : ").append(qnaProcess.getEmail()).toString());
						mailNotify.setMailActionResult("AFAIL");
						mailNotify.setUpdatedDate(strCurrDate);
						try {
							mailNotifyDao.updateMailActionResult(mailNotify);
						} catch (SQLException se2) {
							logger.error(LP.EXCEPTION, se2.getMessage());
						}
					}
				}
			} finally {
				// Runs on every exit after the sender is built: normal end, early returns, and
				// exceptions.
				if (!smtpSender.disconnect()) {
					print(domainId, "Mail server disconnect fail");
				}
			}
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e.getMessage());
		}
	}

	/**
	 * Returns false when the value is missing or blank after trimming, so "   " logs "Wrong env"
	 * while null logs "No env"; nodeId is used only as the log prefix.
	 */
	protected boolean verifyEnv(EnvValue envValue, String envId, String nodeId) {

		if (envValue == null) {
			print(nodeId, new StringBuilder("No env '").append(envId).append("'").toString());
			return false;
		}
		String strTemp = StringUtil.defaultString(envValue.getEnvValue()).trim();
		if (strTemp.length() == 0) {
			print(nodeId, new StringBuilder("Wrong env '").append(envId).append("'").toString());
			return false;
		}
		return true;
	}

}
