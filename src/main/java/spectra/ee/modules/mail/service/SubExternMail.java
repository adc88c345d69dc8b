/*
 * Forwards pending QnA process entries of one domain to their external accounts by mail.
 * sendByDomainId selects up to the configured send count of process rows in WAITS status for one
 * fixed extern channel, reads the SMTP settings and the attachment directory, opens one SMTP
 * session and walks the rows. For each row it fills the domain's system extern template through
 * the script service, closes both the QnA and the process row, and looks up the extern record and
 * its account. It then attaches the question and answer files that exist on disk, sends, and
 * writes ASEND or AFAIL to both rows. Every Exception is caught and logged, and disconnect runs in
 * a finally block.
 */
package spectra.ee.modules.mail.service;

import java.util.HashMap;
import java.util.List;

import org.quartz.JobExecutionException;

import spectra.base.BaseConfig;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.FileUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.apps.extern.model.ExternAccount;
import spectra.ee.commons.common.model.Attach;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.mail.model.SearchQnaProcess;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.commons.qna.model.QnaExtern;
import spectra.ee.commons.qna.model.QnaProcess;
import spectra.ee.modules.common.dao.IAttachDao;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.IExternAccountDao;
import spectra.ee.modules.common.dao.IQnaDao;
import spectra.ee.modules.common.dao.IQnaExternDao;
import spectra.ee.modules.common.dao.IQnaProcessDao;
import spectra.ee.modules.common.dao.ibatis.AttachDaoImpl;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.ExternAccountDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaExternDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaProcessDaoImpl;
import spectra.ee.modules.mail.MailPublic;
import spectra.ee.modules.mail.core.SMTPItem;
import spectra.ee.modules.mail.core.SMTPSender;

public class SubExternMail
{
	private static SubExternMail singleton = null;
	private static Logger logger = Logger.getLoggerInstance(SubExternMail.class.getName());

	//dao
	protected IQnaDao qnaDao = null;
	protected IQnaProcessDao qnaProcessDao = null;
	protected IQnaExternDao qnaExternDao = null;
	protected IExternAccountDao externAccountDao = null;
	protected IEnvValueDao envValueDao = null;
	protected IAttachDao attachDao = null;

	protected IScriptService scriptService = null;

	/**
	 * Fetches each DAO and the script service once; every run of sendByDomainId uses these fields.
	 */
	protected SubExternMail()
	{
		this.qnaDao = QnaDaoImpl.getInstance();
		this.qnaProcessDao = QnaProcessDaoImpl.getInstance();
		this.qnaExternDao = QnaExternDaoImpl.getInstance();
		this.externAccountDao = ExternAccountDaoImpl.getInstance();
		this.envValueDao = EnvValueDaoImpl.getInstance();
		this.attachDao = AttachDaoImpl.getInstance();
		this.scriptService = ScriptServiceImpl.getInstance();
	}

	/**
	 * Builds the instance on the first call and hands back that same object afterwards.
	 */
	public static SubExternMail getInstance()
	{
		if ( singleton == null )
		{
			singleton = new SubExternMail();
		}

		return singleton;
	}

	/**
	 * Adds a D[domain] prefix to the message before logging it at info level.
	 */
	protected void print(String domainId, String msg)
	{
		logger.info(LP.NOTE, new StringBuilder("D[").append(domainId).append("] ").append(msg).toString());
	}

	/**
	 * Every Exception in the body, including SQL errors from the result updates, ends in the outer
	 * catch, so callers never get a JobExecutionException from here.
	 */
	public void sendByDomainId(final String domainId) throws JobExecutionException
	{
		try
		{
			EnvValue envValue = this.envValueDao.selectByPK("QNA_SMTP_SEND_COUNT", domainId);
			int iSmtpSendCount = MailUtil.getEnvInt(envValue, MailPublic.DEFAULT_SENDMAIL_COUNT);

			//----------------------------------------------------------------------------------------------------------
			//SMTP
			//----------------------------------------------------------------------------------------------------------
			//1.get mail list
			SearchQnaProcess condition = new SearchQnaProcess();
			condition.setDomainId(domainId);
			condition.setActionStatus("WAITS");
			// Only process rows for this extern channel id are selected.
			condition.setExternChannelId("CHNL0000000099");
			condition.setMaxCount(iSmtpSendCount);
			List processList = this.qnaProcessDao.selectForExtern(condition);
			// With no rows the method returns before any setting is read or any connection is
			// opened.
			if (processList == null || processList.size() == 0)
			{
				print(domainId, "No Extern mail.");
				return;
			}
			print(domainId, new StringBuilder("Extern Mail Count : ").append(processList.size()).toString());

			//2.verify Env Values
			envValue = this.envValueDao.selectByPK("QNA_SMTP_IP", domainId);
			// Host, port, auth flag and sender address are required; a missing or blank one stops
			// the run before connecting, leaving the rows in WAITS.
			if (verifyEnv(envValue, "QNA_SMTP_IP", domainId) == false)
			{
				return;
			}
			String strSmtpIp = MailUtil.getEnvStr(envValue, "");

			envValue = this.envValueDao.selectByPK("QNA_SMTP_PORT", domainId);
			if (verifyEnv(envValue, "QNA_SMTP_PORT", domainId) == false)
			{
				return;
			}
			final int iSmtpPort = MailUtil.getEnvInt(envValue, 25);

			envValue = this.envValueDao.selectByPK("QNA_SMTP_AUTHORITY_USE_FLAG", domainId);
			if (verifyEnv(envValue, "QNA_SMTP_AUTHORITY_USE_FLAG", domainId) == false)
			{
				return;
			}
			final String strSmtpAuth = MailUtil.getEnvStr(envValue, "N");

			envValue = this.envValueDao.selectByPK("QNA_SMTP_EMAIL", domainId);
			if (verifyEnv(envValue, "QNA_SMTP_EMAIL", domainId) == false)
			{
				return;
			}
			String strSmtpEmail = MailUtil.getEnvStr(envValue, "");

			envValue = this.envValueDao.selectByPK("QNA_SMTP_SENDER_NAME", domainId);
			String strSmtpSenderName = MailUtil.getEnvStr(envValue, "");

			envValue = this.envValueDao.selectByPK("QNA_SMTP_USER", domainId);
			String strSmtpUser = MailUtil.getEnvStr(envValue, "");

			envValue = this.envValueDao.selectByPK("QNA_SMTP_PASSWORD", domainId);
			String strSmtpPass = MailUtil.getEnvStr(envValue, "");

			envValue = this.envValueDao.selectByPK("QNA_SMTP_SSL_USE_FLAG", domainId);
			String strSmtpSslUseFlag = MailUtil.getEnvStr(envValue, "N");

			//attachment directory, falls back to the data file home
			String strAttachPath = null;
			envValue = this.envValueDao.selectByPK("COM_ATTACH_DIR", domainId);
			// A missing or blank attachment setting is not fatal: verifyEnv still logs it, and the
			// path falls back to the trimmed data file home plus /attach, e.g. /data gives
			// /data/attach.
			if (verifyEnv(envValue, "COM_ATTACH_DIR", domainId) == false)
			{
				strAttachPath = new StringBuilder(StringUtil.defaultString(BaseConfig.getString("DIR_DATAFILE_HOME")).trim()).append("/attach").toString();
			}
			else
			{
				// No separator is added later, so each attachment's own path is appended as is,
				// e.g. /files and /q1/a.txt give /files/q1/a.txt.
				strAttachPath = StringUtil.defaultString(envValue.getEnvValue()).trim();
			}

			//4.Create SMTP Sender Instance
			//4.1.connect smtp server
			SMTPSender smtpSender = new SMTPSender();
			try
			{
				smtpSender.setHost(strSmtpIp);
				smtpSender.setPort(iSmtpPort);
				smtpSender.setUserPass(strSmtpUser, strSmtpPass);

				if ("Y".equalsIgnoreCase(strSmtpAuth))
				{
					smtpSender.setAuthFlag(true);
				}
				else
				{
					smtpSender.setAuthFlag(false);
				}

				if ("Y".equalsIgnoreCase(strSmtpSslUseFlag))
				{
					smtpSender.setSslFlag(true);
				}
				else
				{
					smtpSender.setSslFlag(false);
				}

				print(domainId, "SMTP server connecting...");
				print(domainId, new StringBuilder("host : ").append(strSmtpIp).append(",").append(iSmtpPort).toString());
				// A failed connect returns through the finally block, which still calls
				// disconnect.
				if (smtpSender.connect() == false)
				{
					print(domainId, "SMTP server connect fail.");
					return;
				}
				print(domainId, "SMTP server connected.");

				//5.send mail...
				List questionAttachList = null;
				List answerAttachList = null;
				String strCurrDate;
				QnaProcess qnaProcess = null;
				Qna qna = null;
				QnaExtern qnaExtern = null;
				for(int k=0; k<processList.size(); k++)
				{
					// The session is probed before each row; on failure the method returns, and
					// this row and all later ones keep WAITS.
					if (smtpSender.sendNOOP() == false)
					{
						//escape, SMTP Session is disconnected
						print(domainId, "send NOOP fail.");
						return;
					}

					strCurrDate = DateUtil.getCurrDateTimeStamp();

					// An exception from any step for this row ends the whole loop through the
					// finally block and the outer catch, so later rows wait for the next run.
					qnaProcess = (QnaProcess)processList.get(k);

					qna = this.qnaDao.selectByPK(qnaProcess.getQnaId());

					// The template is looked up per row with the row's own domain id; if it is not
					// found the row is only logged and left untouched, so it stays in WAITS and is
					// selected again on the next run.
					HashMap templateMap = MailUtil.selectSystemTemplate(qnaProcess.getDomainId(), "SVQNA", "TEXTERN");
					if ( "SUCCESS".equals(templateMap.get("RETURN")) == false)
					{
						print(domainId, "Error : No domain basic extern template");
					}
					else
					{
						String templateContents = (String) templateMap.get("CONTENTS");
	
						templateContents = this.scriptService.translateQnaScript(qnaProcess.getQnaId(), qnaProcess.getProcessSeq(), templateContents);
						
	
						//6.attachment
						questionAttachList = this.attachDao.selectByKbIdProcessSeq(qnaProcess.getQnaId(), 0);
						answerAttachList = this.attachDao.selectByKbIdProcessSeq(qnaProcess.getQnaId(), qnaProcess.getProcessSeq());
	
						//7.update action_status=CLOSE
						//qna
						qna.setUpdatedDate(strCurrDate);
						qna.setActionStatus("CLOSE");
						this.qnaDao.updateActionStatus(qna);
	
						//qnaProcess
						qnaProcess.setUpdatedDate(strCurrDate);
						qnaProcess.setActionStatus("CLOSE");
			            this.qnaProcessDao.updateActionStatus(qnaProcess);
	
						//8.get extern qna
						qnaExtern = this.qnaExternDao.selectByPK(qnaProcess.getQnaId(), qnaProcess.getProcessSeq());
						// Without an extern record the row stays closed and no mail result is
						// written.
						if (qnaExtern == null)
						{
							//escape.
							print(domainId, new StringBuilder("[").append(qnaProcess.getQnaId()).append("] t_qna_extern has no data.").toString());
						}
						else
						{
							ExternAccount externAccount = this.externAccountDao.selectByPK(qnaExtern.getExternAccountId());
	
							//exec
							print(domainId, new StringBuilder("#Extern Mail >>> ").append(qna.getQnaId()).toString());
							print(domainId, new StringBuilder("#Title  = ").append(qnaProcess.getTitle()).toString());
	
							SMTPItem smtpItem = new SMTPItem();
	
							smtpItem.setCharset("UTF-8");
							smtpItem.setContent(templateContents);
							smtpItem.setFromAddress(strSmtpEmail);
							smtpItem.setFromName(strSmtpSenderName);
							smtpItem.setTitle(qnaProcess.getTitle());
							// The recipient is the extern account's address, not the process row's
							// email, which is only logged.
							smtpItem.addTo(externAccount.getAccountEmail());
	
							//X-Header
							smtpItem.addXheaders("X-ENOMIX-RETURN", "ENOMIX-EXTERNAL");
			
							//add attachment
							Attach attach = null;
							String strFileName, strFilePath;
							//.question attach
							for(int n=0; n<questionAttachList.size(); n++)
							{
								attach = (Attach)questionAttachList.get(n);
								strFilePath = new StringBuilder(strAttachPath).append(attach.getAttachPath()).toString();
								// Only files found on disk are attached, but the log line is
								// written for every attachment; the QUESTION_ and ANSWER_ prefixes
								// keep same-named files apart, e.g. a.txt becomes QUESTION_a.txt
								// and ANSWER_a.txt.
								if (FileUtil.existFile(strFilePath) == true)
								{
									strFileName = new StringBuilder("QUESTION_").append(attach.getAttachName()).toString();
									smtpItem.addAttach(strFileName, strFilePath);
								}
								print(domainId, new StringBuilder("#Question Attachment : ").append(attach.getAttachName()).toString());
							}
							//.answer attach
							for(int n=0; n<answerAttachList.size(); n++)
							{
								attach = (Attach)answerAttachList.get(n);
								strFilePath = new StringBuilder(strAttachPath).append(attach.getAttachPath()).toString();
								if (FileUtil.existFile(strFilePath) == true)
								{
									strFileName = new StringBuilder("ANSWER_").append(attach.getAttachName()).toString();
									smtpItem.addAttach(strFileName, strFilePath);
								}
								print(domainId, new StringBuilder("#Answer Attachment : ").append(attach.getAttachName()).toString());
							}
							
							smtpSender.setSendMessage(smtpItem);
							if (smtpSender.sendMessages() == true)
							{
								print(domainId, new StringBuilder("#Extern mail sent : ").append(qnaProcess.getEmail()).append(" : ").append(externAccount.getAccountEmail()).toString());
	
								// The result goes to both the QnA and the process row; unlike the
								// CLOSE step no updated date is set, and unlike the alarm sender a
								// failed update here is not caught locally.
								qna.setMailActionResult("ASEND");
								this.qnaDao.updateMailActionResult(qna);

								qnaProcess.setMailActionResult("ASEND");
								this.qnaProcessDao.updateMailActionResult(qnaProcess);
							}
							else
							{
								print(domainId, new StringBuilder("#Extern mail fail : ").append(qnaProcess.getEmail()).append(" : ").append(externAccount.getAccountEmail()).toString());
	
								qna.setMailActionResult("AFAIL");
								this.qnaDao.updateMailActionResult(qna);
	
								qnaProcess.setMailActionResult("AFAIL");
								this.qnaProcessDao.updateMailActionResult(qnaProcess);
							}							
						}
					}
				}
			}
			finally
			{
				// Runs on every exit from the inner try, including the returns after a failed
				// connect or NOOP.
				if (smtpSender.disconnect() == false)
				{
					print(domainId, "Mail server disconnect fail");
				}
			}
		}
		catch(Exception e)
		{
			logger.error(LP.EXCEPTION, e.getMessage());
		}
	}

	/**
	 * Returns false with a "No env" log for a missing setting or a "Wrong env" log for a blank
	 * one; nodeId is only the log prefix.
	 */
	protected boolean verifyEnv(EnvValue envValue, String envId, String nodeId)
	{
		if (envValue == null)
		{
			print(nodeId, new StringBuilder("No env '").append(envId).append("'").toString());
			return false;
		}
		String strTemp = StringUtil.defaultString(envValue.getEnvValue()).trim();
		if (strTemp.length() == 0)
		{
			print(nodeId, new StringBuilder("Wrong env '").append(envId).append("'").toString());
			return false;
		}

		return true;
	}
}
