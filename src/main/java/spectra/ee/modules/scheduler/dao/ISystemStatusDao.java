/*
 * Read-only contract for system status rows: one row by its four-part key, the latest values per
 * scheduled job, or all rows with a given status id.
 */
package spectra.ee.modules.scheduler.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.common.model.SystemStatus;

public interface ISystemStatusDao
{
	public SystemStatus selectByPK(String domainId, String serviceType, String statusId, String statusType) throws SQLException;
	public List selectLastStatusValueListByScheduleJob() throws SQLException;
	public List selectSystemStatusByStatusId(String statusId) throws SQLException;
}
