/*
 * Declares storage for EmMmtTran records: an insert and two updates that each return an int, plus
 * two time-bounded queries, one taking start and end strings, the other only a start.
 */
package spectra.ee.modules.mail.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mobile.model.EmMmtTran;

public interface IEmMmtTranDao {

    public int insert(EmMmtTran emMmtTran) throws SQLException;

    public int updateTranStatus(EmMmtTran emMmtTran) throws SQLException;
    
    public int updateEtc(EmMmtTran emMmtTran) throws SQLException;

    public List selectListOnTimeForResultCheck(String startTime, String endTime) throws SQLException;

    public List selectListOnTimeForResultDateCheck(String startTime) throws SQLException;
    
}
