/*
 * Stores offline chat requests and fetches a key value for them. Each method runs one
 * OffchatRequest-namespace statement on the shared chat SqlMapClient.
 */
package spectra.ee.modules.chat.chatserver.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.OffchatRequest;
import spectra.ee.modules.chat.chatserver.dao.IOffchatRequestDao;

public class OffchatRequestDaoImpl implements IOffchatRequestDao {

    /** sqlMap 객체를 인스턴스화 한다. */
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

    public void insert(OffchatRequest offchatRequest) throws SQLException {
        sqlMap.insert("OffchatRequest.insert", offchatRequest);
    }

    public String selectNextKey() throws SQLException {
        // Casts the statement's single result to String; it is null if the statement returns no
        // row.
        return (String) sqlMap.queryForObject("OffchatRequest.selectNextKey");
    }
}
