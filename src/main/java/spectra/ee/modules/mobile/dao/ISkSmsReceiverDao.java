/*
 * Declares SkbSmsReceiver access: an insert and a read-flag update that each return an int, plus a
 * received-message list query that takes an untyped HashMap of criteria.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.ee.commons.mobile.model.SkbSmsReceiver;

/**
 * Every method throws SQLException, which leaves error handling to the caller.
 */
public interface ISkSmsReceiverDao {

//	----------------------------------------------------------------
	// insert
//	----------------------------------------------------------------
	public int insert(SkbSmsReceiver skbSmsReceiver) throws SQLException ;

//	----------------------------------------------------------------
	// update
//	----------------------------------------------------------------
	public int updateReadFlag(SkbSmsReceiver skbSmsReceiver) throws SQLException ;
	
	//	----------------------------------------------------------------
	// selectMo
//	----------------------------------------------------------------
	public List selectMoList(HashMap paramMap) throws SQLException ;
}
