/*
 * Declares a lookup returning an untyped List of records for an integer tranPr value.
 */
package spectra.ee.modules.mail.dao;

import java.sql.SQLException;
import java.util.List;

public interface IEmMmofileInfoDao {

    public List selectListByTranPr(int tranPr) throws SQLException;
    
}
