/*
 * Reads mapping rows through the chat SqlMapClient and runs mapping-defined UPDATE statements over
 * plain JDBC on a connection taken from the client's DataSource.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.apps.survey.model.Mapping;
import spectra.ee.modules.chat.common.dao.IMappingDao;

public class MappingDaoImpl implements IMappingDao {
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

    public Mapping selectByPK(String mappingId) throws SQLException {
        Mapping rows = (Mapping)sqlMap.queryForObject("Mapping.selectByPK", mappingId);
        return rows;
    }

    /**
     * Runs "UPDATE " + query, whose table and columns come from t_mapping; each ? of the query takes the next
     * of values as a parameter.
     */
    public int executeMappingQuery(String query, List values) throws SQLException {
        // The connection is taken straight from the DataSource, outside any iBATIS transaction, so
        // this method commits and closes it itself.
        Connection conn = sqlMap.getDataSource().getConnection();
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("UPDATE " + query);
            for (int i = 0; i < values.size(); i++) {
                // JDBC parameters are 1-based, so values.get(0) binds to the first ? and
                // values.get(1) to the second. Every element is cast to String.
                ps.setString(i + 1, (String)values.get(i));
            }
            int iRet = ps.executeUpdate();
            // Commits only when autocommit is off; with autocommit on, the update is already
            // applied.
            if (!conn.getAutoCommit()) {
                conn.commit();
            }
            return iRet;
        }
        finally {
            if (ps != null) {
                ps.close();
            }
            conn.close();
        }
    }
}
