package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * <pre>
 * Node의 사용서비스 정보 Data Access Object Inteface
 * NodeService
 * </pre>
 */
public interface INodeServiceDao {

	/**
	 * 사용가능한 기준의 조회.
	 * 
	 * @param nodeId
	 * @return
	 * @throws SQLException
	 */
	public List selectListByNodeId( String nodeId ) throws SQLException;
}
