/*
 * Looks up one ReachPage record by URL through the static, shared chat SqlMapClient.
 */
package spectra.ee.modules.chat.monitor.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.ReachPage;
import spectra.ee.modules.chat.monitor.dao.IReachPageDao;

/**
* [関連システム]
* [モジュール名]<br>
* [処理概要]コンバージョンページ情報ＤＡＯ<br>
* <br>
*/
public class ReachPageDaoImpl implements IReachPageDao {

	/** iBatisのSqlMap */
	private static SqlMapClient sqlMap = 
		SqlMapperChat.getSqlMapChatInstance();

	/**
	 * 主キー情報を元に、コンバージョンページ情報を取得する（ＵＲＬ指定）。
	 *
	 * @param url ＵＲＬ
	 * @return コンバージョンページ情報
	 */
	public ReachPage selectByUrl(String url)
		throws SQLException {
		// The URL is passed unchanged as the parameter, and the result is null when no record
		// matches.
		ReachPage reachPage =
			(ReachPage) sqlMap.queryForObject("ReachPage.selectByUrl", url);
		return reachPage;
	}
}
