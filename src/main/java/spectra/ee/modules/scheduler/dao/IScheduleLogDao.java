/*
 * Contract for writing one schedule log row, either through a caller-supplied SqlMapClient or,
 * when null, the implementation's own.
 */
package spectra.ee.modules.scheduler.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.ee.commons.scheduler.model.ScheduleLog;

public interface IScheduleLogDao
{
	public void insert(SqlMapClient sqlMapClient, ScheduleLog scheduleLog) throws SQLException;
}
