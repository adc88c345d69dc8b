package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * <pre>
 * Questsion,Answer와 Script의 MAPPING Data Access Object Inteface
 * </pre>
 */
public interface IScriptDao {

    /**
     * List Qna Store Script Values
     * 
     * @param qnaId
     * @param processSeq
     * @return
     * @throws SQLException
     */
    public List selectQnaScriptValues(String qnaId, int processSeq) throws SQLException;

    /**
     * List Chat Script Values
     * 
     * @param scriptIds
     * @return
     * @throws SQLException
     */
    public List selectChatScriptValues(String scriptIds) throws SQLException;
    
}
