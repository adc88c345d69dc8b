package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.common.model.form.IdTypeForm;
import spectra.ee.modules.common.dao.IAccountDao;

/**
 * Runs the Account statements on the SqlMapClient taken from SqlMapper when the single instance is
 * built.
 */
public class AccountDaoImpl implements IAccountDao {

	private static AccountDaoImpl instance = null;
	SqlMapClient sqlMap = null;
    
	private AccountDaoImpl() {
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static AccountDaoImpl getInstance() {
		if (instance == null) {
			instance = new AccountDaoImpl();
		}
		return instance;
	}

	/**
	 * 로그인, 로그아웃 처리로 WORK_STATUS와 UPDATED_DATE를 업데이트 함.
	 */
	public int updateAccountByLoginSession(String accountId, String workStatus, String updatedDate) throws SQLException {
		// The mapped statement takes one parameter object, so the three values are packed into an
		// Account used only as a carrier.
		Account account = new Account();
		account.setAccountId(accountId);
		account.setWorkStatus(workStatus);
		account.setUpdatedDate(updatedDate);
		// Returns the number of rows updated; 0 means no account has this accountId.
		return sqlMap.update("Account.updateAccountByLoginSession", account);
	}

    /**
     * ACCOUNT테이블을 조회합니다.
     * @param accountId
     * @return
     * @exception SQLException
     */
    public Account selectByPK(String accountId) throws SQLException
    {
        // Gives null when no row matches; iBATIS throws SQLException if more than one row comes
        // back.
        Account rows = (Account) sqlMap.queryForObject(
                "Account.selectByPK", accountId);
        return rows;
    }
    
    
    /**
     * NODE_ID에 속해 있는 서비스타입 을 사용하는 사람들의 ID 타입별 워크 스테이터스를 조회
     * @param nodeId
     * @param moduleType
     * @return
     * @throws SQLException
     */
    public List selectAccountWorkStatusListByNodeIdAndModuleType(String nodeId, String moduleType) throws SQLException
    {

		return sqlMap.queryForList(
				"Account.selectAccountWorkStatusListByNodeIdAndModuleType", new IdTypeForm(nodeId, moduleType));
	
    }    
    

    /**
     * 입력된 servce type에 로그인된 세션 정보를 가져온다.
     * @param moduleType
     * @return
     * @throws SQLException
     */
    public List selectLoginSessionByModuleType(String moduleType) throws SQLException
    {
 		return sqlMap.queryForList(
 				"Account.selectLoginSessionByModuleType", moduleType);

    }

}
