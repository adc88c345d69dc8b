package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.qna.model.QnaContents;
import spectra.ee.modules.common.dao.IQnaContentsDao;

/**
 * QnaContents 모듈 Dao 인터페이스 구현 클래스
 * <p>Class명 : QnaContentsDaoImpl.java</p>
 * <p>Project : spectra</p>
 * <p>Class Group : spectra.ee.modules.common.dao.ibatis</p>
 *
 */

public class QnaContentsDaoImpl implements IQnaContentsDao {

  /**
   * The one shared instance, created by the first getInstance call and returned by every later
   * call.
   */
  private static QnaContentsDaoImpl instance = null;
  SqlMapClient sqlMap = null;
  
  /**
   * 생성자
   */
  private QnaContentsDaoImpl() {
    // Every DAO here takes its client from SqlMapper when it is built, so all of them run their
    // statements through the client it returns.
    this.sqlMap = SqlMapper.getSqlMapInstance();
  }
  
  /**
   * Create a instance.
   * @return 
   */
  public static QnaContentsDaoImpl getInstance() {
    if(instance == null) {
      instance = new QnaContentsDaoImpl();
    }
    return instance;
  }
  
  /**
   * Insert a qnaContents.
   * @param qnaContents
   * @throws java.sql.SQLException
   */
  public void insert(QnaContents qnaContents) throws SQLException {
    this.sqlMap.insert("QnaContents.insert", qnaContents);
  }
  
  /**
   * Select a list object by qnaId and processSeq.
   * @param qnaId
   * @param processSeq
   * @return 
   * @throws java.sql.SQLException
   */
  
  public List selectByQnaIdProcessSeq(String qnaId, int processSeq) throws SQLException {		
    // The bean only carries qnaId and processSeq as the statement parameter. Its other fields are
    // not set.
    QnaContents qnaContents = new QnaContents();
    qnaContents.setQnaId(qnaId);
    qnaContents.setProcessSeq(processSeq);
    
    return this.sqlMap.queryForList("QnaContents.selectByQnaIdProcessSeq", qnaContents);
  }
  
  
  /**
   * Select a list object by qnaId for answer script.
   * @param qnaId
   * @return 
   * @throws java.sql.SQLException
   */
  
  public List selectAnswerScriptInfo(String qnaId) throws SQLException {

    // The bare qnaId string is the whole parameter object here, not a bean.
    return this.sqlMap.queryForList("QnaContents.selectAnswerScriptInfo", qnaId);
  }
  
  /**
   * Select a list object by qnaId for question script.
   * @param qnaId
   * @return 
   * @throws java.sql.SQLException
   */
  
  public List selectQuestionScriptInfo(String qnaId) throws SQLException {

    return this.sqlMap.queryForList("QnaContents.selectQuestionScriptInfo", qnaId);
  }
  
  /**
   * Select the rows of qnaId and processSeq and return their contents joined together.
   * @param qnaId
   * @param processSeq
   * @return 
   * @throws java.sql.SQLException
   */
  
  public String selectContentsByQnaIdProcessSeq(String qnaId, int processSeq) throws SQLException {
    // Joins the contents of all matching rows in the order the statement returns them, with no
    // separator. No rows give an empty string. A null contents value is appended as the text
    // "null".
    int i;
    StringBuffer strResult = new StringBuffer();
    QnaContents qnaContents = new QnaContents();
    qnaContents.setQnaId(qnaId);
    qnaContents.setProcessSeq(processSeq);	
    
    // This is the same statement as selectByQnaIdProcessSeq, so a change to its row order changes
    // the joined text.
    List list = this.sqlMap.queryForList("QnaContents.selectByQnaIdProcessSeq", qnaContents);
    for (i = 0; i < list.size(); i++) {
    	qnaContents = (QnaContents)list.get(i);
    	strResult.append(qnaContents.getContents());
    }
    return strResult.toString();
  }
}
