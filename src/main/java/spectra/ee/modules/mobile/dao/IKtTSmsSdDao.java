/*
 * Declares a single insert for a KtTSmsSd row, which returns an int and reports database failures
 * as SQLException.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;

import spectra.ee.commons.mobile.model.KtTSmsSd;

public interface IKtTSmsSdDao {

//	----------------------------------------------------------------
	// insert
//	----------------------------------------------------------------
	public int insert(KtTSmsSd ktTSmsSd) throws SQLException ;

	
}
