package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.apps.code.model.Code;
import spectra.ee.commons.apps.survey.model.form.SurveyForm;
import spectra.ee.commons.apps.survey.model.form.SurveySearchForm;

/**
 * 만족도 정보 처리 ibatis 처리.
 * 
 */
public interface ISurveyDao {
	/**
	 * 시스템별 조건이 있는 만족도 조회
	 * @param surveySearchForm 검색조건
	 * @return 만족도 정보
	 */
	public SurveyForm selectSurveyFormWithCondition(SurveySearchForm surveySearchForm) throws SQLException;
	/**
	 * 만족도 조회
	 * @param surveySearchForm 만족도 팜객체
	 * @return 만족도 정보
	 */
	public SurveyForm selectSurveyForm(SurveySearchForm surveySearchForm) throws SQLException;
	/**
	 * 항용 부분코드 리스트
	 * @param codesetId 코드셋 아이디
	 * @return 항용 부분코드 리스트
	 */
	public List selectCodeByCodesetId(String codesetId) throws SQLException;
	/**
	 * 항용값 조회
	 * @param codeId 코드 PK
	 * @return 코드 정보
	 */
	public Code    selectCodeByCodetId(String codeId) throws SQLException;
}
