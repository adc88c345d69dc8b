/*
 * Writes one ReachPageLog record per call through the static chat SqlMapClient, without starting a
 * transaction of its own.
 */
package spectra.ee.modules.chat.monitor.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.ReachPageLog;
import spectra.ee.modules.chat.monitor.dao.IReachPageLogDao;

/**
* [関連システム]
* [モジュール名]<br>
* [処理概要]コンバージョンログ情報ＤＡＯ<br>
* 
*/
public class ReachPageLogDaoImpl implements IReachPageLogDao {

	/** iBatisのSqlMap */
	private static SqlMapClient sqlMap = 
		SqlMapperChat.getSqlMapChatInstance();

	/**
	 * コンバージョンログ情報を登録する。
	 * 
	 * @param reachPageLog コンバージョンログ情報
	 * @throws SQLException
	 */
	public void insert(ReachPageLog reachPageLog) throws SQLException {

		// The value returned by insert is discarded, and a failure reaches the caller only as the
		// thrown SQLException.
		sqlMap.insert("ReachPageLog.insert", reachPageLog);

		return;
	}
}
