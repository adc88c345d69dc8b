/*
 * Declares a query listing image file rows for one monitoring id.
 */
package spectra.ee.modules.chat.monitor.dao;

import java.sql.SQLException;
import java.util.List;

public interface IChatImageFileDao
{
	public List selectByMonitoringId(String strMonitoringId) throws SQLException;
}
