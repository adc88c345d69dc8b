/*
 * Data-access contract for scheduled job records: reads by id, by a condition map or all at once,
 * and records a run's last result.
 */
package spectra.ee.modules.scheduler.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.ee.commons.scheduler.model.ScheduleJob;

public interface IScheduleJobDao {
	
	/**
	 * The implementation runs the update on the given client when one is passed, or on its own
	 * client when null.
	 */
	public int updateLastResultFlag(SqlMapClient sqlMapClient, String jobId, String resultFlag) throws SQLException;

	public ScheduleJob selectByPK(String jobId) throws SQLException;

	public List selectByCondition(HashMap hm) throws SQLException;
	
	public List selectAllScheduleJobList() throws SQLException;

}
