package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.category.model.Node;

/**
 * 
 * <pre>
 * Node Data Access Object Inteface
 * Node
 * </pre>
 */
public interface INodeDao {

	/**
	 * 기준 정보를 조회.
	 * 
	 * @param nodeId
	 * @return
	 * @throws SQLException
	 */
	public Node selectByPK( String nodeId ) throws SQLException;
	
		
	/**
	 * 사용가능한 기준의 조회.
	 * 
	 * @param nodeType
	 * @return
	 * @throws SQLException
	 */
	public List selectNodeListByNodeType( String nodeType ) throws SQLException;
	
	/**
	 * 모듈의 유효 노드 리스트.
	 * 
	 * @param moduleType
	 * @return
	 * @throws SQLException
	 */
	public List selectValidNodeListByNodeType( String moduleType ) throws SQLException;
	
	/**
	 * 기준 유효한 노드의 리스트.
	 * 
	 * @param accountId
	 * @return
	 * @throws SQLException
	 */
	public List selectListForPop3( String accountId ) throws SQLException;


	/**
	 * 기준 유효한 노드의 리스트.
	 * 
	 * @param nodeType
	 * @return
	 * @throws SQLException
	 */
	public List selectListForMobile( String nodeType ) throws SQLException;
			
	/**
     * 선택된 Node에서 사용할 수 있는 매체 리스트.
     * 
     * @param nodeId
     * @return
     * @throws SQLException
     */
    public List selectNodeServiceByNodeType( String nodeId ) throws SQLException;
            
	/**
    * 특정 매체를 사용할 수 있는 Node의 domainId List
    * @param serviceType
    * @return
    * @throws SQLException
    */
	public List selectDomainIdListByServiceType( String serviceType ) throws SQLException;


}
