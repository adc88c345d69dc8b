package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.account.model.Account;

/**
 * 담당자 정보 처리 ibatis 처리.
 * 
 */
public interface IAccountDao {
	/**
	 * 상담 담당자 상태 변경
	 * @param account 처리할 정보
	 * @return 처리 건수
	 */
	public int updateChatWorkStatusByPK(Account account) throws SQLException;
	/**
	 * 상담담당자 상태 리스트
	 * @return 상담담당자 리스트
	 */
	public List selectChatAccountList() throws SQLException;
	/**
	 * 상담 가능한 담당자 리스트
	 * @return 상담 가능한 담당자 리스트
	 */
	public List selectWorkingChatAccountList() throws SQLException;
	/**
	 * 특정 서비스에서 상담 가능한 담당자 리스트
	 * @param rootNodeId
	 * @return 상담 가능한 담당자 리스트
	 */
	public List selectWorkingChatAccountListByNodeId(String rootNodeId) throws SQLException;
	/**
	 * 담당자 조회
	 * @return 담당자 정보
	 */
	public Account selectByPK(String accountId) throws SQLException;
	/**
     * 담당자 세션아이디 구함
     * @return 담당자 세션아이디
     */
    public String selectSessinIdByPK(String accountId) throws SQLException;
    /**
     * 담당자 상담가능유무 변경
     * @return 처리 건수
     */
    public int updateWorkStatusByAccountId(Account account) throws SQLException;
}
