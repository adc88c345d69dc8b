package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.qna.model.QnaContents;

/**
 * 
 * <pre>
 * 고객 거래에 발뉴된 히스토리 Data Access Object Inteface
 * QnaContents
 * </pre>
 */
public interface IQnaContentsDao {

	/**
	 * 고객 메일 정보를 등록한다.
	 * 
	 * @param qnaContents
	 * @throws SQLException
	 */
	public void insert( QnaContents qnaContents ) throws SQLException;
	
	/**
	 * 문의 Contents를 조회.
	 * 
	 * @param qnaId
	 * @param processSeq 
	 * @return
	 * @throws SQLException
	 */
	public List selectByQnaIdProcessSeq( String qnaId, int processSeq ) throws SQLException;

	/**
	 * 답변시 , 질문에 연결된 script 조회
	 * @param qnaId
	 * @return
	 * @throws SQLException
	 */
	public List selectAnswerScriptInfo( String qnaId ) throws SQLException;

	/**
	 * 질문시 , 답변에 연결된 script 조회
	 * @param qnaId
	 * @return
	 * @throws SQLException
	 */
	public List selectQuestionScriptInfo( String qnaId ) throws SQLException;
	
    /**
     * 문의 Contents를 조회.
     * 
     * @param qnaId
     * @param processSeq 
     * @return
     * @throws SQLException
     */
    public String selectContentsByQnaIdProcessSeq( String qnaId, int processSeq ) throws SQLException;
	 

}
