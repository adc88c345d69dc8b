/*
 * iBATIS implementation of the system status reads. One lazily created instance holds the shared
 * SqlMapClient from SqlMapper. Each method maps onto one Scheduler_SystemStatus statement.
 */
package spectra.ee.modules.scheduler.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.common.model.SystemStatus;
import spectra.ee.modules.scheduler.dao.ISystemStatusDao;

public class SystemStatusDaoImpl implements ISystemStatusDao {
	private static SystemStatusDaoImpl singleton = null; 
	SqlMapClient sqlMap = null;
	
	private SystemStatusDaoImpl()
	{
		sqlMap  = SqlMapper.getSqlMapInstance();
	}

	public static SystemStatusDaoImpl getInstance()
	{
		if( singleton == null )
		{
			singleton = new SystemStatusDaoImpl();
		}
		return singleton;
	}
	
	/**
	 * Packs the four key parts into a SystemStatus used as the query parameter; iBATIS returns
	 * null when no row matches.
	 */
	public SystemStatus selectByPK(String domainId, String serviceType, String statusId, String statusType) throws SQLException
	{
		SystemStatus systemStatus = new SystemStatus();
		
		systemStatus.setDomainId(domainId);
		systemStatus.setServiceType(serviceType);
		systemStatus.setStatusId(statusId);
		systemStatus.setStatusType(statusType);
		
		return (SystemStatus)sqlMap.queryForObject("Scheduler_SystemStatus.selectByPK", systemStatus);
	}

	public List selectLastStatusValueListByScheduleJob() throws SQLException	{
		// The statement takes no parameter, hence null; the result is a list of rows.
		return sqlMap.queryForList("Scheduler_SystemStatus.selectLastStatusValueListByScheduleJob", null);
	}

	public List selectSystemStatusByStatusId(String statusId) throws SQLException {
		// Returns every row with this status id, whatever its domain, service type or status type,
		// and an empty list when none match.
		return sqlMap.queryForList("Scheduler_SystemStatus.selectSystemStatusByStatusId", statusId);
	}
}
