/*
 * Lists node-service rows for one node through the iBATIS client, with getInstance creating the
 * single instance on first use.
 */
package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.modules.common.dao.INodeServiceDao;

public class NodeServiceDaoImpl implements INodeServiceDao {
	private static NodeServiceDaoImpl instance = null;
	
	SqlMapClient sqlMap = null;
	   
	private NodeServiceDaoImpl() {
		
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static NodeServiceDaoImpl getInstance() {
		if (instance == null) {
			instance = new NodeServiceDaoImpl();
		}
		return instance;
	}
	
	/**
	 * 주어진 Node에 대한 노드 서비스 정보 테이블을 조회합니다.
	 * 
	 * @param nodeId
	 * @return
	 * @exception SQLException
	 */
	public List selectListByNodeId(String nodeId) throws SQLException
	{
	
		// The node id is the sole parameter; a node with no matching rows yields an empty list,
		// not null.
		return sqlMap.queryForList(
				"NodeService.selectListByNodeId", nodeId);
	}
}
