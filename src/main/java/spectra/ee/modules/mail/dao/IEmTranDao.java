/*
 * Declares storage for EmTran records: an insert and an update returning int, and two time-bounded
 * queries, one with start and end, one with start only.
 */
package spectra.ee.modules.mail.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mobile.model.EmTran;

public interface IEmTranDao {

    public int insert(EmTran emTran) throws SQLException;

    public int updateEtc(EmTran emTran) throws SQLException;
    
    public List selectListOnTimeForResultCheck(String startTime, String endTime) throws SQLException;

    public List selectListOnTimeForResultDateCheck(String startTime) throws SQLException;

}
