/*
 * Sends the pending alarm mails of one domain in a single batch. sendByDomainId loads up to the
 * domain's configured send count of alarm rows in WAITS status, checks and reads the SMTP
 * settings, and opens one SMTP session. For each row it closes the row, builds the message from
 * the account's address and the row's template run through the script service, sends it, and
 * stores ASEND or AFAIL. Disconnect is called in a finally block, and every Exception is caught
 * and logged instead of reaching the caller. The DAOs and script service are fetched once into the
 * shared instance.
 */
package spectra.ee.modules.mail.service;

import java.sql.SQLException;
import java.util.List;

import org.quartz.JobExecutionException;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.apps.template.model.Template;
import spectra.ee.commons.apps.template.model.TemplateContents;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.mail.model.MailAlarm;
import spectra.ee.commons.mail.model.SearchMailAlarm;
import spectra.ee.modules.common.dao.IAccountDao;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.ITemplateContentsDao;
import spectra.ee.modules.common.dao.ITemplateDao;
import spectra.ee.modules.common.dao.ibatis.AccountDaoImpl;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.TemplateContentsDaoImpl;
import spectra.ee.modules.common.dao.ibatis.TemplateDaoImpl;
import spectra.ee.modules.mail.MailPublic;
import spectra.ee.modules.mail.core.SMTPItem;
import spectra.ee.modules.mail.core.SMTPSender;
import spectra.ee.modules.mail.dao.IMailAlarmDao;
import spectra.ee.modules.mail.dao.ibatis.MailAlarmDaoImpl;

public class SubAlarmMail
{
	private static SubAlarmMail singleton = null;
	private static Logger logger = Logger.getLoggerInstance(SubAlarmMail.class.getName());

	//dao
	protected ITemplateDao templateDao = null;
	protected IMailAlarmDao mailAlarmDao = null;
	protected ITemplateContentsDao templateContentsDao = null;
	protected IEnvValueDao envValueDao = null;
	protected IScriptService scriptService = null;
	protected IAccountDao accountDao = null;
	protected SubAlarmMail()
	{
		this.templateDao = TemplateDaoImpl.getInstance();
		this.mailAlarmDao = MailAlarmDaoImpl.getInstance();
		this.templateContentsDao = TemplateContentsDaoImpl.getInstance();
		this.envValueDao = EnvValueDaoImpl.getInstance();
		this.scriptService = ScriptServiceImpl.getInstance();
		this.accountDao = AccountDaoImpl.getInstance();
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static SubAlarmMail getInstance()
	{
		if ( singleton == null )
		{
			singleton = new SubAlarmMail();
		}

		return singleton;
	}

	/**
	 * Prefixes the message with the domain, so domain D01 and "No alarm mail." are logged as
	 * "D[D01] No alarm mail.".
	 */
	protected void print(String domainId, String msg)
	{
		logger.info(LP.NOTE, new StringBuilder("D[").append(domainId).append("] ").append(msg).toString());
	}

	/**
	 * Declared to throw JobExecutionException, but the outer catch takes every Exception and only
	 * logs its message, so a failed run returns normally.
	 */
	public void sendByDomainId(final String domainId) throws JobExecutionException
	{
		try
		{
			EnvValue envValue = this.envValueDao.selectByPK("QNA_SMTP_SEND_COUNT", domainId);
			// Number of rows taken per run; MailPublic.DEFAULT_SENDMAIL_COUNT is the fallback
			// handed to MailUtil.getEnvInt.
			int iSmtpSendCount = MailUtil.getEnvInt(envValue, MailPublic.DEFAULT_SENDMAIL_COUNT);

			//----------------------------------------------------------------------------------------------------------
			//SMTP
			//----------------------------------------------------------------------------------------------------------
			//1.get mail list
			SearchMailAlarm condition = new SearchMailAlarm();
			condition.setDomainId(domainId);
			condition.setActionStatus("WAITS");
			condition.setMaxCount(iSmtpSendCount);
			List mailList = this.mailAlarmDao.selectByCondition(condition);
			// An empty batch returns before any SMTP setting is read or any connection is made.
			if (mailList == null || mailList.size() == 0)
			{
				print(domainId, "No alarm mail.");
				return;
			}
			print(domainId, new StringBuilder("Alarm Mail Count : ").append(mailList.size()).toString());

			//2.verify Env Values
			envValue = this.envValueDao.selectByPK("QNA_SMTP_IP", domainId);
			// Host, port, auth flag and sender address must be present and non-blank; if any is
			// missing the run stops before connecting and the rows keep their WAITS status.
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

			// Sender name, user, password and SSL flag are not checked and use the given defaults.
			envValue = this.envValueDao.selectByPK("QNA_SMTP_SENDER_NAME", domainId);
			String strSmtpSenderName = MailUtil.getEnvStr(envValue, "");

			envValue = this.envValueDao.selectByPK("QNA_SMTP_USER", domainId);
			String strSmtpUser = MailUtil.getEnvStr(envValue, "");

			envValue = this.envValueDao.selectByPK("QNA_SMTP_PASSWORD", domainId);
			String strSmtpPass = MailUtil.getEnvStr(envValue, "");

			envValue = this.envValueDao.selectByPK("QNA_SMTP_SSL_USE_FLAG", domainId);
			String strSmtpSslUseFlag = MailUtil.getEnvStr(envValue, "N");

			//4.Create SMTP Sender Instance
			//4.1.connect smtp server
			SMTPSender smtpSender = new SMTPSender();
			try
			{
				smtpSender.setHost(strSmtpIp);
				smtpSender.setPort(iSmtpPort);
				smtpSender.setUserPass(strSmtpUser, strSmtpPass);

				// Only Y, in either case, turns the flag on; N, an empty value or anything else
				// turns it off.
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
				// Returning here still runs the finally block, so disconnect is called even after
				// a failed connect.
				if (smtpSender.connect() == false)
				{
					print(domainId, "SMTP server connect fail.");
					return;
				}
				print(domainId, "SMTP server connected.");

				//5.send mail...
				String strAccountEmail, strTemplateTitle, strTemplateContents, strCurrDate;
				MailAlarm mailAlarm = null;
				TemplateContents tempTemplateContents = null;
				Account account = null;
				Template template = null;
				List tempList = null;
				for(int k=0; k<mailList.size(); k++)
				{
					// The session is probed before each row; on failure the method returns before
					// this row is closed, so it and all later rows keep WAITS.
					if (smtpSender.sendNOOP() == false)
					{
						//escape, SMTP Session is disconnected
						print(domainId, "Send NOOP fail.");
						return;
					}

					mailAlarm = (MailAlarm)mailList.get(k);

					strCurrDate = DateUtil.getCurrDateTimeStamp();

					// The row is set to CLOSE before the send is tried, so it no longer matches
					// the WAITS search condition even if the send fails or an exception ends the
					// loop.
					mailAlarm.setUpdatedDate(strCurrDate);
					mailAlarm.setActionStatus("CLOSE");
					this.mailAlarmDao.updateActionStatus(mailAlarm);

					// Any exception thrown from here on leaves the loop through the finally block
					// and the outer catch, so later rows are not sent in this run.
					account = this.accountDao.selectByPK(mailAlarm.getAccountId());
					// A null email becomes an empty recipient rather than skipping the row.
					strAccountEmail = StringUtil.defaultString(account.getEmail(), "");
					
					template = this.templateDao.selectByPK(mailAlarm.getTemplateId(), domainId);
					strTemplateTitle = template.getTitle();

					// Template parts are joined in the order the DAO returns them, e.g. "Hello "
					// and "world" give "Hello world".
					strTemplateContents = "";
					tempList = this.templateContentsDao.selectByTemplateId(mailAlarm.getTemplateId(), domainId);
					for(int j=0; j<tempList.size(); j++)
					{
						tempTemplateContents = (TemplateContents)tempList.get(j);
						strTemplateContents += tempTemplateContents.getContents();
					}

					//translate
					strTemplateContents = this.scriptService.translateQnaScript(mailAlarm.getQnaId(), mailAlarm.getProcessSeq(), strTemplateContents);

					print(domainId, new StringBuilder("#Alarm Mail >>> ").append(mailAlarm.getQnaId()).toString());
					print(domainId, new StringBuilder("#Title  = ").append(strTemplateTitle).toString());

					//exec
					SMTPItem smtpItem = new SMTPItem();
					smtpItem.setCharset("UTF-8");
					smtpItem.setContent(strTemplateContents);
					smtpItem.setFromAddress(strSmtpEmail);
					smtpItem.setFromName(strSmtpSenderName);
					smtpItem.setTitle(strTemplateTitle);
					smtpItem.addTo(strAccountEmail);

					//X-Header
					smtpItem.addXheaders("X-ENOMIX-RETURN", "ENOMIX-ALARM");

					smtpSender.setSendMessage(smtpItem);
					// The same timestamp as the CLOSE update is stored with the result, and a
					// SQLException from that update is only logged, so the loop goes on to the
					// next row.
					if (smtpSender.sendMessages() == true)
					{
						print(domainId, new StringBuilder("#Alarm mail sent : ").append(mailAlarm.getQnaId()).append(" : ").append(strAccountEmail).toString());

						mailAlarm.setMailActionResult("ASEND");
						mailAlarm.setUpdatedDate(strCurrDate);
						try
						{
							this.mailAlarmDao.updateMailActionResult(mailAlarm);
						}
						catch(SQLException se)
						{
							logger.info(LP.NOTE, se.getMessage());
						}
					}
					else
					{
						print(domainId, new StringBuilder("#Alarm mail fail : ").append(mailAlarm.getQnaId()).append(" : ").append(strAccountEmail).toString());

						mailAlarm.setMailActionResult("AFAIL");
						mailAlarm.setUpdatedDate(strCurrDate);
						try
						{
							this.mailAlarmDao.updateMailActionResult(mailAlarm);
						}
						catch(SQLException se)
						{
							logger.info(LP.NOTE, se.getMessage());
						}
					}
				}
			}
			finally
			{
				// Runs on every exit from the inner try, including the early returns after a
				// failed connect or NOOP.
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
	 * Returns false and logs "No env" when the setting row is absent, or "Wrong env" when its
	 * value is empty after trimming; nodeId only feeds the log prefix.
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
