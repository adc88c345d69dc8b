package spectra.ee.modules.common.dao;

import java.sql.SQLException;

import spectra.ee.commons.qna.model.Qna;

/**
 * 
 * <pre>
 * 고객 거래 Data Access Object Inteface
 * Qna
 * </pre>
 */
public interface IQnaDao {
    
    /**
     * 트랜잭션 정보를 등록한다.
     * 
     * @param qna
     * @throws SQLException
     */
    public void insert( Qna qna ) throws SQLException;

    /**
     * 트랜젝션 정보 변경
     * 
     * @param qna
     * @throws SQLException
     */
    public int updateByPK(Qna qna) throws SQLException;

    /**
     * 스팸정보로 변경
     * 
     * @param qna
     * @throws SQLException
     */
    public int updateSpamFlag(Qna qna) throws SQLException;

    /**
     * 채널별 처리 상태정보 변경
     * 
     * @param qna
     * @throws SQLException
     */
    public int updateActionStatus(Qna qna) throws SQLException;

    /**
     * 웹 전산사서함 정보 변경
     * 
     * @param qna
     * @throws SQLException
     */
    public int updateWebActionResult(Qna qna) throws SQLException;
    
    /**
     * 메일 전산사서함 정보 변경
     * 
     * @param qna
     * @throws SQLException
     */
    public int updateMailActionResult(Qna qna) throws SQLException;

    /**
     * 모빌러 사서함 정보 변경
     * 
     * @param qna
     * @throws SQLException
     */
    public int updateMobileActionResult(Qna qna) throws SQLException;

    /**
     * NextKey 선언
     * 
     * @return
     * @throws SQLException
     */
    public String selectNextKey() throws SQLException;

    /**
     * Qna 정보 조회
     * 
     * @param qnaId
     * @return
     * @throws SQLException
     */
    public Qna selectByPK(String qnaId) throws SQLException;

    /**
     * Not Route 된 Qna 건수 조회
     * @param accountId
     * @return
     * @throws SQLException
     */
    public int selectNotRouteCount(String accountId) throws SQLException;

    /**
     * Not Route 된 Qna 첫번째 건 조회
     * @param accountId
     * @return
     * @throws SQLException
     */
    public Qna selectFirstNotRoute(String accountId) throws SQLException;
    
    /**
     * 필수 정보 조회
     * @param customerTel
     * @param nodeId
     * @return
     * @throws SQLException
     */
    public Qna selectLastQnaByCustomerTel(String customerTel, String nodeId) throws SQLException;
}
