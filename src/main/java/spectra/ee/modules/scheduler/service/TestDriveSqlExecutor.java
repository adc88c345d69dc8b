/*
 * Loads one schedule job by id through the DAO singleton and runs it with SqlExecutor, logging
 * begin and end around the attempt.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.commons.scheduler.model.ScheduleJob;
import spectra.ee.modules.scheduler.dao.IScheduleJobDao;
import spectra.ee.modules.scheduler.dao.ibatis.ScheduleJobDaoImpl;

public class TestDriveSqlExecutor
{
	private static Logger logger = Logger.getLoggerInstance(TestDriveSqlExecutor.class.getName());
	
	public static void main(String[] args)
	{
		logger.info(LP.BEGIN);
		
		try {
			// The first argument chooses the job, or a fixed default id when there are no
			// arguments; an empty first argument skips the run.
			String jobId = (args.length > 0) ? args[0] : "JOBS0000000036";
			if (!"".equals(jobId))
			{
				IScheduleJobDao scheduleJobDao = ScheduleJobDaoImpl.getInstance();
				ScheduleJob scheduleJob = scheduleJobDao.selectByPK(jobId);
				SqlExecutor sqlExecutor = new SqlExecutor();
				sqlExecutor.executeScheduleJob(scheduleJob);
			}
		} catch (Exception ex) {
			// Failures are only printed, so END is still logged.
			ex.printStackTrace();
		}
		
		logger.info(LP.END);
	}
}
