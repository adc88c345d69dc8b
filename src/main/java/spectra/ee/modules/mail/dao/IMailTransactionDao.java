/*
 * Declares storing a MailSet as a qna entry with a String result, removing qna entries by a list
 * of ids, and fetching the next key.
 */
package spectra.ee.modules.mail.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mail.model.MailSet;

public interface IMailTransactionDao {
	
	public String insertQna(MailSet mailSet, String asksec) throws SQLException;
	
	public void deleteQnaByQnaIdList(List qnaIdList) throws SQLException;
	
	public String selectNextKey() throws SQLException;	
	
}
