package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * <pre>
 * Node Account Data Access Object Inteface
 * NodeAccountRel
 * </pre>
 */
public interface INodeAccountRelDao {

	/**
	 * 모니터링 메일 발송시 , 메일 도메인에 해당하는 Account List 조회
	 * @param domainId 		도메인ID
	 * @return 
	 * @throws SQLException
	 */
	public List selectAccountListForMonitorMailByDomainId( String domainId ) throws SQLException;
	
	/**
     * account에 제한된 모든 응대 리스트 조회
     * 
     * @param accountId
     * @param serviceType
     * @return
     * @throws SQLException
     */
	public List selectDomainIdByAccountIdAndServiceType( String accountId, String serviceType ) throws SQLException;
	
}
