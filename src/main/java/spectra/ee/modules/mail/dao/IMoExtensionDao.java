/*
 * Declares storage for MoExtension records: insert, update by primary key returning an int, and
 * lookup by String uniqid.
 */
package spectra.ee.modules.mail.dao;

import java.sql.SQLException;

import spectra.ee.commons.qna.model.MoExtension;

public interface IMoExtensionDao {

    public void insert(MoExtension moExtension) throws SQLException;

    public int updateByPK(MoExtension moExtension) throws SQLException;
    
    public MoExtension selectByPK(String uniqid) throws SQLException;

}
