/*
 * Lists the items of one survey through the chat SqlMapClient.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.common.model.form.IdListForm;
import spectra.ee.modules.chat.common.dao.ISurveyItemDao;

public class SurveyItemDaoImpl implements ISurveyItemDao
{
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

    public List selectBySurveyId(String surveyId) throws SQLException
    {
        // queryForList gives an empty list rather than null when the survey has no items.
        List listRet = sqlMap.queryForList("SurveyItem.selectBySurveyId", surveyId);
        return listRet;
    }

    public void insertCodeAndMapping(IdListForm idListForm, List lstSurveyResponse) throws SQLException
    {
        // 아무 작업도 하지 않는다
    }

}
