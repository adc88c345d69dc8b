package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;

import spectra.ee.commons.apps.worktime.model.WorkTimeWeekly;
import spectra.ee.commons.apps.worktime.model.form.WorkTimeWeeklyForm;

/**
 * 근무시간  ibatis 처리.
 * 
 */
public interface IWorkTimeDao {
	/**
	 * 근무시간 체크
	 * @return 결과 건수
	 */
	public int selectValidChatWorkTime(WorkTimeWeeklyForm workTimeWeeklyForm) throws SQLException;
	/**
	* 근무시간 조회
	* @return 근무시간 정보
	*/
	public WorkTimeWeekly selectChatWorkTime(WorkTimeWeeklyForm workTimeWeeklyForm) throws SQLException;
}
