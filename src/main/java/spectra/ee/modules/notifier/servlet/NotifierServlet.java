/*
 * Serves notifier client requests over GET or POST and dispatches on szMethodName to Login, Logout
 * or Check. Login checks the license and server address, then the stored account and its encrypted
 * password, and on success stores the account id in a cookie. Check compares that cookie with
 * szInLoginID and records the time of this request in a second cookie. It then gathers pending
 * counts through the DAO, measuring "new" items from the time recorded by the previous Check.
 * Every reply is the Notifier's toString() passed to writeExecutionResult, with runtime and SQL
 * errors reported as FAIL.
 */
package spectra.ee.modules.notifier.servlet;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import spectra.base.BaseConfig;
import spectra.base.licensemanager.Encrypt;
import spectra.base.licensemanager.LicenseManager;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.NetUtil;
import spectra.base.util.RunUtilException;
import spectra.ee.EEConfig;
import spectra.ee.commons.account.model.Account;
import spectra.ee.modules.notifier.dao.NotifierDaoImpl;
import spectra.ee.modules.notifier.model.Notifier;
import spectra.ee.modules.common.service.IEnvManager;

public class NotifierServlet extends BaseServlet {
    private static final String FQCN = NotifierServlet.class.getName();
    private static Logger logger = Logger.getLoggerInstance(FQCN);
    private static Logger loggerParam = Logger.getLoggerInstance("param."+FQCN);
    
    protected IEnvManager envManager;
    /**
     * A single static DAO instance serves every request on every servlet instance, so it is called
     * from concurrent threads.
     */
    private static NotifierDaoImpl notifierDao = new NotifierDaoImpl();

    public void setEnvManager(IEnvManager envManager) {
        this.envManager = envManager;
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{

    	logger.debug(LP.BEGIN);
    	
        String method = request.getParameter("szMethodName");
        String accountId = request.getParameter("szInLoginID");
        String password = request.getParameter("szInLoginPW");
        String updatedDate = request.getParameter("szInData");
        
        // The date is in yyyyMMdd form; appending "000000" turns a day into a start-of-day
        // timestamp for the DAO queries.
        String strCurrentDate = DateUtil.getCurrDate("yyyyMMdd");
        if( updatedDate != null && !updatedDate.equals("") ) {
        	updatedDate = updatedDate + "000000";
        }
        else {
        	try {
        		// Without szInData, the older counts cover the seven days before today.
        		updatedDate = DateUtil.calDays(strCurrentDate, -7);
        	}
        	catch( RunUtilException e1 )
        	{
        		logger.error(LP.EXCEPTION, e1);
        	}
        	updatedDate = updatedDate + "000000";
        }
        
        // Created before dispatch so that the catch blocks always have an object in which to
        // report a failure.
        Notifier notifier= new Notifier(accountId);
        String sessionId = this.getSessionId(request);
        // This value was stored by the previous Check; without the cookie, "new" counts start from
        // midnight today.
        String lastRequest = getLastRequest(request);
        if( lastRequest == null || lastRequest.equals("") ) {
        	lastRequest = strCurrentDate + "000000";
        }
        try {
	        if(method == null) {
	        
	        	logger.error("Notifier Method is Null");
	        	// A missing method name writes no body, so the client gets an empty reply.
	        	return;
	        }
	
	        else if(method.equals("Login")) {
	            notifier = accountLogin(accountId, password);
	            if(notifier.getReturnCode().equals("SUCCESS")) {
	            	// The account cookie is set only on SUCCESS; both branches write the same
	            	// result.
	            	this.setSessionId(response, accountId);
	            	super.writeExecutionResult(response, notifier.toString());
	            }
	            else {
	            	super.writeExecutionResult(response, notifier.toString());
	            }
	        }
	
	        else if(method.equals("Logout")) {
	            // Passes null as the cookie value and always reports SUCCESS, even with no prior
	            // login.
	            this.setSessionId(response, null);
	            notifier.setReturnCode("SUCCESS");
	            super.writeExecutionResult(response, notifier.toString());
	        }
	
	        else if(method.equals("Check")) {
	            // The cookie is refreshed before the session check, so even a rejected Check moves
	            // the last-request time forward; the counts below still use the earlier value read
	            // above.
	            this.setLastRequest(response, DateUtil.getCurrDateTimeStamp());
	            // Message "035" is returned when the account cookie is missing, empty or holds
	            // another account than szInLoginID.
	            if(sessionId == null || sessionId.equals("") || !sessionId.equals(accountId)) {
	            	notifier.setReturnCode("FAIL");
	            	notifier.setReturnMessage("035");
	            	super.writeExecutionResult(response, notifier.toString());
	            }
	            else {
	            	Account account = notifierDao.selectByPK(accountId);
	            	// An account that is not found is passed on with a null role.
	            	notifier = accountCheck(accountId, (account == null) ? null : account.getRoleId(), updatedDate, lastRequest);
	            	super.writeExecutionResult(response, notifier.toString());
	            }
	        }

	        else {
	        	// An unknown method name is logged and, like a null one, gets no reply body.
	        	logger.error("Notifier Method is Null");
	        }
        }
        catch(RuntimeException e)
        {
            logger.error("Notifier RuntimeException " + e.toString() );
            notifier.setReturnCode("FAIL");
            notifier.setReturnMessage(e.toString());
            super.writeExecutionResult(response, notifier.toString());
        }
        catch(SQLException e)
        {
            logger.error("Notifier SQLException " + e.toString() );
            notifier.setReturnCode("FAIL");
            notifier.setReturnMessage(e.toString());
            super.writeExecutionResult(response, notifier.toString());
        }

    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        doPost(request, response);
    }

    /**
     * Returns FAIL with a message code: "108" for a license or server-address mismatch, "100" for
     * a missing or deleted account, "104" for a locked account and "103" for a wrong password. On
     * SUCCESS the message is the URL_NOTIFIER setting and the role id is filled in.
     */
    public Notifier accountLogin(String accountId, String password)
            throws SQLException
    {
        String strMessageId = "107";
        Notifier notifier = new Notifier(accountId);
        
        LicenseManager licenseManager = LicenseManager.getInstance();
        String validServerIp = licenseManager.getServerIp();
        // The address check is skipped only when the licensed address is "*" and the license date
        // is valid; with "*" and an expired date, indexOf finds no local address and login fails
        // with "108".
        if( !"*".equals(validServerIp) || licenseManager.isValidDate() == false ) {
	        String strServerIP = NetUtil.getLocalIP();
	        // A substring match, so a licensed value naming several addresses in one string
	        // accepts any of them.
	        if (validServerIp.indexOf(strServerIP) == -1) {
	        	strMessageId = "108";
	            notifier.setReturnCode("FAIL");
		        notifier.setReturnMessage(strMessageId);
		        return notifier;
	        }
        }
        
        Account account = notifierDao.selectByPK(accountId);
        if (account != null && !"Y".equals(account.getDeleteFlag())) {
            if ("Y".equals(account.getLockFlag())) {
                strMessageId = "104";
                notifier.setReturnCode("FAIL");
	            notifier.setReturnMessage(strMessageId);
	            return notifier;
            }

            // The plain password is encrypted with the configured key and compared with the stored
            // value, so the stored password must be in the same encrypted form.
            if (account.getPassword().equals(
                    Encrypt.crypt(password, EEConfig.getEncryptKey()))) {
            	strMessageId = BaseConfig.getString("URL_NOTIFIER");
                notifier.setReturnCode("SUCCESS");
	            notifier.setReturnMessage(strMessageId);
	            notifier.setRoleId(account.getRoleId());
	            return notifier;
            }

            strMessageId = "103";
            notifier.setReturnCode("FAIL");
            notifier.setReturnMessage(strMessageId);
            return notifier;

        } else {
            strMessageId = "100";
            notifier.setReturnCode("FAIL");
            notifier.setReturnMessage(strMessageId);
            return notifier;
        }

    }


    /*
     * Collects the notification counts of the account since the given dates.
     */
    public Notifier accountCheck(String accountId, String roleId, String updatedDate, String lastRequest)
    throws SQLException
    {
        String strMessageId = "107";
        Notifier notifier = new Notifier(accountId);
        String strApprovalUseFlag = "N";

        if(notifier == null) {

            strMessageId = "fail";
            notifier.setReturnCode("FAIL");
            notifier.setReturnMessage(strMessageId);
            return notifier;
        }

        // Unanswered items counted since updatedDate, which by default starts seven days back.
        int iNotResponseCount = notifierDao.selectNotResponseCountByAccount(accountId, updatedDate);
        notifier.setNotResponseCount(iNotResponseCount);
        
        int iNewNotifierCount = notifierDao.selectNoticeCountByAccount(accountId, lastRequest);
        notifier.setNewNoticeCount(iNewNotifierCount);

        // The same DAO query as the unanswered count, but measured from lastRequest, so it counts
        // only items that arrived since the previous Check.
        int iNewRequestCount = notifierDao.selectNotResponseCountByAccount(accountId, lastRequest);
        notifier.setNewRequestCount(iNewRequestCount);
        
        // When approval use is off or unset, or the role is ACCTAGT, both approval counts are set
        // to -1 instead of being queried.
        if(strApprovalUseFlag == null || strApprovalUseFlag.equals("N") || "ACCTAGT".equals(roleId)) {
        	notifier.setAprovalRequestCount(-1);
        	notifier.setNewAprovalRequestCount(-1);
        }
        else {
	        int iAprovalRequestCount = notifierDao.selectAprovalRequestCountByAccount(accountId, updatedDate);
	        notifier.setAprovalRequestCount(iAprovalRequestCount);
	        
	        int iNewAprovalRequestCount = notifierDao.selectAprovalRequestCountByAccount(accountId, lastRequest);
	        notifier.setNewAprovalRequestCount(iNewAprovalRequestCount); 
	    }
        
        // Chat requests are counted only since lastRequest; there is no longer-range chat count.
        int iChatRequestCount = notifierDao.selectChatRequestCountByAccount(accountId, lastRequest);
        notifier.setChatRequestCount(iChatRequestCount);
        
        notifier.setRoleId(roleId);
        
        strMessageId = "success";
        notifier.setReturnCode("SUCCESS");
        notifier.setReturnMessage(strMessageId);
        return notifier;

    }

}
