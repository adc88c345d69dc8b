package spectra.ee.modules.chat.monitor.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.commons.chat.model.PageNavigation;
import spectra.ee.modules.chat.monitor.dao.IMonitoringDao;

/**
* [関連システム]
* [モジュール名]<br>
* [処理概要]監視情報ＤＡＯ<br>
*/
public class MonitoringDaoImpl implements IMonitoringDao {

	/**
	 * ロガーインスタンス
	 */
	private static Logger logger = Logger.getLoggerInstance(MonitoringDaoImpl.class.getName());

	/** iBatisのSqlMap */
	private static SqlMapClient sqlMap = 
		SqlMapperChat.getSqlMapChatInstance();

	/**
	 * 監視情報を登録する。
	 * 
	 * @param monitoring　監視情報
	 * @throws SQLException
	 */
	public void insert(Monitoring monitoring) throws SQLException {

		// The insert result is discarded, so no generated key or count reaches the caller.
		sqlMap.insert("Monitoring.insert", monitoring);

		return;
	}

	/**
	 * チャットＩＤを条件に監視情報を更新する。
	 * 
	 * @param monitoring　監視情報
	 * @return
	 * @throws SQLException
	 */
	public int updateChatIdByPK(Monitoring monitoring) throws SQLException {

		int iRet = sqlMap.update("Monitoring.updateChatIdByPK", monitoring);

		return iRet;
	}
	
	/**
	 * 監視ＩＤを条件に監視情報を更新する。
	 * 
	 * @param monitoring　監視情報
	 * @return
	 * @throws SQLException
	 */
	public int updateByPK(Monitoring monitoring) throws SQLException {

		int iRet = sqlMap.update("Monitoring.updateByPK", monitoring);

		return iRet;
	}

	/**
	 * 監視タイムスタンプを更新する
	 * 
	 * @param monitoring　監視情報
	 * @return
	 * @throws SQLException
	 */
	public int updateMonitoringTimeStamp(Monitoring monitoring) 
		throws SQLException {

		int iRet = sqlMap.update("Monitoring.updateMonitoringTimeStamp", 
			monitoring);

		return iRet;
	}

	/**
	 * 監視情報のWEBPUSH承諾フラグを更新する
	 * 
	 * @param monitoring　監視情報
	 * @return
	 * @throws SQLException
	 */
	public int updateWebpushAccpetFlag(Monitoring monitoring) 
		throws SQLException {

		int iRet = sqlMap.update("Monitoring.updateWebpushAccpetFlag", 
			monitoring);

		return iRet;
	}
	
	/**
	 * 監視情報の更新日時更新する
	 * 
	 * @param monitoring　監視情報
	 * @return
	 * @throws SQLException
	 */
	public int updateUpdatedDate(Monitoring monitoring) 
		throws SQLException {

		int iRet = sqlMap.update("Monitoring.updateUpdatedDate", 
			monitoring);

		return iRet;
	}
	
	/**
	 * 監視情報をクローズにする
	 * 
	 * @param monitoring　監視情報
	 * @return
	 * @throws SQLException
	 */
	public int updateMonitoringToClose(Monitoring monitoring) throws SQLException {

		int iRet = 0;
		
		try {
			// The three updates share one transaction and one parameter object, so the monitoring,
			// page navigation and chat rows change together or not at all.
			sqlMap.startTransaction();

			//監視更新
			iRet = sqlMap.update("Monitoring.updateBySessionId", monitoring);

			//ページ遷移更新
			sqlMap.update("PageNavigation.updateDurationTimeWithSessionId", monitoring);

			//チャット更新
			sqlMap.update("Chat.updateChatWithSessionId", monitoring);

			sqlMap.commitTransaction();
		} catch(Exception e) {
			// Any exception, runtime ones included, is logged by message only; callers then get a
			// new SQLException with no cause or message.
			logger.info(LP.EXCEPTION,e.getMessage());
			throw new SQLException();
		}finally{
			// Runs on every path; when commit was not reached, ending the transaction discards the
			// updates made so far.
			sqlMap.endTransaction();
		}
		// Only the monitoring update count is returned; the page navigation and chat counts are
		// not kept.
		return iRet;
	}

	/**
	 * 監視一括クローズの更新
	 * 
	 * @param monitoring　監視情報
	 * @return
	 * @throws SQLException
	 */
	public int updateMonitoringAllClose(Monitoring monitoring)
		throws SQLException {

		int iRet = sqlMap.update("Monitoring.updateMonitoringAllClose", 
			monitoring);

		return iRet;
	}

	/**
	 * 監視情報のアウトバウンド承諾フラグを更新する。
	 * 
	 * @param monitoring　監視情報
	 * @return
	 * @throws SQLException
	 */
	public int updateOutboundAcceptFlag(Monitoring monitoring)
		throws SQLException {

		int iRet = sqlMap.update("Monitoring.updateOutboundAcceptFlag", 
			monitoring);

		return iRet;
	}
	
	/**
	 * 対象監視情報とページ遷移情報の滞留時間を更新する。
	 * 
	 * @param monitoring　監視情報
	 * @return
	 * @throws SQLException
	 */
	public int updateMonitoringWithTime(Monitoring monitoring)
		throws SQLException {

		int iRet = sqlMap.update("Monitoring.updateMonitoringWithTime"
			, monitoring);

		return iRet;
	}
	
	/**
	 * 対象監視情報、ページ遷移情報、チャット情報の滞留時間と画面切断日時を更新する。
	 * 
	 * @param monitoring　監視情報
	 * @return
	 * @throws SQLException
	 */
	public int updateMonitoringWithCheckInterval(Monitoring monitoring)
		throws SQLException {
		int iRet = 0;
		try {
			sqlMap.startTransaction();
			
			//監視更新
			PageNavigation pageNavigation = new PageNavigation();
			// The page navigation update gets only these two dates: the monitoring disconnect
			// date, and the monitoring updated date used as its connect date.
			pageNavigation.setDisconnectDate(monitoring.getDisconnectDate());
			pageNavigation.setConnectDate(monitoring.getUpdatedDate());
			// Same all-or-nothing transaction as updateMonitoringToClose; the returned count comes
			// from this statement alone.
			iRet = sqlMap.update("Monitoring.updateMonitoringWithCheckInterval"
					, monitoring);
			
			//ページ遷移更新
			sqlMap.update("PageNavigation.updatePageNavigationWithCheckInterval"
					, pageNavigation);
			
			//チャット更新
			sqlMap.update("Chat.updateChatWithCheckInterval", monitoring);
			
			sqlMap.commitTransaction();
		} catch(Exception e) {
			logger.info(LP.EXCEPTION, e.getMessage());
			throw new SQLException();
		}finally{
			sqlMap.endTransaction();
		}
		return iRet;
	}

	/**
	 * 監視情報の顧客情報を更新する
	 * 
	 * @param monitoring　監視情報
	 * @return
	 * @throws SQLException
	 */
	public int updateMonitoringCustomerInfo(Monitoring monitoring)
		throws SQLException {

		int iRet = sqlMap.update("Monitoring.updateMonitoringCustomerInfo"
			, monitoring);

		return iRet;
	}

	/**
	 * 主キー情報を元に、監視情報を更新する（ステータスを削除に更新）。<br>
	 * 
	 * @param monitorId 監視ID
	 * @return 更新件数
	 * @throws SQLException
	 */
	public int deleteByPK(String monitorId) throws SQLException {
		// Runs an update rather than a delete, so the row stays and only its status changes.
		int iRet = sqlMap.update("Monitoring.deleteByPK"
			, monitorId);
		return iRet;
	}

	/**
	 * 主キー情報を元に、監視情報を取得する。<br>
	 * 
	 * @param monitoringId 監視ID
	 * @return 監視情報
	 * @throws SQLException
	 */
	public Monitoring selectByPK(String monitoringId)
			 throws SQLException {
		
		// Returns null when no monitoring row has this ID.
		return (Monitoring) sqlMap.queryForObject("Monitoring.selectByPK"
			, monitoringId);
	}
}
