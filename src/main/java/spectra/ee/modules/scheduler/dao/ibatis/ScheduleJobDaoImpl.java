/*
 * iBATIS implementation of the schedule job DAO, created once on demand with the shared
 * SqlMapClient from SqlMapper. Reads always use that shared client. updateLastResultFlag can
 * instead run on a caller's client so it joins that caller's transaction.
 */
package spectra.ee.modules.scheduler.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.base.util.DateUtil;
import spectra.ee.commons.scheduler.model.ScheduleJob;
import spectra.ee.modules.scheduler.dao.IScheduleJobDao;

public class ScheduleJobDaoImpl implements IScheduleJobDao {
	private static ScheduleJobDaoImpl singleton = null; 
	SqlMapClient sqlMap = null;
	
	private ScheduleJobDaoImpl()
	{
		sqlMap  = SqlMapper.getSqlMapInstance();
	}

	public static ScheduleJobDaoImpl getInstance()
	{
		if( singleton == null )
		{
			singleton = new ScheduleJobDaoImpl();
		}
		return singleton;
	}
	
	/**
	 * Builds a ScheduleJob carrying only the id, the result flag, and one timestamp used as both
	 * the last-executed and updated dates, with "admin" as the updater. Returns the row count the
	 * update reports.
	 */
	public int updateLastResultFlag(SqlMapClient sqlMapClient, String jobId, String resultFlag) throws SQLException {
		String currentDateTime = DateUtil.getCurrDateTimeStamp();
		
		ScheduleJob scheduleJob = new ScheduleJob();
		
		scheduleJob.setJobId(jobId);
		scheduleJob.setLastResultFlag(resultFlag);
		scheduleJob.setLastExecutedDate(currentDateTime);
		scheduleJob.setUpdatedDate(currentDateTime);
		scheduleJob.setUpdatedBy("admin");
		
		// A null client means there is no outer transaction to join, so the DAO's own client
		// performs the update.
		SqlMapClient smc = (sqlMapClient == null) ? sqlMap : sqlMapClient;

		return (smc.update("Scheduler_ScheduleJob.updateLastResultFlag", scheduleJob));
	}

	public ScheduleJob selectByPK(String jobId) throws SQLException
	{
		return (ScheduleJob)sqlMap.queryForObject("Scheduler_ScheduleJob.selectByPK", jobId);
	}

	public List selectByCondition(HashMap hm) throws SQLException
	{
		return sqlMap.queryForList("Scheduler_ScheduleJob.selectByCondition", hm);
	}
	
	public List selectAllScheduleJobList() throws SQLException
	{
		// The statement takes no parameter, hence null.
		return sqlMap.queryForList("Scheduler_ScheduleJob.selectAllScheduleJobList", null);
	}
}
