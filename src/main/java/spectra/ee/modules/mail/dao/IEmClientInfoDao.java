/*
 * Declares storage for EmClientInfo records: inserting one and loading one by its integer callSeq
 * key.
 */
package spectra.ee.modules.mail.dao;

import java.sql.SQLException;

import spectra.ee.commons.mobile.model.EmClientInfo;

public interface IEmClientInfoDao {
    
    public void insert(EmClientInfo emClientInfo) throws SQLException;

    public EmClientInfo selectByPK(int callSeq) throws SQLException;
    
}
