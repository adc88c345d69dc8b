/*
 * Quartz job that mails one monitoring message to every account of a domain that is set up for
 * monitor mail. execute takes DOMAIN_ID from the job data map and hands it to executeByDomainId.
 * That method loads the account ids, reads the domain's SMTP settings from env values and renders
 * the system monitor template once through the script service. It then opens one SMTP connection
 * and sends a separate message to each account. Missing required settings, a missing template or a
 * failed connect end the run early with a log line, and exceptions are logged rather than
 * rethrown.
 */
package spectra.ee.modules.mail.service;

import java.util.HashMap;
import java.util.List;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.modules.common.dao.IAccountDao;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.INodeAccountRelDao;
import spectra.ee.modules.common.dao.ibatis.AccountDaoImpl;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.NodeAccountRelDaoImpl;
import spectra.ee.modules.mail.core.SMTPItem;
import spectra.ee.modules.mail.core.SMTPSender;

/**
 * As a StatefulJob, it is never run by Quartz twice at the same time for the same job detail.
 */
public class MonitorMailSender implements StatefulJob {
    private static Logger logger = Logger.getLoggerInstance(MonitorMailSender.class.getName());

    protected INodeAccountRelDao nodeAccountRelDao = null;
    protected IEnvValueDao envValueDao = null;
    protected IScriptService scriptService = null;
    protected IAccountDao accountDao = null;
    
    /**
     * The public no-argument constructor lets Quartz instantiate the job itself, so all
     * collaborators are fetched here as singletons.
     */
    public MonitorMailSender() {
        nodeAccountRelDao = NodeAccountRelDaoImpl.getInstance();
        envValueDao = EnvValueDaoImpl.getInstance();
        
        scriptService = ScriptServiceImpl.getInstance();
        accountDao = AccountDaoImpl.getInstance();
    }

    /**
     * Prefixes every note with the domain id, e.g. "D[d1] No account.".
     */
    protected void print(String domainId, String msg) {
        logger.info(LP.NOTE, "D[" + domainId + "] " + msg);
    }
    
    @Override
    public void execute(JobExecutionContext context)
            throws JobExecutionException {
        JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
        // JobDataMap.getString returns null for a missing key, and that null is then passed on as
        // the domain id.
        String strDomainId = jobDataMap.getString("DOMAIN_ID");
        
        executeByDomainId(strDomainId);
    }
    
    /**
     * Public, so a single domain can also be processed directly without a Quartz context.
     */
    public void executeByDomainId(String domainId)
            throws JobExecutionException {
        logger.info(LP.BEGIN);
        
        try {
            List accountList = nodeAccountRelDao.selectAccountListForMonitorMailByDomainId(domainId);
            if (accountList == null || accountList.size() == 0) {
                print(domainId, "No account.");
                return;
            }
            print(domainId, "Monitor Mail Count : " + accountList.size());
            
            EnvValue envValue = null;
            
            // IP, port, auth flag and sender email must be present and non-blank, which verifyEnv
            // checks before each value is read. Because of that check, the fallbacks passed to
            // MailUtil for these four are never used.
            envValue = envValueDao.selectByPK("QNA_SMTP_IP", domainId);
            if (!verifyEnv(envValue, "QNA_SMTP_IP", domainId)) return;
            String strSmtpIp = MailUtil.getEnvStr(envValue, "");
            
            envValue = envValueDao.selectByPK("QNA_SMTP_PORT", domainId);
            if (!verifyEnv(envValue, "QNA_SMTP_PORT", domainId)) return;
            // A non-numeric port makes getEnvInt throw. The outer catch logs it, and the run ends
            // before any connection is made.
            int iSmtpPort = MailUtil.getEnvInt(envValue, 25);
            
            envValue = envValueDao.selectByPK("QNA_SMTP_AUTHORITY_USE_FLAG", domainId);
            if (!verifyEnv(envValue, "QNA_SMTP_AUTHORITY_USE_FLAG", domainId)) return;
            String strSmtpAuth = MailUtil.getEnvStr(envValue, "N");
            
            envValue = envValueDao.selectByPK("QNA_SMTP_EMAIL", domainId);
            if (!verifyEnv(envValue, "QNA_SMTP_EMAIL", domainId)) return;
            String strSmtpEmail = MailUtil.getEnvStr(envValue, "");
            
            // Sender name, user, password and SSL flag are optional; a missing or blank value
            // becomes "" or "N".
            envValue = envValueDao.selectByPK("QNA_SMTP_SENDER_NAME", domainId);
            String strSmtpSenderName = MailUtil.getEnvStr(envValue, "");
            
            envValue = envValueDao.selectByPK("QNA_SMTP_USER", domainId);
            String strSmtpUser = MailUtil.getEnvStr(envValue, "");
            
            envValue = envValueDao.selectByPK("QNA_SMTP_PASSWORD", domainId);
            String strSmtpPass = MailUtil.getEnvStr(envValue, "");
            
            envValue = envValueDao.selectByPK("QNA_SMTP_SSL_USE_FLAG", domainId);
            String strSmtpSslUseFlag = MailUtil.getEnvStr(envValue, "N");
            
            String strTemplateTitle = "";
            String strTemplateContents = "";
            
            
            // The template is loaded and rendered once per run, so every account receives the same
            // title and body.
            HashMap tempMap = MailUtil.selectSystemTemplate(domainId, "SVQNA", "TMONITR");
            if (!"SUCCESS".equals(tempMap.get("RETURN"))) {
                print(domainId, "No monitor mail system template!");
                return;
            }
            strTemplateTitle = (String) tempMap.get("TITLE");
            strTemplateContents = (String) tempMap.get("CONTENTS");
            strTemplateContents = scriptService.translateQnaMonitorScript(domainId, strTemplateContents);
            
            SMTPSender smtpSender = new SMTPSender();
            // The inner try/finally ensures disconnect is attempted whenever the sender exists,
            // including after a failed connect or an exception inside the loop.
            try {
                smtpSender.setHost(strSmtpIp);
                smtpSender.setPort(iSmtpPort);
                smtpSender.setUserPass(strSmtpUser, strSmtpPass);
                // Only "Y", in either letter case, turns authentication on; any other value,
                // including the fallback "N", turns it off. Credentials are set either way.
                if ("Y".equalsIgnoreCase(strSmtpAuth)) {
                    smtpSender.setAuthFlag(true);
                }
                else {
                    smtpSender.setAuthFlag(false);
                }
                
                if ("Y".equalsIgnoreCase(strSmtpSslUseFlag)) {
                    smtpSender.setSslFlag(true);
                }
                else {
                    smtpSender.setSslFlag(false);
                }
                
                print(domainId, "SMTP server connecting...");
                print(domainId, "host : " + strSmtpIp + "," + iSmtpPort);
                if (!smtpSender.connect()) {
                    print(domainId, "SMTP server connect fail.");
                    return;
                }
                print(domainId, "SMTP server connected.");
                
                // A NOOP goes out before each message. The first NOOP failure stops the loop, so
                // the remaining accounts get no mail in this run.
                for (int k = 0; k < accountList.size(); k++) {
                    // NOOP
                    if (!smtpSender.sendNOOP()) {
                        print(domainId, "Send NOOP fail.");
                        break;
                    }
                    
                    String strAccountId = (String) accountList.get(k);
                    Account account = accountDao.selectByPK(strAccountId);
                    // A null email is replaced by an empty string before it is used as the
                    // recipient.
                    String accountEmail = StringUtil.defaultString(account.getEmail(), "");
                    
                    print(domainId, "Monitor Mail >>>");
                    print(domainId, "#To = " + strAccountId + " : " + accountEmail);
                    // send mail
                    SMTPItem smtpItem = new SMTPItem();
                    smtpItem.setCharset("UTF-8");
                    smtpItem.setContent(strTemplateContents);
                    smtpItem.setFromAddress(strSmtpEmail);
                    smtpItem.setFromName(strSmtpSenderName);
                    smtpItem.setTitle(strTemplateTitle);
                    smtpItem.addTo(accountEmail);
                    smtpItem.addXheaders("X-ENOMIX-RETURN", "ENOMIX-MONITOR");
                    // Each iteration builds a fresh SMTPItem and installs it as the message. A
                    // failed send is only logged, and the loop moves on to the next account.
                    smtpSender.setSendMessage(smtpItem);
                    if (smtpSender.sendMessages()) {
                        print(domainId, "Monitor mail sent : " + strAccountId);
                    }
                    else {
                        print(domainId, "Monitor mail fail");
                    }
                }
            }
            finally {
                if (!smtpSender.disconnect()) {
                    print(domainId, "Mail server disconnect fail");
                }
            }
        } catch (Exception e) {
            // Every exception ends here, so Quartz never receives a JobExecutionException from
            // this method.
            logger.error(LP.EXCEPTION, e.getMessage());
        }
        logger.info(LP.END);
    }
    
    /**
     * Logs "No env" and returns false for a missing row, or logs "Wrong env" for a value that is
     * empty after trimming (e.g. "  " fails). nodeId is used only in the log prefix.
     */
    protected boolean verifyEnv(EnvValue envValue, String envId, String nodeId) {
        if (envValue == null) {
            print(nodeId, "No env '" + envId + "'");
            return false;
        }
        String strTemp = StringUtil.defaultString(envValue.getEnvValue()).trim();
        if (strTemp.length() == 0) {
            print(nodeId, "Wrong env '" + envId + "'");
            return false;
        }
        return true;
    }
}
