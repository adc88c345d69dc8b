/*
 * Writes and reads page navigation history for a monitoring session through the static, shared
 * chat SqlMapClient. New IDs come from selectNextKey. The two transactional insert methods each
 * take a new ID, insert the navigation row, then pass that ID and the connect date to the
 * monitoring record, all in one transaction. insertPageNavigation also runs the duration update
 * before its insert, which insertFirstPageNavigation does not. The remaining methods each run a
 * single statement.
 */
package spectra.ee.modules.chat.monitor.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.commons.chat.model.PageNavigation;
import spectra.ee.modules.chat.monitor.dao.IPageNavigationDao;

/**
* [関連システム]
* [モジュール名]<br>
* [処理概要]ページナビゲーション情報ＤＡＯ<br>
*/
public class PageNavigationDaoImpl implements IPageNavigationDao {
	/**
	 * ロガーインスタンス
	 */
	private static Logger logger = Logger.getLoggerInstance(PageNavigationDaoImpl.class.getName());
	/** iBatisのSqlMap */
	private static SqlMapClient sqlMap = 
		SqlMapperChat.getSqlMapChatInstance();

	/**
	 * ページナビゲーション情報を登録する。
	 * 
	 * @param pageNavigation ページナビゲーション情報
	 * @throws SQLException
	 */
	public void insert(PageNavigation pageNavigation) throws SQLException {

		// Unlike the two transactional insert methods, this starts no transaction of its own and
		// keeps whatever ID the caller set.
		sqlMap.insert("PageNavigation.insert", pageNavigation);
		return;
	}

	/**
	 * ページナビゲーションの初回更新
	 * 
	 * @param pageNavigation
	 * @throws SQLException
	 */
	public void insertFirstPageNavigation(PageNavigation pageNavigation) throws SQLException {
		try {
			// Starting the transaction before selectNextKey puts the key lookup, the navigation
			// insert and the monitoring update in one thread-bound transaction.
			sqlMap.startTransaction();

			//ページナビゲーションＩＤをセット
			int strPageNavigationId = selectNextKey();
			// The new ID is written into the caller's object, so after the call it carries the ID
			// that was inserted.
			pageNavigation.setPageNavigationId(strPageNavigationId);

			//監視情報セット
			Monitoring monitoring = new Monitoring();
			monitoring.setMonitoringId(pageNavigation.getMonitoringId());
			monitoring.setPageNavigationId(strPageNavigationId);
			// The Monitoring parameter is built fresh with just three values: the monitoring ID,
			// the new navigation ID and, as updatedDate, the navigation's connect date.
			monitoring.setUpdatedDate(pageNavigation.getConnectDate());

			//ページ遷移テーブルの更新
			sqlMap.insert("PageNavigation.insert", pageNavigation);
		    //監視テーブルの更新
			sqlMap.insert("Monitoring.updateMonitoringCheck", monitoring);

			// If an exception skips this commit, the endTransaction call in finally rolls the work
			// back.
			sqlMap.commitTransaction();
		} catch(Exception e) {
			logger.info(LP.EXCEPTION,e.getMessage());
			// The original exception goes only to the log at info level. Callers get a new
			// SQLException with no message or cause.
			throw new SQLException();
		}finally{
			// Runs on success and on failure, so the thread's transaction is always ended.
			sqlMap.endTransaction();
		}
	}
	/**
	 * ページナビゲーションの更新
	 * 
	 * @param pageNavigation
	 * @throws SQLException
	 */
	public void insertPageNavigation(PageNavigation pageNavigation) throws SQLException {
		try {
			sqlMap.startTransaction();

			//ページナビゲーションＩＤをセット
			int strPageNavigationId = selectNextKey();
			// The ID is set before updateDurationTime runs, so that statement already sees the new
			// ID in its parameter object.
			pageNavigation.setPageNavigationId(strPageNavigationId);

			//監視情報セット
			Monitoring monitoring = new Monitoring();
			monitoring.setMonitoringId(pageNavigation.getMonitoringId());
			monitoring.setPageNavigationId(strPageNavigationId);
			monitoring.setUpdatedDate(pageNavigation.getConnectDate());

			//ページ遷移テーブルの更新
			sqlMap.update("PageNavigation.updateDurationTime", pageNavigation);
			// The duration update, this insert and the monitoring update share one transaction, so
			// either all take effect or none does.
			sqlMap.insert("PageNavigation.insert", pageNavigation);
		    //監視テーブルの更新
			sqlMap.insert("Monitoring.updateMonitoringCheck", monitoring);

			sqlMap.commitTransaction();
		} catch(Exception e) {
			logger.info(LP.EXCEPTION,e.getMessage());
			throw new SQLException();
		}finally{
			sqlMap.endTransaction();
		}
	}

	/**
	 * 主キー情報を元に、ページナビゲーション情報を更新する。<br>
	 * 
	 * @param pageNavigation ページナビゲーション情報
	 * @return 更新件数
	 * @throws SQLException
	 */
	public int updateByPK(PageNavigation pageNavigation)
		throws SQLException {

		// Returns the number of rows changed, 0 when no row matched.
		int iRet = sqlMap.update("PageNavigation.updateByPK", pageNavigation);

		return iRet;
	}
	
	/**
	 * 滞在時間を更新する
	 * 
	 * @param pageNavigation
	 * @return
	 * @throws SQLException
	 */
	public int updateDurationTime(PageNavigation pageNavigation)
		throws SQLException {

		int iRet = sqlMap.update("PageNavigation.updateDurationTime"
			, pageNavigation);

		return iRet;
	}

	/**
	 * 主キー情報を元に、ページナビゲーション履歴情報を削除する。<br>
	 * 
	 * @param pageNavigationId
	 * @return 更新件数
	 * @throws SQLException
	 */
	public int deleteByPK(int pageNavigationId) throws SQLException{
		// The int ID is passed as its decimal string, so 42 becomes "42". The statement runs
		// through update, and the call returns the number of affected rows.
		int iRet = sqlMap.update("PageNavigation.deleteByPK"
			, pageNavigationId + "");
		return iRet;
	}

	/**
	 * 監視IDを元にページナビゲーションIDを取得する。
	 * 
	 * @param monitoringId
	 * @return iRet ページナビゲーションＩＤ
	 * @throws SQLException
	 */
	public int selectByMonitoringId(String monitoringId) throws SQLException {

		// The cast to Integer is unboxed to int, so a query that finds no row throws
		// NullPointerException instead of returning a value.
		int iRet = (Integer) sqlMap.queryForObject(
			"PageNavigation.selectByMonitoringId", monitoringId);

		return iRet;
	}

	/**
	 * 監視IDを元にページナビゲーション情報を取得する
	 * 
	 * @param monitoringId
	 * @return pageNavigation ページナビゲーション
	 * @throws SQLException
	 */
	public PageNavigation selectPageNavigationByMonitoringId(String monitoringId)
		throws SQLException {

		// null when no navigation row matches the monitoring ID.
		PageNavigation pageNavigation = (PageNavigation) sqlMap.queryForObject(
    		"PageNavigation.selectPageNavigationByMonitoringId", monitoringId);

		return pageNavigation;
	}

	/**
	 * 主キー情報を元に、ページナビゲーション情報を取得する。<br>
	 * 
	 * @param pageNavigationId ページナビゲーションＩＤ
	 * @return ページナビゲーション情報
	 * @throws SQLException
	 */
	public PageNavigation selectByPK(int pageNavigationId)
		throws SQLException {

		// The ID is passed as a string, in the same way as in deleteByPK.
		return (PageNavigation) sqlMap.queryForObject(
			"PageNavigation.selectByPK", pageNavigationId + "");
	}
	
	/**
	 * ページナビゲーションのキーを生成する。<br>
	 * 
	 * @return ページナビゲーションＩＤ
	 * @throws SQLException
	 */
	public int selectNextKey() throws SQLException {

		// Takes no parameter. Both transactional insert methods call this inside their
		// transaction, and a null result would throw NullPointerException on unboxing.
		return (Integer) sqlMap.queryForObject("PageNavigation.selectNextKey");
	}
}
