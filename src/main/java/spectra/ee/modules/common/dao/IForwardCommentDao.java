package spectra.ee.modules.common.dao;

import java.sql.SQLException;

import spectra.ee.commons.qna.model.ForwardComment;

/**
 * 
 * <pre>
 * 포워드 요청사유 lookup Data Access Object Inteface
 * ForwardComment
 * </pre>
 */
public interface IForwardCommentDao {

    /**
     * 포워드 요청사유
     * @param qnaId
     * @param processSeq
     * @return
     * @throws SQLException
     */
    public ForwardComment selectByPK( String qnaId, int processSeq ) throws SQLException;
    
}
