package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.common.model.ScheduleKeepTable;
import spectra.ee.modules.common.dao.IScheduleKeepTableDao;

/**
 * ScheduleKeepTable 모듈 Dao Implementation Class
 * <p>Class명 : ScheduleKeepTableDaoImpl.java</p>
 * <p>Project : spectra</p>
 * <p>Class Group : spectra.ee.modules.common.dao.ibatis</p>
 * 
 */
public class ScheduleKeepTableDaoImpl implements IScheduleKeepTableDao {

  /**
   * Created by the first getInstance call and returned by every later one.
   */
  private static ScheduleKeepTableDaoImpl instance = null;
  SqlMapClient sqlMap = null;
    
    /**
     * 생성자
     */
  private ScheduleKeepTableDaoImpl() {
    this.sqlMap = SqlMapper.getSqlMapInstance();
  }

    /**
     * Create a instance.
     * @return 
     */
  public static ScheduleKeepTableDaoImpl getInstance() {
    if(instance == null) {
      instance = new ScheduleKeepTableDaoImpl();
    }
    return instance;
  }

    /**
     * Insert a row.
     * @param scheduleKeepTable 
     * @throws java.sql.SQLException
     */
  public void insert(ScheduleKeepTable scheduleKeepTable) throws SQLException {
    this.sqlMap.insert("ScheduleKeepTable.insert", scheduleKeepTable);
  }
  
    /**
     * Update a row.
     * @param scheduleKeepTable 
     * @return 
     * @throws java.sql.SQLException
     */
  public int updateByPK(ScheduleKeepTable scheduleKeepTable) throws SQLException {
    // Returns the number of rows updated. 0 means no row had the key.
    int iRet = this.sqlMap.update("ScheduleKeepTable.updateByPK", scheduleKeepTable);

    return iRet;
  }
  
  
    /**
     * Delete a row.
     * @param scheduleId
     * @return 
     * @throws java.sql.SQLException
     */
  public int deleteByPK(String scheduleId) throws SQLException {
    // Deletes by scheduleId alone and returns the number of rows removed, which is 0 when none
    // matched.
    int iRet = this.sqlMap.delete("ScheduleKeepTable.deleteByPK", scheduleId);

    return iRet;
  }
  
  /**
   * Create a next key value.
   * @return 생성된 key 값을 리턴한다.
   * @throws java.sql.SQLException
   */
  public String selectNextKey() throws SQLException {
    
    // Unlike QnaDaoImpl.selectNextKey, this runs with no transaction and no fallback. A failing
    // statement reaches the caller as an SQLException.
    String ret = (String)this.sqlMap.queryForObject("ScheduleKeepTable.selectKeyCreation");
    
    return ret;
  }

    /**
     * Search a row by PK
     * @param scheduleId
     * @return 
     * @throws java.sql.SQLException
     */ 
  public ScheduleKeepTable selectByPK(String scheduleId) throws SQLException {
    
    // null when no row has this scheduleId.
    ScheduleKeepTable rows = (ScheduleKeepTable)this.sqlMap.queryForObject("ScheduleKeepTable.selectByPK", scheduleId);

    return rows;
  }
  
  /**
   * Search a List by USE_FLAG
   * @param useFlag
   * @return 
   * @throws java.sql.SQLException
   */ 
  public List selectListByUseFlag(String useFlag) throws SQLException {
    
    // The useFlag string is passed on unchanged as the whole parameter.
    List retList = this.sqlMap.queryForList("ScheduleKeepTable.selectListByUseFlag", useFlag);

    return retList;
  }
  
}
