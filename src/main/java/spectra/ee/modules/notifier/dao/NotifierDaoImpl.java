/*
 * iBATIS data access for account, login-session and notifier queries, implementing IAccountDao
 * over the SqlMapClient from SqlMapperNotifier. Each method runs one named statement and passes
 * its arguments as a bean, a single string or a HashMap. SQLExceptions reach the caller unchanged.
 * The four notifier count queries share one parameter shape, keyed accountId and updatedDate.
 */
package spectra.ee.modules.notifier.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperNotifier;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.account.model.LoginSession;
import spectra.ee.modules.chat.common.dao.IAccountDao;

public class NotifierDaoImpl implements IAccountDao {
    /**
     * Set only in the constructor, and every query goes through it.
     */
    SqlMapClient sqlMap = null;

    public NotifierDaoImpl() {
        this.sqlMap = SqlMapperNotifier.getSqlMapNotifierInstance();
    }
    
	/**
	 * Returns the number of rows the update reports.
	 */
	public int updateChatWorkStatusByPK(Account account) throws SQLException {
        int iResult = sqlMap.update("Account.updateChatWorkStatusByPK", account);
        return iResult;
	}

	
	public List selectChatAccountList() throws SQLException {
        List listRet = sqlMap.queryForList("Account.selectChatAccountList");
        return listRet;
	}
	
	public List selectWorkingChatAccountList() throws SQLException {
        List listRet = sqlMap.queryForList("Account.selectWorkingChatAccountList");
        return listRet;
	}


    public List selectWorkingChatAccountListByNodeId(String nodeId) throws SQLException {
        List listRet = sqlMap.queryForList("Account.selectWorkingChatAccountListByNodeId", nodeId);
        return listRet;
	}

	/**
	 * Returns null when no account matches, as queryForObject does for an empty result.
	 */
	public Account selectByPK(String accountId) throws SQLException {
        Account account = (Account) sqlMap.queryForObject("Account.selectByPK", accountId);
        return account;
	}

	/**
	 * Returns the single session id column for the account, or null if there is no row.
	 */
	public String selectSessinIdByPK(String accountId) throws SQLException {
        String sessionId = (String) sqlMap.queryForObject("Account.selectSessinIdByPK", accountId);
        return sessionId;
	}
    
    
	public int updateWorkStatusByAccountId(Account account) throws SQLException {
        int iRet = sqlMap.update("Account.updateWorkStatusByAccountId", account);
        return iRet;
	}

    /**
     * The two keys are packed into a LoginSession so the statement can read them as bean
     * properties; the same type comes back as the result.
     */
    public LoginSession selectByAccountIdAndRoleId(String accountId, String roleId) throws SQLException {
        LoginSession loginSession = new LoginSession();
        loginSession.setAccountId(accountId);
        loginSession.setRoleId(roleId);
        
        return (LoginSession) sqlMap.queryForObject("LoginSession.selectByAccountIdAndRoleId", loginSession);
    }

	/**
	 * The map keys must match the property names used by the Notifier statements.
	 */
	public List selectNotifierByAccountId(String accountId, String updatedDate) throws SQLException {
		HashMap paramMap = new HashMap();
		paramMap.put("accountId", accountId);
		paramMap.put("updatedDate", updatedDate);
        List listRet = sqlMap.queryForList("Notifier.selectNotifierByAccountId", paramMap);
        return listRet;
	}

	/**
	 * Counts for one account relative to updatedDate; the statement's Integer result is unboxed to
	 * int.
	 */
	public int selectNotResponseCountByAccount(String accountId, String updatedDate) throws SQLException {
		HashMap paramMap = new HashMap();
		paramMap.put("accountId", accountId);
		paramMap.put("updatedDate", updatedDate);
        
		Integer intRet = (Integer)sqlMap.queryForObject("Notifier.selectNotResponseCountByAccount", paramMap);
		return intRet.intValue();
	}

	/**
	 * Same parameter map and unboxing as the count above; only the statement id differs.
	 */
	public int selectNoticeCountByAccount(String accountId, String updatedDate) throws SQLException {
		HashMap paramMap = new HashMap();
		paramMap.put("accountId", accountId);
		paramMap.put("updatedDate", updatedDate);
        
		Integer intRet = (Integer)sqlMap.queryForObject("Notifier.selectNoticeCountByAccount", paramMap);
		return intRet.intValue();
	}

	public int selectAprovalRequestCountByAccount(String accountId, String updatedDate) throws SQLException {
		HashMap paramMap = new HashMap();
		paramMap.put("accountId", accountId);
		paramMap.put("updatedDate", updatedDate);
        
		Integer intRet = (Integer)sqlMap.queryForObject("Notifier.selectAprovalRequestCountByAccount", paramMap);
		return intRet.intValue();
	}

	/**
	 * Same shape again, for the chat request count statement.
	 */
	public int selectChatRequestCountByAccount(String accountId, String updatedDate) throws SQLException {
		HashMap paramMap = new HashMap();
		paramMap.put("accountId", accountId);
		paramMap.put("updatedDate", updatedDate);
        
		Integer intRet = (Integer)sqlMap.queryForObject("Notifier.selectChatRequestCountByAccount", paramMap);
		return intRet.intValue();
	}
}
