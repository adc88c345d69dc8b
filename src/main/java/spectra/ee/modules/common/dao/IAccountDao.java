package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.account.model.Account;

/**
 * 
 * <pre>
 * User Account Data Access Object Inteface
 * Accounts
 * </pre>
 */
public interface IAccountDao {

    /**
     * 소속 대당 채널의 로그인 상태 변경
     * @param nodeId
     * @param moduleType
     * @param loginStatus
     * @throws SQLException
     * @return
     */
    public int updateAccountByLoginSession( String nodeId, String moduleType, String loginStatus ) throws SQLException;
    /**
     * 계정정보 조회
     * selectByPK
     * @param accountId
     * @throws SQLException
     * @return Account
     */
    public Account selectByPK( String accountId ) throws SQLException; 

    /**
     * 채널 전체의 WorkStatus list 조회
     * 
     * @param nodeId
     * @param moduleType
     * @return List
     * @throws SQLException
     */
    public List selectAccountWorkStatusListByNodeIdAndModuleType(String nodeId, String moduleType) throws SQLException;
    
    /**
     * 모듈 의 세션 정보 조회
     * selectLoginSessionByModuleType
     * @param moduleType
     * @throws SQLException
     * @return
     */
    public List selectLoginSessionByModuleType( String moduleType ) throws SQLException; 
    
}
