package spectra.ee.modules.common.dao;

import java.sql.SQLException;

import spectra.ee.commons.qna.model.QnaExtern;

/**
 * 
 * <pre>
 * 고객 외부 조회 lookup Data Access Object Inteface
 * QnaExtern
 * </pre>
 */
public interface IQnaExternDao {

    /**
     * 고객 외부 정보를 세부 조회한다.
     * 
     * @param qnaId
     * @param processSeq
     * @return
     * @throws SQLException
     */
    public QnaExtern selectByPK( String qnaId, int processSeq ) throws SQLException;
    
}
