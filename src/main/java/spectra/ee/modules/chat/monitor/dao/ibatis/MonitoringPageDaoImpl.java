/*
 * Reads monitoring page records through the static, shared chat SqlMapClient. It returns either
 * the whole set as a raw List or one page matched on the fields that the statement reads from the
 * MonitoringPage passed in.
 */
package spectra.ee.modules.chat.monitor.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.MonitoringPage;
import spectra.ee.modules.chat.monitor.dao.IMonitoringPageDao;

/**
* [関連システム]
* [モジュール名]<br>
* [処理概要]監視ページ情報ＤＡＯ<br>
*/
public class MonitoringPageDaoImpl implements IMonitoringPageDao {

	/** iBatisのSqlMap */
	private static SqlMapClient sqlMap = 
		SqlMapperChat.getSqlMapChatInstance();
	
	/**
	 * 　全ての監視ページ情報を取得する。
	 * 
	 * @return　監視ページ情報リスト
	 * @throws SQLException
	 */
	public List selectMonitoringPageAll() throws SQLException {

		// No parameter object is passed, so the statement gets no filter values. With no rows the
		// result is an empty list.
		List listMonitoringPage = sqlMap.queryForList(
			"MonitoringPage.selectMonitoringPageAll");

		return listMonitoringPage;
	}
	
	/**
	 * URLを元に監視ページ情報を取得する。<br>
	 * 
	 * @param monitoringPage 監視ページ情報
	 * @return 監視ページ情報
	 * @throws SQLException
	 */
	public MonitoringPage selectMonitoringPageByUrl(
		MonitoringPage monitoringPage) throws SQLException {

		// Yields null when no page matches the given object.
		return (MonitoringPage) sqlMap.queryForObject(
			"MonitoringPage.selectMonitoringPageByUrl", monitoringPage);
	}
}
