/*
 * Declares data access for AutoAdHistory: a read-status update by key and a lookup by monitoring
 * id and read status.
 */
package spectra.ee.modules.chat.monitor.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.AutoAdHistory;

public interface IAutoAdHistoryDao
{
	public int updateReadStatusByPK(AutoAdHistory autoAdHistory)  throws SQLException;
	public AutoAdHistory  selectByMonitoringIdReadStatus(AutoAdHistory autoAdHistory)  throws SQLException;
}
