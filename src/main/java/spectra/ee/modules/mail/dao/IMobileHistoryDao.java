/*
 * Declares one update that writes a MobileHistory action result and returns an int.
 */
package spectra.ee.modules.mail.dao;

import java.sql.SQLException;

import spectra.ee.commons.mobile.model.MobileHistory;

public interface IMobileHistoryDao {
    
    public int updateActionResult(MobileHistory mobileHistory) throws SQLException;
    
}
