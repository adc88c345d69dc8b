/*
 * Declares reads of MonitoringPage rows: a list of all pages, and one page matched by the URL in
 * the given form.
 */
package spectra.ee.modules.chat.monitor.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.chat.model.MonitoringPage;

public interface IMonitoringPageDao
{
	public List selectMonitoringPageAll() throws SQLException;
	public MonitoringPage selectMonitoringPageByUrl(MonitoringPage form) throws SQLException;
}
