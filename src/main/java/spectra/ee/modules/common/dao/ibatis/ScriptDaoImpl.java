package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.qna.model.QnaProcess;
import spectra.ee.modules.common.dao.IScriptDao;

/**
 * Script Dao Implementation Class
 *
 * <p>Class명 : ScriptDaoImpl.java</p>
 * <p>Project : spectra</p>
 * <p>Class Group : spectra.ee.modules.common.dao.ibatis</p>
 *
 */
public class ScriptDaoImpl implements IScriptDao {

  private static ScriptDaoImpl instance = null;
  SqlMapClient sqlMap = null;
    
    /**
     * 생성자
     */ 
  private ScriptDaoImpl() {
    this.sqlMap = SqlMapper.getSqlMapInstance();
  }

    /**
     * Create a instance.
     * @return 
     */
  public static ScriptDaoImpl getInstance() {
    if(instance == null) {
      instance = new ScriptDaoImpl();
    }
    return instance;
  }
 
    /**
     * Select Qna Script values.
     @param qnaId
     @param processSeq
     @return 
     @throws java.sql.SQLException
     */ 
  public List selectQnaScriptValues(String qnaId, int processSeq) throws SQLException {
    // A QnaProcess is used only to carry qnaId and processSeq to the script statement.
    QnaProcess qnaProcess = new QnaProcess();
    qnaProcess.setQnaId(qnaId);
    qnaProcess.setProcessSeq(processSeq);

    List ret = this.sqlMap.queryForList("Script.selectQnaScriptValues", qnaProcess);

    return ret;
  }

    /**
     * Select Chat Script values.
     @param chatId
     @return 
     @throws java.sql.SQLException
     */ 
  public List selectChatScriptValues(String chatId) throws SQLException {
    // chatId alone is the parameter. Unlike the Qna variant, no process sequence is passed.
    List ret = this.sqlMap.queryForList("Script.selectChatScriptValues", chatId);

    return ret;
  }
}
