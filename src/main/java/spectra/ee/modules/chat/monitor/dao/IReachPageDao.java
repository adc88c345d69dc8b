/*
 * Declares a lookup of a ReachPage by its URL.
 */
package spectra.ee.modules.chat.monitor.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.ReachPage;

public interface IReachPageDao
{
	public ReachPage selectByUrl(String url) throws SQLException;
}
