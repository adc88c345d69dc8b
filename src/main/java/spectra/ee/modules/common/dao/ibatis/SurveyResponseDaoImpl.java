package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.apps.survey.model.SurveyResponse;
import spectra.ee.modules.common.dao.ISurveyResponseDao;

/**
 * SurveyResponse 모듈 Dao 인터페이스 구현 클래스
 * <p>Class명 : SurveyResponseDaoImpl.java</p>
 * <p>Class Group : spectra.ee.modules.common.dao.ibatis</p>
 * 
 */
public class SurveyResponseDaoImpl implements ISurveyResponseDao {

    private static SurveyResponseDaoImpl instance = null;
    SqlMapClient sqlMap = null;
    
    /**
     * 생성자
     */
    private SurveyResponseDaoImpl() {
        this.sqlMap = SqlMapper.getSqlMapInstance();
    }

  /**
   * Create a instance.
   *
   * @return 
   */
  public static SurveyResponseDaoImpl getInstance() {
    if(instance == null) {
      instance = new SurveyResponseDaoImpl();
    }
    return instance;
  }

    /**
     * Select a list by target id.
     * @param targetId
     * @return 
     * @throws java.sql.SQLException
     */
  public List selectSurveyInfoForQuestion(String targetId) throws SQLException {        
    // The targetId string alone is the parameter.
    List ret = this.sqlMap.queryForList("SurveyResponse.selectSurveyInfoForQuestion", targetId);
        
    return ret;
  }

    /**
     * Search a list by condition.
     * @param serveyResponse
     * @return 
     * @throws java.sql.SQLException
     */
  public List selectListByCondition(SurveyResponse serveyResponse) throws SQLException {        
    // All criteria come from the given SurveyResponse. The mapped statement decides which of its
    // fields filter the rows.
    List ret = this.sqlMap.queryForList("SurveyResponse.selectListByCondition", serveyResponse);
        
    return ret;
  }  
  
  /**
   * Search a List of Survey Q&A values.
   * @param targetId
   * @param processSeq
   * @return List
   * @throws java.sql.SQLException
   */
public List selectResponseCodeNameListByTarget(String targetId, int processSeq) throws SQLException {        
  // A fresh bean carries only targetId and processSeq. Its other fields stay at their defaults.
  SurveyResponse surveyResponse = new SurveyResponse();
  surveyResponse.setTargetId(targetId);
  surveyResponse.setProcessSeq(processSeq);

  List ret = this.sqlMap.queryForList("SurveyResponse.selectResponseCodeNameListByTarget", surveyResponse);

  return ret;
}  
  
    
}
