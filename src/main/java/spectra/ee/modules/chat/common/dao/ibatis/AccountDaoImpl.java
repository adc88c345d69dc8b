/*
 * Reads and updates chat account rows through an iBATIS SqlMapClient. Each method passes its
 * argument to one named mapped statement in the Account namespace and returns the result
 * unchanged. Lookups return Lists or a single object, updates return the number of rows the
 * statement changed, and every SQLException goes to the caller.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.account.model.Account;
import spectra.ee.modules.chat.common.dao.IAccountDao;

/**
 * Account의 DAO implement을 처리한다.
 */
public class AccountDaoImpl implements IAccountDao {
    SqlMapClient sqlMap = null;

    public AccountDaoImpl() {
        // The client comes from SqlMapperChat when the object is built, so every method of this
        // instance runs against that client.
        sqlMap = SqlMapperChat.getSqlMapChatInstance();
    }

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

    public Account selectByPK(String accountId) throws SQLException {
        // queryForObject yields null when no row matches, so callers must check before using the
        // account.
        Account account = (Account) sqlMap.queryForObject("Account.selectByPK", accountId);
        return account;
    }

    public String selectSessinIdByPK(String accountId) throws SQLException {
        String sessionId = (String) sqlMap.queryForObject("Account.selectSessinIdByPK", accountId);
        return sessionId;
    }

    public int updateWorkStatusByAccountId(Account account) throws SQLException {
        int iRet = sqlMap.update("Account.updateWorkStatusByAccountId", account);
        return iRet;
    }

}
