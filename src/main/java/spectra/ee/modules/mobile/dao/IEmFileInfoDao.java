/*
 * Declares a single-operation DAO contract that stores one EmFileInfo record and reports database
 * failures as SQLException.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;

import spectra.ee.commons.mobile.model.EmFileInfo;

public interface IEmFileInfoDao {
	
//	----------------------------------------------------------------
	// insert
//	----------------------------------------------------------------
	public void insert(EmFileInfo emFileInfo) throws SQLException;
}
