package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mail.model.SearchQnaProcess;
import spectra.ee.commons.qna.model.QnaProcess;

/**
 * 
 * <pre>
 * 고객 주제 Action의 상태를 sub division을 관리하는 Data Access Object Inteface
 * QnaProcess
 * </pre>
 */
public interface IQnaProcessDao {
    
    /**
     * 트랜잭션 주제 정보를 등록한다.
     *
     * @param qnaProcess
     * @throws SQLException
     */
    public void insert( QnaProcess qnaProcess ) throws SQLException;


    /**
     * 트랜잭션 주제의 등록 및 수정한다.
     *
     * @param qnaProcess
     * @return
     * @throws SQLException
     */
    public int updateByPK( QnaProcess qnaProcess ) throws SQLException;

    
    /**
     * 채널별 처리 상태정보 변경
     * 
     * @param qnaProcess
     * @throws SQLException
     */
    public int updateActionStatus(QnaProcess qnaProcess) throws SQLException;
    
    /**
     * 웹 전산사서함 정보 변경
     * 
     * @param qnaProcess
     * @throws SQLException
     */
    public int updateWebActionResult(QnaProcess qnaProcess) throws SQLException;

    /**
     * 메일 전산사서함 정보 변경
     * 
     * @param qnaProcess
     * @throws SQLException
     */
    public int updateMailActionResult(QnaProcess qnaProcess) throws SQLException;

    /**
     * 모빌러 사서함 정보 변경
     * 
     * @param qnaProcess
     * @throws SQLException
     */
    public int updateMobileActionResult(QnaProcess qnaProcess) throws SQLException;

    /**
     * 트랜젝션 선택
     * @param qnaId
     * @param processSeq
     * @return
     * @throws SQLException
     */
    public QnaProcess selectByPK( String qnaId, int processSeq ) throws SQLException;
    
    
    /**
     * 고객 사서함 등록시 업무분장서에서 발송시
     * 고객 사서함 등록시 전산 대행서 업무 분서 상태조회
     * @param qnaProcess
     * @return List 업무분장서 Qna ID / Seq / Process 상태 정보
     * @throws SQLException
     */
    public List selectForReply( SearchQnaProcess qnaProcess ) throws SQLException;
    
    /**
     * 외부 조회시
     * 
     * @param searchProcess
     * @return List QnaProcess List, QnaExtern, Qna 조회
     * @throws SQLException
     */
    public List selectForExtern( SearchQnaProcess searchProcess ) throws SQLException;
    
}
