/*
 * Contract for fetching a job's schedule DB info record by its job id.
 */
package spectra.ee.modules.scheduler.dao;

import java.sql.SQLException;

import spectra.ee.commons.scheduler.model.ScheduleDbInfo;

public interface IScheduleDbInfoDao
{
	public ScheduleDbInfo selectByPK(String jobId) throws SQLException;
}
