/*
 * Reads links between accounts and nodes. One query selects the monitoring-mail receivers for a
 * domain id; the other filters by account id and module type. Both go through the iBATIS client of
 * a single lazily created instance.
 */
package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.category.model.NodeAccountRel;
import spectra.ee.modules.common.dao.INodeAccountRelDao;

public class NodeAccountRelDaoImpl implements INodeAccountRelDao {
	private static NodeAccountRelDaoImpl instance = null;

	SqlMapClient sqlMap = null;

	private NodeAccountRelDaoImpl() {
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static NodeAccountRelDaoImpl getInstance() {
		if (instance == null) {
			instance = new NodeAccountRelDaoImpl();
		}
		return instance;
	}

	/*
	 * 접수 메일보내야 할 상담사들의 수신 정보를 가져온다. Mail Subscribe에 의해 연결된 것
	 */
	public List selectAccountListForMonitorMailByDomainId(String domainId)
			throws SQLException {
		return sqlMap.queryForList("NodeAccountRel.selectAccountListForMonitorMailByDomainId", domainId);
	}
	
	/**
	 * 1접수된 메일 Monitoring 2BOARD Monitoring 의 ACCOUNT와 NODE의
	 * 연결정보를 조회한다.
	 */
	public List selectDomainIdByAccountIdAndServiceType(String accountId, String moduleType) throws SQLException {
		
		// NodeAccountRel serves only as the parameter object. The moduleType argument is stored in
		// moduleType, even though the statement name speaks of service type.
		NodeAccountRel nodeAccountRel = new NodeAccountRel();
		
		nodeAccountRel.setAccountId(accountId);
		nodeAccountRel.setModuleType(moduleType);
		
		return sqlMap.queryForList("NodeAccountRel.selectDomainIdByAccountIdAndServiceType", nodeAccountRel);
	}
}
