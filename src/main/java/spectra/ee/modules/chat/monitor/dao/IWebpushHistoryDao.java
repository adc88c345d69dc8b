/*
 * Declares data access for WebpushHistory: updates by key, including the read status, a select by
 * key, and a lookup by monitoring id and read status.
 */
package spectra.ee.modules.chat.monitor.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.WebpushHistory;

public interface IWebpushHistoryDao
{
	public int updateReadStatusByPK(WebpushHistory webpushHistory)  throws SQLException;
	public int updateByPK(WebpushHistory webpushHistory)			throws SQLException;
	public WebpushHistory selectByMonitoringIdReadStatus(WebpushHistory webpushHistory)  throws SQLException;
	public WebpushHistory selectByPK(int webpushHistoryId)	 throws SQLException;
}
