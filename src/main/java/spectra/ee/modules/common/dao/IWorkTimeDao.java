package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.apps.worktime.model.WorkTimeWeekly;
import spectra.ee.commons.apps.worktime.model.form.WorkTimeWeeklyForm;

/**
 * 
 * <pre>
 * 업무시간 조회 Data Access Object Inteface
 * WorkTimeWeekly
 * </pre>
 */
public interface IWorkTimeDao {
	/**
	 * 유효한 업무시간 조회
	 * 
	 * @param form
	 * @return
	 * @throws SQLException
	 */
	public int selectValidWorkTime( WorkTimeWeeklyForm form ) throws SQLException;

	/**
	 * 업무시간 세부 조회
	 * 
	 * @param nodeId
	 * @param domainId
	 * @param weekDay
	 * @return
	 * @throws SQLException
	 */
	public WorkTimeWeekly selectWorkTime( String nodeId, String domainId, String weekDay  ) throws SQLException; 
	
	/**
     * 업무시간 세부 조회
     * 
     * @param domainList
     * @param nodeId
     * @param weekDay
     * @return
     * @throws SQLException
     */
    public List selectWorkTimeByDomainList( List domainList, String nodeId, String weekDay  ) throws SQLException; 
	

	
}
