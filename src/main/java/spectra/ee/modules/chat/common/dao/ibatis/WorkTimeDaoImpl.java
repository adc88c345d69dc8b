/*
 * Checks and reads weekly chat work time through the chat SqlMapClient, with both queries keyed by
 * a WorkTimeWeeklyForm.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.apps.worktime.model.WorkTimeWeekly;
import spectra.ee.commons.apps.worktime.model.form.WorkTimeWeeklyForm;
import spectra.ee.modules.chat.common.dao.IWorkTimeDao;

public class WorkTimeDaoImpl implements IWorkTimeDao {
    SqlMapClient sqlMap = null;

    public WorkTimeDaoImpl() {
        sqlMap = SqlMapperChat.getSqlMapChatInstance();
    }

    public int selectValidChatWorkTime(WorkTimeWeeklyForm workTimeWeeklyForm) throws SQLException {
        Integer iRet = (Integer)sqlMap.queryForObject("WorkTime.selectValidChatWorkTime", workTimeWeeklyForm);
        // The query's Integer result is unboxed here, so a null result would throw
        // NullPointerException.
        return iRet.intValue();
    }

    public WorkTimeWeekly selectChatWorkTime(WorkTimeWeeklyForm workTimeWeeklyForm) throws SQLException {
        WorkTimeWeekly workTimeWeekly = (WorkTimeWeekly)sqlMap.queryForObject("WorkTime.selectChatWorkTime", workTimeWeeklyForm);
        // The result is null when no weekly work time row matches the form.
        return workTimeWeekly;
    }
}
