package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.apps.survey.model.SurveyResponse;

/**
 * 만족도 설문에 대한 응답정보 처리 ibatis 처리.
 * 
 */
public interface ISurveyResponseDao {
	/**
	 * 만족도 결과 입력
	 * @param surveyResponse surveyResponse Model
	 */
	public void insert(SurveyResponse surveyResponse) throws SQLException;
	/**
     * 만족도 결과 반복입력
     * @param list surveyResponse 리스트
     */
    public void insert(List list) throws SQLException;
	/**
     * 만족도 결과 반복입력
     * @param surveyResponseList surveyResponse 리스트
     */
    public void insertMonitoringSystemSurvey(List surveyResponseList) throws SQLException;
	/**
	 * 만족도 결과 리스트 조회
	 * @param chatId 채팅아이디
	 * @return 만족도 정보
	 */
	public List selectSurveyByChatId(String chatId,String surveyId) throws SQLException;
	/**
     * 만족도 결과
     * @param targetId 대상아이디
     * @param surveyId 만족도아이디
     * @param systemType 시스템유형
     * @return 만족도 결과 리스트
     */
    public List selectSystemSurveyByTargetIdSurveyId(String targetId,int surveyId,String systemType) throws SQLException;
	/**
	 * 만족도 결과
	 * @param targetId 대상아이디
	 * @return 만족도 결과 리스트
	 */
	public List selectSystemSurveyByTargetId(String targetId) throws SQLException;
	/**
	 * 만족도 결과 값 조회
	 * @param targetId 대상아이디
	 * @return 만족도 정보
	 */
	public List selectSurveyByTargetId(String targetId) throws SQLException;
	/**
	 * 만족도 결과 값 조회
	 * @param monitoringId 통계아이디
	 * @return 모니터링용 만족도 정보
	 */
	public List selectSurveyByMonitoringId(String monitoringId) throws SQLException;
	/**
	 * 만족도 응답 정보
	 * @param surveyResponse 검색조건
	 * @return 만족도 응답 정보
	 */
	public List selectListByCondition(SurveyResponse surveyResponse) throws SQLException;
	/**
	 * 만족도 결과항목 조회
	 * @param targetId 대상아이디
	 * @param surveyId 만족도아이디
	 * @return 만족도 결과항목
	 */
	public List selectResponseCodeNameListByTarget(String targetId,int surveyId) throws SQLException;
}
