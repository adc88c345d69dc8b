package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.apps.survey.model.SurveyResponse;

/**
 * 
 * <pre>
 * 이메일등을 통한설문 Response Data Access Object Inteface
 * SurveyResponse
 * </pre>
 */
public interface ISurveyResponseDao {

    /**
     * 해당 문항 리스트 조회
     * 
     * @param questionId
     * @throws SQLException
     */
    public List selectSurveyInfoForQuestion( String questionId ) throws SQLException;

    /**
     * 설문 응답 정보 조회
     * @param surveyResponse
     * @throws SQLException
     */
    public List selectListByCondition( SurveyResponse surveyResponse ) throws SQLException;
    
    /**
     * 설문 응답 코드ID 리스트 조회
     * @param targetId
     * @param targetType
     * @throws SQLException
     */
    public List selectResponseCodeNameListByTarget( String targetId, int targetType ) throws SQLException;

 
}
