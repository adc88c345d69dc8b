package spectra.ee.modules.common.dao;

import spectra.ee.commons.common.model.form.ScheduleKeepTableForm;

/**
 * 
 * <pre>
 * 보관 테이블 Data Access Object Inteface
 * KeepTable
 * </pre>
 */
public interface IKeepTableDao {

    /**
     * 스케줄러에 등록된 테이블 룰에의해 보관테이블 데이터 Copy
     * @param form
     */
    public void insertKeepByTableName( ScheduleKeepTableForm form);
    
    /**
     * 스케줄러에 등록된 기간정보 만료 되었을시 삭제
     * @param form
     */
    public void deleteBackupByTableName(ScheduleKeepTableForm form);

    
}
