/*
 * Declares a lookup of the ChatImage linked to an AutoAdHistory id.
 */
package spectra.ee.modules.chat.monitor.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.ChatImage;

public interface IChatImageDao
{
	public ChatImage selectByAutoAdHistoryId(String autoAdHistoryId) throws SQLException;
}
