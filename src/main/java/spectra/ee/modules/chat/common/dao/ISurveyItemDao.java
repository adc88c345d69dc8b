package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.common.model.form.IdListForm;

/**
 * 만족도 설문항목와 항용에 대한 정보 처리 ibatis 처리.
 * 
 */
public interface ISurveyItemDao {
	/**
	 * 만족도 리스트 조회
	 * @param surveyItemId 만족도 설문아이디
	 * @return 만족도 정보
	 */
	public List selectBySurveyId(String surveyItemId) throws SQLException;
	/**
     * 코드, 매핑 입력
     */
    public void insertCodeAndMapping(IdListForm idListForm, List listSelect) throws SQLException;
}
