/*
 * iBATIS implementation of the DB info lookup. A single lazily created instance holds the shared
 * SqlMapClient from SqlMapper and maps selectByPK onto one mapped statement.
 */
package spectra.ee.modules.scheduler.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.scheduler.model.ScheduleDbInfo;
import spectra.ee.modules.scheduler.dao.IScheduleDbInfoDao;

public class ScheduleDbInfoDaoImpl implements IScheduleDbInfoDao {
	private static ScheduleDbInfoDaoImpl singleton = null; 
	SqlMapClient sqlMap = null;
	
	private ScheduleDbInfoDaoImpl()
	{
		sqlMap  = SqlMapper.getSqlMapInstance();
	}

	/**
	 * Creates the instance on first call and returns that same instance afterwards.
	 */
	public static ScheduleDbInfoDaoImpl getInstance()
	{
		if( singleton == null )
		{
			singleton = new ScheduleDbInfoDaoImpl();
		}
		return singleton;
	}
	
	public ScheduleDbInfo selectByPK(String jobId) throws SQLException
	{
		// iBATIS queryForObject yields null when no row matches the job id.
		return (ScheduleDbInfo)sqlMap.queryForObject("Scheduler_ScheduleDbInfo.selectByPK", jobId);
	}
}
