/*
 * Fetches all chat image file records for one monitoring ID as a raw List, using the chat
 * SqlMapClient shared through a static field.
 */
package spectra.ee.modules.chat.monitor.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.modules.chat.monitor.dao.IChatImageFileDao;

/**
* [関連システム]
* [モジュール名]<br>
* [処理概要]チャット画像ファイル情報ＤＡＯ<br>
*/
public class ChatImageFileDaoImpl implements IChatImageFileDao {
	
	/** iBatisのSqlMap */
	private static SqlMapClient sqlMap = 
		SqlMapperChat.getSqlMapChatInstance();

	/**
	 * 主キー情報を元に、チャット画像ファイル情報リストを取得する（監視ID指定）。<br>
	 * 
	 * @param monitoringId 監視ID
	 * @return チャット画像ファイル情報リスト
	 * @throws SQLException
	 */
	public List selectByMonitoringId(String monitoringId) throws SQLException {

		// queryForList gives an empty list, not null, when nothing matches, so callers can iterate
		// the result directly.
		List listChatImageFile = sqlMap.queryForList(
			"ChatImageFile.selectByMonitoringId"
			, monitoringId);

		return listChatImageFile;
	}
}
