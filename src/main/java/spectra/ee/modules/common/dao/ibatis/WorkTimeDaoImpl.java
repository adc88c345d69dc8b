package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.apps.worktime.model.WorkTimeWeekly;
import spectra.ee.commons.apps.worktime.model.form.WorkTimeWeeklyForm;
import spectra.ee.modules.common.dao.IWorkTimeDao;

/**
 * WorkTime 모듈 Dao Implementation Class
 *
 * <p>Class명 : WorkTimeDaoImpl.java</p>
 * <p>Class Group : spectra.ee.modules.common.dao.ibatis</p>
 *
 */
public class WorkTimeDaoImpl implements IWorkTimeDao {

    SqlMapClient sqlMap = null;
    private static WorkTimeDaoImpl instance = null;
  
    /**
     * Takes the shared client from SqlMapper once, when the instance is built.
     */
    private WorkTimeDaoImpl() {
        this.sqlMap = SqlMapper.getSqlMapInstance();
    }

    /**
     * The first call creates the instance, and later calls return the same one.
     */
    public static WorkTimeDaoImpl getInstance() {
        if(instance == null) {
            instance = new WorkTimeDaoImpl();
        }
        return instance;
    }

    /**
     * 입력시간으로 유효한 근무시간인지 조사한다. 
     @param workTimeWeeklyForm
     @return 
     @throws java.sql.SQLException
     */ 
  public int selectValidWorkTime(WorkTimeWeeklyForm workTimeWeeklyForm) throws SQLException {
    // The form is passed on unchanged. The statement's integer result is returned as a primitive
    // int.
    Integer iRet = (Integer)this.sqlMap.queryForObject("WorkTime.selectValidWorkTime", workTimeWeeklyForm);
    return iRet.intValue();
  }

    /**
     * 도메인ID와 서비스 타입으로 근무시간을 검색한다.
     @param domainId
     @param serviceType
     @param weekDay
     @return 
     @throws java.sql.SQLException
     */ 
  public WorkTimeWeekly selectWorkTime(String domainId, String serviceType, String weekDay) throws SQLException {
    // A new form carries only domainId, serviceType and weekDay.
    WorkTimeWeeklyForm workTimeWeeklyForm = new WorkTimeWeeklyForm();
    workTimeWeeklyForm.setDomainId(domainId);
    workTimeWeeklyForm.setServiceType(serviceType);
    workTimeWeeklyForm.setWeekDay(weekDay);
    

    WorkTimeWeekly workTimeWeekly = (WorkTimeWeekly)this.sqlMap.queryForObject("WorkTime.selectWorkTime", workTimeWeeklyForm);

    return workTimeWeekly;
  }
     
  /**
   * 도메인 리스트, 서비스 타입으로 근무시간을 검색한다.
   @param domainIdList
   @param serviceType
   @param weekDay
   @return 
   @throws java.sql.SQLException
   */ 
  public List selectWorkTimeByDomainList(List domainIdList, String serviceType, String weekDay) throws SQLException {
    // Works like selectWorkTime, but sets domainIdList instead of domainId and returns a list
    // rather than a single row.
    WorkTimeWeeklyForm workTimeWeeklyForm = new WorkTimeWeeklyForm();
    workTimeWeeklyForm.setDomainIdList(domainIdList);
    workTimeWeeklyForm.setServiceType(serviceType);
    workTimeWeeklyForm.setWeekDay(weekDay);

    List ret = this.sqlMap.queryForList("WorkTime.selectWorkTimeByDomainList", workTimeWeeklyForm);

    return ret;
  }

}
