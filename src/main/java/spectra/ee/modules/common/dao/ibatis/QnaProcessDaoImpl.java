package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mail.model.SearchQnaProcess;
import spectra.ee.commons.qna.model.QnaProcess;
import spectra.ee.modules.common.dao.IQnaProcessDao;

/**
 * QnaProcess 모듈 Dao 인터페이스 구현 클래스
 *
 * <p>Class명 : QnaProcessDaoImpl.java</p>
 * <p>Project : spectra</p>
 * <p>Class Group : spectra.ee.modules.common.dao.ibatis</p>
 *
 */
public class QnaProcessDaoImpl implements IQnaProcessDao {

  /**
   * Created by the first getInstance call and returned by every later one.
   */
  private static QnaProcessDaoImpl instance = null;
  SqlMapClient sqlMap = null;
    
    /**
     * 생성자
     */
  private QnaProcessDaoImpl() {
    this.sqlMap = SqlMapper.getSqlMapInstance();
  }

    /**
     * Create a instance.
     * @return 
     */
  public static QnaProcessDaoImpl getInstance() {
    if(instance == null) {
      instance = new QnaProcessDaoImpl();
    }
    return instance;
  }


    /**
     * Insert a row.
     * @param qnaProcess
     * @throws java.sql.SQLException
     */
  public void insert(QnaProcess qnaProcess) throws SQLException {
    this.sqlMap.insert("QnaProcess.insert", qnaProcess);
  }


    /**
     * Update a object by PK.
     * @param qnaProcess
     * @return 
     * @throws java.sql.SQLException
     */
  public int updateByPK(QnaProcess qnaProcess) throws SQLException {
    // Returns the number of rows updated. 0 means no row had the key.
    int iRet = this.sqlMap.update("QnaProcess.updateByPK", qnaProcess);

    return iRet;
  }

    /**
     * Update a action status property.
     * @param qnaProcess
     * @return 
     * @throws java.sql.SQLException
     */
    public int updateActionStatus(QnaProcess qnaProcess) throws SQLException {
        // Each update method passes the whole QnaProcess. Which columns get written is decided by
        // the mapped statement it names.
        int iRet = this.sqlMap.update("QnaProcess.updateActionStatus", qnaProcess);
        return iRet;
    }
    
    /**
     * Update a web action result property.
     * @param qnaProcess
     * @return 
     * @throws java.sql.SQLException
     */
    public int updateWebActionResult(QnaProcess qnaProcess) throws SQLException {
        int iRet = this.sqlMap.update("QnaProcess.updateWebActionResult", qnaProcess);
        return iRet;
    }

    /**
     * Update a mail action result property.
     * @param qnaProcess
     * @return 
     * @throws java.sql.SQLException
     */
    public int updateMailActionResult(QnaProcess qnaProcess) throws SQLException {
        int iRet = this.sqlMap.update("QnaProcess.updateMailActionResult", qnaProcess);
        return iRet;
    }

	/**
	 * Update a mobile action result property.
	 * @param qnaProcess
	 * @return 
	 * @throws java.sql.SQLException
	 */
    public int updateMobileActionResult(QnaProcess qnaProcess) throws SQLException {
        int iRet = this.sqlMap.update("QnaProcess.updateMobileActionResult", qnaProcess);
        return iRet;
    }
    
    /**
     * Search a row by PK
     * @param qnaId
     * @param processSeq
     * @return 
     * @throws java.sql.SQLException
     */ 
  public QnaProcess selectByPK(String qnaId, int processSeq) throws SQLException {
    // The bean only carries the key values, and the order of the setters does not matter.
    QnaProcess qnaProcess = new QnaProcess();
    qnaProcess.setProcessSeq(processSeq);
    qnaProcess.setQnaId(qnaId);

    // null when no row has this key.
    QnaProcess rows = (QnaProcess)this.sqlMap.queryForObject("QnaProcess.selectByPK", qnaProcess);

    return rows;
  }

    /**
     * Search a List of reply.
     * @param searchQnaProcess
     * @return 
     * @throws java.sql.SQLException
     */
  public List selectForReply(SearchQnaProcess searchQnaProcess) throws SQLException {        
    // selectForReply and selectForExtern take the same kind of search object but run different
    // statements. The same criteria can therefore return different rows.
    List ret = this.sqlMap.queryForList("QnaProcess.selectForReply", searchQnaProcess);
        
    return ret;
  }
  
  
    /**
     * Search a List of extern.
     * @param searchQnaProcess
     * @return 
     * @throws java.sql.SQLException
     */
  public List selectForExtern(SearchQnaProcess searchQnaProcess) throws SQLException {        
    List ret = this.sqlMap.queryForList("QnaProcess.selectForExtern", searchQnaProcess);
        
    return ret;
  }
  

}
