package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.common.model.ScheduleKeepTable;

/**
 * 
 * <pre>
 * 주기적인 데이터 삭제및 보존 설정 
 * ScheduleKeepTable
 * </pre>
 */
public interface IScheduleKeepTableDao {

    /**
     * 보존 설정을 등록한다.
     * 
     * @param scheduleKeepTable
     * @throws SQLException
     */
    public void insert( ScheduleKeepTable scheduleKeepTable ) throws SQLException;
    
    /**
     * 보존 설정 정보 변경
     * 
     * @param scheduleKeepTable
     * @throws SQLException
     */
    public int updateByPK( ScheduleKeepTable scheduleKeepTable ) throws SQLException;
    
    /**
     * 삭제
     * @param keepId
     * @return
     * @throws SQLException
     */
    public int deleteByPK( String keepId ) throws SQLException;
    
    /**
     * NextKey
     * @return
     * @throws SQLException
     */
    public String selectNextKey() throws SQLException;
    
    /**
     * selectByPK
     * 
     * @param keepId
     * @return
     * @throws SQLException
     */
    public ScheduleKeepTable selectByPK( String keepId ) throws SQLException;
    
    /**
     * 사용 여부별 리스트 조회
     * @param useFlag
     * @return
     * @throws SQLException
     */
    public List selectListByUseFlag( String useFlag) throws SQLException;
    
}
