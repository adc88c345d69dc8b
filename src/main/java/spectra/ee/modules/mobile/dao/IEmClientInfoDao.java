/*
 * Declares the client-info DAO contract: a lookup keyed by the integer tran_pr and an insert of
 * one EmClientInfo record.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;

import spectra.ee.commons.mobile.model.EmClientInfo;

public interface IEmClientInfoDao {

//	----------------------------------------------------------------
	// select(key)
//	----------------------------------------------------------------
	public EmClientInfo selectByPK(int tran_pr)
			throws SQLException;

	public void insert(EmClientInfo emClientInfo) throws SQLException;
}
