/*
 * Declares an EmMoTran update that returns a row count, and a list query whose criteria arrive in
 * an untyped HashMap.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.ee.commons.mobile.model.EmMoTran;

public interface IEmMoTranDao {

	// update
	public int updateEtc(EmMoTran emMoTran) throws SQLException; 
	
	// select
	public abstract List selectMoList(HashMap params) throws SQLException;
}
