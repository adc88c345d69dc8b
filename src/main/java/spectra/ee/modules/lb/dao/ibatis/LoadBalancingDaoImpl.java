/*
 * Implements the load-balancing DAO over the iBATIS SqlMapClient from SqlMapperLb. Each method
 * maps one-to-one to a statement in the LoadBalancing namespace and passes its argument as the
 * statement parameter. SQL errors propagate as SQLException. The DAO is a lazily created singleton
 * shared by LbServiceImpl and LbJobManangerImpl.
 */
package spectra.ee.modules.lb.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperLb;
import spectra.ee.commons.lb.model.LoadBalancing;
import spectra.ee.modules.lb.dao.ILoadBalancingDao;

public class LoadBalancingDaoImpl implements ILoadBalancingDao {
	/**
	 * Set once in the constructor; the statement ids used below must exist in the map it loads.
	 */
	SqlMapClient sqlMap = null;
	private static LoadBalancingDaoImpl instance=null;
	
	private LoadBalancingDaoImpl() {
		sqlMap = SqlMapperLb.getSqlMapInstance();
	}
	
	public static LoadBalancingDaoImpl getInstance() {
		if(instance==null) {
			instance = new LoadBalancingDaoImpl();
		}
		return instance;
	}
	
	public void insert(LoadBalancing loadBalancing) throws SQLException {
		sqlMap.insert("LoadBalancing.insert", loadBalancing);
	}
	
	public int updateByPK(LoadBalancing loadBalancing) throws SQLException {
		int iRet = sqlMap.update("LoadBalancing.updateByPK",loadBalancing);
		return iRet;
	}

	public int updateJobStatusByPK(LoadBalancing loadBalancing) throws SQLException {
		int iRet = sqlMap.update("LoadBalancing.updateJobStatusByPK",loadBalancing);
		return iRet;
	}
	
	public int deleteByPK(String lbId) throws SQLException {
		int iRet = sqlMap.delete("LoadBalancing.deleteByPK",lbId);
		return iRet;
	}
	
	public LoadBalancing selectByPK(String lbId) throws SQLException {
		// queryForObject gives null when no row matches and throws when more than one does.
		LoadBalancing rows = (LoadBalancing)sqlMap.queryForObject("LoadBalancing.selectByPK",lbId);
		return rows;
	}

	public List selectMyLoadBalancingList(String serverId) throws SQLException {
		List list = sqlMap.queryForList("LoadBalancing.selectMyLoadBalancingList",serverId);
		return list;
	}
}
