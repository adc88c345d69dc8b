/*
 * Declares one operation that inserts an EmFileInfo record, reporting failure as SQLException.
 */
package spectra.ee.modules.mail.dao;

import java.sql.SQLException;

import spectra.ee.commons.mobile.model.EmFileInfo;

public interface IEmFileInfoDao {
    
    public void insert(EmFileInfo emFileInfo) throws SQLException;
    
}
