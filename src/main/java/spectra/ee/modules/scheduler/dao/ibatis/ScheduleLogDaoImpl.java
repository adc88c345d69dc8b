/*
 * iBATIS implementation that writes schedule log rows. It keeps one lazily created instance
 * holding the shared SqlMapClient from SqlMapper.
 */
package spectra.ee.modules.scheduler.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.scheduler.model.ScheduleLog;
import spectra.ee.modules.scheduler.dao.IScheduleLogDao;

public class ScheduleLogDaoImpl implements IScheduleLogDao {
	private static ScheduleLogDaoImpl singleton = null; 
	SqlMapClient sqlMap = null;
	
	private ScheduleLogDaoImpl()
	{
		sqlMap  = SqlMapper.getSqlMapInstance();
	}

	public static ScheduleLogDaoImpl getInstance()
	{
		if( singleton == null )
		{
			singleton = new ScheduleLogDaoImpl();
		}
		return singleton;
	}
	
	public void insert(SqlMapClient sqlMapClient, ScheduleLog scheduleLog) throws SQLException
	{
		// Uses the caller's client when given so the log row shares its transaction; null falls
		// back to the shared client.
		SqlMapClient smc = (sqlMapClient == null) ? sqlMap : sqlMapClient;

		smc.insert("Scheduler_ScheduleLog.insert", scheduleLog);
	}
}
