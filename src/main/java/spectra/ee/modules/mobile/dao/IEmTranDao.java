/*
 * Declares EmTran persistence: insert and updateEtc each return an int, and two list queries
 * select records by date strings for result checking.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mobile.model.EmTran;

public interface IEmTranDao {

	public int insert(EmTran emTran) throws SQLException;

    // tran_date, tran_rsltdate를 갱신한다.
    public int updateEtc(EmTran emTran) throws SQLException;
    
    public List selectListOnTimeForResultCheck(String day3_before, String hour1_before) throws SQLException ;
    public List selectListOnTimeForResultDateCheck(String resultDate) throws SQLException ;
}
