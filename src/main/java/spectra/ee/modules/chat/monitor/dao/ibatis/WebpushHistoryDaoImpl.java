package spectra.ee.modules.chat.monitor.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.WebpushHistory;
import spectra.ee.modules.chat.monitor.dao.IWebpushHistoryDao;

/**
* [関連システム]
* [モジュール名]<br>
* [処理概要]WEBPUSH履歴情報ＤＡＯ<br>
*/
public class WebpushHistoryDaoImpl implements IWebpushHistoryDao {
	
	/** iBatisのSqlMap */
	private static SqlMapClient sqlMap = 
		SqlMapperChat.getSqlMapChatInstance();

	/**
	 * WEBPUSH履歴情報を更新する。
	 * 
	 * @param webpushHistory WEBPUSH履歴情報
	 * @return 更新件数
	 * @throws SQLException
	 */
	public int updateReadStatusByPK(WebpushHistory webpushHistory)
		throws SQLException {
		// Returns 0 when no history row matches the key set on the argument.
		int iRet = sqlMap.update("WebpushHistory.updateReadStatusByPK"
			, webpushHistory);
		return iRet;
	}

	/**
	 * 主キー情報を元に、WEBPUSH履歴情報を更新する。<br>
	 * 
	 * @param webpushHistory WEBPUSH履歴情報
	 * @return 更新件数
	 * @throws SQLException
	 */
	public int updateByPK(WebpushHistory webpushHistory)
		throws SQLException {
		int iRet = sqlMap.update("WebpushHistory.updateByPK"
			, webpushHistory);
		return iRet;
	}

	/**
	 * 主キー情報を元に、WEBPUSH履歴情報を取得する（監視ID/既読フラグ指定）。<br>
	 * 
	 * @param webpushHistory WEBPUSH履歴情報
	 * @return WEBPUSH履歴情報
	 * @throws SQLException
	 */
	public WebpushHistory selectByMonitoringIdReadStatus(
		WebpushHistory webpushHistory) throws SQLException {
		// Returns null when no row has the given monitoring ID and read flag.
		return (WebpushHistory) sqlMap.queryForObject(
			"WebpushHistory.selectByMonitoringIdReadStatus", webpushHistory);
	}

	/**
	 * 主キー情報を元に、WEBPUSH履歴情報を取得する。<br>
	 * 
	 * @param webpushHistoryId WEBPUSH履歴ＩＤ
	 * @return WEBPUSH履歴情報
	 * @throws SQLException
	 */
	public WebpushHistory selectByPK(int webpushHistoryId)
		throws SQLException {

		// The int ID is passed as a string, e.g. 7 becomes "7"; returns null when no row matches.
		return (WebpushHistory) sqlMap.queryForObject(
				"WebpushHistory.selectByPK", webpushHistoryId + "");
	}
}
