package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.category.model.Node;
import spectra.ee.modules.common.dao.INodeDao;

public class NodeDaoImpl implements INodeDao{
	private static NodeDaoImpl instance = null;
	
	SqlMapClient sqlMap = null;
    
	private NodeDaoImpl() {
		
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static NodeDaoImpl getInstance() {
		if (instance == null) {
			instance = new NodeDaoImpl();
		}
		return instance;
	}
	
	/**
	 * Returns the same client this DAO runs its statements on, so callers can run statements or
	 * transactions on it.
	 */
	public SqlMapClient getSqlMapClient()
	{
		return sqlMap;
	}
	
    /**
     * NODE 테이블을 조회합니다.
     * @param nodeId
     * @return
     * @exception SQLException
     */
    public Node selectByPK(String nodeId) throws SQLException
    {

        // Gives null when no node has this nodeId.
        Node rows = (Node) sqlMap.queryForObject(
                "Node.selectByPK", nodeId);

        return rows;
    }

    /**
     * 노드 ID를 구하고자 하는 노트 정보를 가져온다.
     * @param nodeType
     * @return
     * @throws SQLException 
     */
    public List selectNodeListByNodeType(String nodeType) throws SQLException
    {
    	// Gives an empty list when no node has this type.
    	return sqlMap.queryForList("Node.selectNodeListByNodeType", nodeType);
    }

    /**
     * 비활성화 계정이 아닌경우에만 NODE ID를 구하고자 하는 노트 정보를 가져온다. ( 전체 계정 통계를 구할 시에 필요한
     * 기능임.)
     * @param nodeType
     * @return
     * @throws SQLException 
     */
    public List selectValidNodeListByNodeType(String nodeType) throws SQLException
    {
		// Unlike selectNodeListByNodeType, this leaves out deactivated accounts, which
		// whole-account statistics need.
		return sqlMap.queryForList("Node.selectValidNodeListByNodeType", nodeType);
    }
	
    /**
     * POP3기능을 사용할 수 있는 Node를 조회.
     * 
     * @param domainId
     * @return
     * @throws SQLException
     */
     public List selectListForPop3(String domainId) throws SQLException {
    	 // Gives an empty list when no node in the domain can use POP3.
    	 return sqlMap.queryForList("Node.selectListForPop3", domainId);
     }

     /**
      * 모바일 기능에 사용할 Node를 조회.
      * 
      * @param domainId
      * @return
      * @throws SQLException
      */
     public List selectListForMobile(String domainId) throws SQLException {
    	 // Gives an empty list when no node in the domain is set up for mobile.
    	 return sqlMap.queryForList("Node.selectListForMobile", domainId);
     }	
     
     
     /**
      * NODE_TYPE별로 서비스된 수만큼 ROW 카운트 한다.
      * @param nodeType
      * @return
      * @throws SQLException 
      */    
     public List selectNodeServiceByNodeType(String nodeType) throws SQLException
     {
 		// Gives one row for each service a node provides, so a node can appear more than once.
 		return sqlMap.queryForList("Node.selectNodeServiceByNodeType", nodeType);

     }

     
     /**
      * 입력받은 서비스 타입을 보유한 노드의 DomainId를 조회
      * @param serviceType
      * @return
      * @throws SQLException
      */
     public List selectDomainIdListByServiceType(String serviceType) throws SQLException {
    	 // Gives an empty list when no node holds this service type.
    	 return sqlMap.queryForList("Node.selectDomainIdListByServiceType", serviceType);
     }
}
