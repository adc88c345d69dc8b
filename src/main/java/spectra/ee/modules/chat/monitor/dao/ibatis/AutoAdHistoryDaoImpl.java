/*
 * Data access for auto-ad history records, handing each call to a named iBatis statement on the
 * chat SqlMapClient. The client is held in a static field, so every instance shares it. One method
 * writes the read status and the other reads a single record matched on fields of the object
 * passed in.
 */
package spectra.ee.modules.chat.monitor.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.AutoAdHistory;
import spectra.ee.modules.chat.monitor.dao.IAutoAdHistoryDao;

/**
* [関連システム]
* [モジュール名]<br>
* [処理概要]オートアド履歴情報ＤＡＯ<br>
*/
public class AutoAdHistoryDaoImpl implements IAutoAdHistoryDao {
	
	/** iBatisのSqlMap */
	private static SqlMapClient sqlMap = 
		SqlMapperChat.getSqlMapChatInstance();

	/**
	 * オートアド履歴情報を更新する。
	 * 
	 * @param autoAdHistory オートアド履歴情報
	 * @return 更新件数
	 * @throws SQLException
	 */
	public int updateReadStatusByPK(AutoAdHistory autoAdHistory)
		throws SQLException {
		// update returns the number of rows the statement changed, so 0 means no record matched
		// the values in autoAdHistory.
		int iRet = sqlMap.update("AutoAdHistory.updateReadStatusByPK"
			, autoAdHistory);
		return iRet;
	}

	/**
	 * 主キー情報を元に、オートアド履歴情報を取得する（監視ID/既読フラグ指定）。<br>
	 * 
	 * @param autoAdHistory オートアド履歴情報
	 * @return オートアド履歴情報
	 * @throws SQLException
	 */
	public AutoAdHistory selectByMonitoringIdReadStatus(
		AutoAdHistory autoAdHistory) throws SQLException {

		// queryForObject returns null when no row matches, so callers must be ready for a null
		// result.
		return (AutoAdHistory) sqlMap.queryForObject(
			"AutoAdHistory.selectByMonitoringIdReadStatus", autoAdHistory);
	}
}
