/*
 * Looks up the single chat image linked to an auto-ad history ID, using a statement on the static,
 * shared chat SqlMapClient.
 */
package spectra.ee.modules.chat.monitor.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.ChatImage;
import spectra.ee.modules.chat.monitor.dao.IChatImageDao;

/**
* [関連システム]
* [モジュール名]<br>
* [処理概要]チャット画像情報ＤＡＯ<br>
* 
*/
public class ChatImageDaoImpl implements IChatImageDao{

	/** iBatisのSqlMap */
	private static SqlMapClient sqlMap = 
		SqlMapperChat.getSqlMapChatInstance();

	/**
	 * チャット画像情報を取得する（オートアド履歴ID指定）。<br>
	 *
	 * @param autoAdHistoryId オートアド履歴ID
	 * @return チャット画像情報
	 */
	public ChatImage selectByAutoAdHistoryId(String autoAdHistoryId)
		throws SQLException {
		// Returns null when no image row carries the given history ID.
		return (ChatImage) sqlMap.queryForObject
			("ChatImage.selectByAutoAdHistoryId", autoAdHistoryId);
	}
}
