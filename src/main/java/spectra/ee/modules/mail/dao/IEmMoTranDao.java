/*
 * Declares an update of EmMoTran records and a list query whose filter values arrive in a HashMap.
 */
package spectra.ee.modules.mail.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.ee.commons.mobile.model.EmMoTran;

public interface IEmMoTranDao {

    public int updateEtc(EmMoTran emMoTran) throws SQLException;

    public List selectMoList(HashMap paramMap) throws SQLException;

}
