/*
 * Data access contract for load-balancing job rows keyed by lbId. The int results of the update
 * and delete methods are the affected row counts, and selectMyLoadBalancingList returns the rows
 * for one server id.
 */
package spectra.ee.modules.lb.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.lb.model.LoadBalancing;

public interface ILoadBalancingDao {
	public void insert(LoadBalancing loadBalancing) throws SQLException;

	public int updateByPK(LoadBalancing loadBalancing) throws SQLException;
	
	public int updateJobStatusByPK(LoadBalancing loadBalancing) throws SQLException;

	public int deleteByPK(String lbId) throws SQLException;

	public LoadBalancing selectByPK(String lbId) throws SQLException;

	public List selectMyLoadBalancingList(String serverId) throws SQLException;
}
