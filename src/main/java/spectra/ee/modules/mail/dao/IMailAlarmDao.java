/*
 * Declares storage for MailAlarm records: three updates that take the whole record and return an
 * int, and a search built from a SearchMailAlarm condition returning an untyped List.
 */
package spectra.ee.modules.mail.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mail.model.MailAlarm;
import spectra.ee.commons.mail.model.SearchMailAlarm;

public interface IMailAlarmDao {
    
    public int updateByPK(MailAlarm mailAlarm) throws SQLException;    
    
    public int updateActionStatus(MailAlarm mailAlarm) throws SQLException;
    
    public int updateMailActionResult(MailAlarm mailAlarm) throws SQLException;
    
    public List selectByCondition(SearchMailAlarm searchMailAlarm) throws SQLException;    
    
}
