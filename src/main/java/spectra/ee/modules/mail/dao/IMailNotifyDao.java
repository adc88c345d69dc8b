/*
 * Declares storage for MailNotify records: three updates that take the whole record and return an
 * int, and a search built from a SearchMailNotify condition returning an untyped List.
 */
package spectra.ee.modules.mail.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mail.model.MailNotify;
import spectra.ee.commons.mail.model.SearchMailNotify;

public interface IMailNotifyDao {
    
    public int updateByPK(MailNotify mailNotify) throws SQLException;    
    
    public int updateActionStatus(MailNotify mailNotify) throws SQLException;
    
    public int updateMailActionResult(MailNotify mailNotify) throws SQLException;
    
    public List selectByCondition(SearchMailNotify searchMailNotify) throws SQLException;    
    
}
