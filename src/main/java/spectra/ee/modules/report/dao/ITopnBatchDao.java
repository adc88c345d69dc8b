/*
 * Declares three batch operations, each driven by a parameter map, for top-N and keyword report
 * data.
 */
package spectra.ee.modules.report.dao;

import java.sql.SQLException;
import java.util.Map;

public interface ITopnBatchDao
{
	public void updateTopn(Map map) throws SQLException;
	public void insertKeywordReport(Map map) throws SQLException;
	public void insertTopKeyword(Map map) throws SQLException;
}
