/*
 * Reads survey definitions and code lists for the chat module: survey forms by search condition or
 * by key, the codes of a codeset, a single code, and the codes named by report code ids.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.apps.code.model.Code;
import spectra.ee.commons.apps.survey.model.form.SurveyForm;
import spectra.ee.commons.apps.survey.model.form.SurveySearchForm;
import spectra.ee.commons.common.model.form.IdListForm;
import spectra.ee.modules.chat.common.dao.ISurveyDao;

public class SurveyDaoImpl implements ISurveyDao {
	private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

	public SurveyForm selectSurveyFormWithCondition(SurveySearchForm surveySearchForm) throws SQLException {
		return (SurveyForm)sqlMap.queryForObject("SurveyForm.selectSurveyFormWithCondition", surveySearchForm);
	}

	public SurveyForm selectSurveyForm(SurveySearchForm surveySearchForm) throws SQLException {
		// Passes the whole search form to the ByPK statement rather than a bare id.
		return (SurveyForm)sqlMap.queryForObject("SurveyForm.selectSurveyFormByPK", surveySearchForm);
	}

	public List selectCodeByCodesetId(String codesetId) throws SQLException {
		return sqlMap.queryForList("CodesetForm.selectCodeListByCodesetId", codesetId);
    }

	public Code selectCodeByCodetId(String codeId) throws SQLException {
		return (Code)sqlMap.queryForObject("Code.selectByPK", codeId);
	}

	public List selectCodeListByReportCodes(IdListForm reportCodeIdList) throws SQLException {
		// The whole IdListForm is the parameter object, so the statement reads the report code ids
		// from its properties.
		return sqlMap.queryForList("Code.selectCodeListByReportCodes",reportCodeIdList);
	}
}
