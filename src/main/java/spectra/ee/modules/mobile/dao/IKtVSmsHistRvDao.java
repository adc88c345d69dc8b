/*
 * Declares KtVSmsHistRv access: a received-message list query whose criteria come in an untyped
 * HashMap, and a read-flag update that returns an int. Both methods throw SQLException, so callers
 * handle database errors themselves.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.ee.commons.mobile.model.KtVSmsHistRv;

public interface IKtVSmsHistRvDao {

	//	----------------------------------------------------------------
	// select
//	----------------------------------------------------------------
	public abstract List selectMoList(HashMap paramMap) throws SQLException;
	

//	----------------------------------------------------------------
	// update
	//  usermsgkey, readflag
//	----------------------------------------------------------------
	public int updateReadFlag(KtVSmsHistRv ktVSmsHistRv) throws SQLException;
}
