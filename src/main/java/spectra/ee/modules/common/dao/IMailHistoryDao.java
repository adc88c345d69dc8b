package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * <pre>
 * 메일 처리이력 Data Access Object Inteface
 * MailHistory
 * </pre>
 */
public interface IMailHistoryDao {

    /**
     * selectMailHistoryByInits
     * @param inits
     * @throws SQLException
     * @return List
     */
    public List selectMailHistoryByInits( String inits ) throws SQLException;

    /**
     * 처리이력의 Action Result 변경
     * @param map
     * @throws SQLException
     * @return
     */
    public int updateActionResultByPK( HashMap  map ) throws SQLException;

    /**
     * 처리이력의 Action Status 변경
     * @param map
     * @throws SQLException
     * @return
     */
    public int updateActionStatusByPK( HashMap  map ) throws SQLException;

    /**
     * selectMailHistoryContentsByPK
     * @param historyId
     * @throws SQLException
     * @return List
     */
    public List selectMailHistoryContentsByPK( String historyId ) throws SQLException;

}
