/*
 * Stores keep data for a named table and then deletes keep and backup rows, running all three
 * statements in one iBATIS transaction. A second method deletes only the backup rows. Neither
 * method throws a checked exception; failures are logged.
 */
package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.common.model.form.ScheduleKeepTableForm;
import spectra.ee.modules.common.dao.IKeepTableDao;

public class KeepTableDaoImpl implements IKeepTableDao {
	
	private static Logger logger = Logger
			.getLoggerInstance(KeepTableDaoImpl.class.getName());
	
	private static KeepTableDaoImpl instance = null;
	SqlMapClient sqlMap = null;
    
	private KeepTableDaoImpl() {
		
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static KeepTableDaoImpl getInstance() {
		if (instance == null) {
			instance = new KeepTableDaoImpl();
		}
		return instance;
	}
	
	/**
	 * 테이블명을 입력받아 보관 데이터를 저장한 뒤 보관 및 백업 데이터를 한 트랜잭션으로 삭제함.
	 */
	public void insertKeepByTableName(ScheduleKeepTableForm scheduleKeepTableForm)
	{
		logger.debug(LP.BEGIN);
		
		try {
			// The insert runs before the two deletes, and all three share one transaction, so a
			// failure in any step leaves none of them committed.
			sqlMap.startTransaction();
			
			sqlMap.insert("KeepTable.insertKeepByTableName", scheduleKeepTableForm);
			sqlMap.delete("KeepTable.deleteKeepByTableName", scheduleKeepTableForm);
			sqlMap.delete("KeepTable.deleteBackupByTableName", scheduleKeepTableForm);
			
			sqlMap.commitTransaction();
		} catch (Exception e) {
			// Any failure, including one in commit, ends here and is only logged at warn level;
			// the finally block still runs.
			logger.warn(LP.EXCEPTION, e);
		} finally {
			try {
				// endTransaction without a prior commit rolls back, and it also releases the
				// transaction, so it has to run on both paths.
				sqlMap.endTransaction();
			} catch (Exception e) {
				logger.error(LP.EXCEPTION, "SqlMap.endTransaction error!!", e);
			}
		}
	}
	
	/**
	 * 테이블명을 입력받아 테이블에 있는 백업 데이터를 삭제함.
	 */
	public void deleteBackupByTableName(ScheduleKeepTableForm scheduleKeepTableForm)
	{
		logger.debug(LP.BEGIN);
		
		try {
			// No transaction is started here, so this delete commits on its own.
			sqlMap.delete("KeepTable.deleteBackupByTableName", scheduleKeepTableForm);
		} catch (Exception e) {
			logger.warn(LP.EXCEPTION, e);
		}
	}
}
