/*
 * Declares persistence for PageNavigation rows: three insert variants, updates by key or of
 * duration time, and delete and select by integer key. selectNextKey returns an int key value.
 * selectByMonitoringId returns an int, while selectPageNavigationByMonitoringId returns a row.
 */
package spectra.ee.modules.chat.monitor.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.PageNavigation;

public interface IPageNavigationDao
{
	public void insert(PageNavigation pageNavigation)	throws SQLException;
	public void insertFirstPageNavigation(PageNavigation form) throws SQLException;
	public void insertPageNavigation(PageNavigation form) throws SQLException;
	public int updateByPK(PageNavigation pageNavigation) 	throws SQLException;
	public int updateDurationTime(PageNavigation form) 	throws SQLException;
	public int deleteByPK(int pageNavigationId)  throws SQLException;
	public int selectByMonitoringId(String strMonitoringId) throws SQLException;
	public PageNavigation selectPageNavigationByMonitoringId(String monitoringId)	throws SQLException;
	public PageNavigation selectByPK(int pageNavigationId)  throws SQLException;
	public int selectNextKey() throws SQLException;
}
