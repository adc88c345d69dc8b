/*
 * Declares insertion of one ReachPageLog record.
 */
package spectra.ee.modules.chat.monitor.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.ReachPageLog;

public interface IReachPageLogDao
{
	public void insert(ReachPageLog reachPageLog) throws SQLException;
}
