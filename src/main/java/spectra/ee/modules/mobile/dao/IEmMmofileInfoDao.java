/*
 * Declares a read-only DAO that returns a raw List of the records matching one integer tran_pr
 * value.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;
import java.util.List;

public interface IEmMmofileInfoDao {

//	----------------------------------------------------------------
	// select list
//	----------------------------------------------------------------
	public abstract List selectListByTranPr(int tran_pr) throws SQLException;

}
