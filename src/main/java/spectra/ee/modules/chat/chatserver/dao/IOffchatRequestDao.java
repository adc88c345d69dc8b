/*
 * Declares storing an OffchatRequest and fetching the next key as a String.
 */
package spectra.ee.modules.chat.chatserver.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.OffchatRequest;

/**
 * Offchat 서비스 DAO Interface
 */

public interface IOffchatRequestDao {
	
	public void insert(OffchatRequest offchatRequest) throws SQLException;
	
	public String selectNextKey() throws SQLException;
}
