package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.qna.model.QnaExtern;
import spectra.ee.modules.common.dao.IQnaExternDao;

/**
 * QnaExtern 모듈 Dao 인터페이스 구현 클래스
 * <p>Class명 : QnaExternDaoImpl.java</p>
 * <p>Project : spectra</p>
 * <p>Class Group : spectra.ee.modules.common.dao.ibatis</p>
 *
 */

public class QnaExternDaoImpl implements IQnaExternDao {

  private static QnaExternDaoImpl instance = null;
  SqlMapClient sqlMap = null;
  
  /**
   * 생성자
   */
  private QnaExternDaoImpl() {
    this.sqlMap = SqlMapper.getSqlMapInstance();
  }
  
  /**
   * Create a instance.
   * @return 
   */
  public static QnaExternDaoImpl getInstance() {
    if(instance == null) {
      instance = new QnaExternDaoImpl();
    }
    return instance;
  }
  

  
  /**
   * Select a row by PK.
   * @param qnaId
   * @param processSeq
   * @return 
   * @throws java.sql.SQLException
   */
  
  public QnaExtern selectByPK(String qnaId, int processSeq) throws SQLException {		
    // The bean only carries the two key values, qnaId and processSeq.
    QnaExtern qnaExtern = new QnaExtern();
    qnaExtern.setQnaId(qnaId);
    qnaExtern.setProcessSeq(processSeq);
    
    // null when no row has this key.
    QnaExtern ret = (QnaExtern) this.sqlMap.queryForObject("QnaExtern.selectByPK", qnaExtern);

    return ret;
  }
  
  
  
}
