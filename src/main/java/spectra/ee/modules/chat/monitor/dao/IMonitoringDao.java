/*
 * Declares persistence for Monitoring records: insert, plus select and delete by primary key. The
 * many targeted updates each take a Monitoring that carries the key and the fields to change, and
 * return an int. Every method may throw SQLException.
 */
package spectra.ee.modules.chat.monitor.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.Monitoring;

public interface IMonitoringDao
{
	public void insert(Monitoring monitoring)  throws SQLException;
	public int updateChatIdByPK(Monitoring monitoring)	throws SQLException;
	public int updateByPK(Monitoring monitoring)	throws SQLException;
	public int updateMonitoringTimeStamp(Monitoring monitoring)	throws SQLException;
	public int updateWebpushAccpetFlag(Monitoring monitoring)	throws SQLException;
	public int updateUpdatedDate(Monitoring monitoring)		throws SQLException;
	public int updateMonitoringToClose(Monitoring monitoring)		throws SQLException;
	public int updateMonitoringAllClose(Monitoring monitoring)		throws SQLException;
	public int updateOutboundAcceptFlag(Monitoring monitoring)	throws SQLException;
	public int updateMonitoringWithTime(Monitoring monitoring)	throws SQLException;
	public int updateMonitoringWithCheckInterval(Monitoring monitoring)	throws SQLException;
	public int updateMonitoringCustomerInfo(Monitoring monitoring)	throws SQLException;
	public int deleteByPK(String monitoringId)	throws SQLException;
	public Monitoring selectByPK(String monitoringId)	throws SQLException;
}
