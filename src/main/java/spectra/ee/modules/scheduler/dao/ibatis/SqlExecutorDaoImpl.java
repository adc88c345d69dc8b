/*
 * Runs the Scheduler_SqlExecutor mapped statements on one SqlMapClient. By default that is the
 * shared one from SqlMapper, and setSqlMapClient can replace it. Because the instance is a
 * singleton, a replacement affects every later caller. Most methods hand their map straight to one
 * statement. insertBatchData loops inserts inside a single transaction, translating the query for
 * each row through SqlExecutor.
 */
package spectra.ee.modules.scheduler.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.modules.scheduler.dao.ISqlExecutorDao;
import spectra.ee.modules.scheduler.service.SqlExecutor;

public class SqlExecutorDaoImpl implements ISqlExecutorDao {
	private static SqlExecutorDaoImpl singleton = null; 
	SqlMapClient sqlMap = null;
	
	private SqlExecutorDaoImpl()
	{
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static SqlExecutorDaoImpl getInstance()
	{
		if( singleton == null )
		{
			singleton = new SqlExecutorDaoImpl();
		}
		
		return singleton;
	}
	
	public SqlMapClient getSqlMapClient() {
		return sqlMap;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		// Every later call on this shared instance, from any caller, runs on the new client.
		sqlMap = sqlMapClient;
	}

	public void insertStatement(Map paramMap) throws SQLException {
		sqlMap.insert("Scheduler_SqlExecutor.insertStatement", paramMap);
	}

	/**
	 * Each list element must be a CaseInsensitiveMap. Every row is copied, given the predefined
	 * parameters, used to translate insertQuery, and inserted. All rows commit together, and an
	 * empty list commits nothing. Any exception, including a ClassCastException from a wrong
	 * element type, skips the commit and is rethrown wrapped with the last translated query.
	 */
	public void insertBatchData(String insertQuery, List dataList) throws Exception {
		Map map = null;

		String executeQuery = "";
		
		try {
			sqlMap.startTransaction();
			
			for (int i = 0; i < dataList.size(); i++) {
				CaseInsensitiveMap resultMap = (CaseInsensitiveMap) dataList.get(i);
				
				// Copying keeps the predefined parameters and the "statement" entry out of the
				// caller's row map.
				map = new HashMap<String, String>(resultMap);
				
				SqlExecutor.setPredefineParamters(map);
				
				executeQuery = SqlExecutor.translateQuery(insertQuery, map);
				
				// The translated SQL reaches the mapped insert in the "statement" entry of the row
				// map.
				map.put("statement", executeQuery);
				
				sqlMap.insert("Scheduler_SqlExecutor.insertStatement", map);
			}
			
			sqlMap.commitTransaction();
		} catch (Exception e) {
			// executeQuery still holds the most recently translated query, which is the failing
			// one when the insert itself throws.
			String msg = new StringBuilder().append("Execute Query : ").append(executeQuery).append("\n").toString(); 

			sqlMap.endTransaction();

			throw new Exception(msg, e);
		} finally {
			// In iBATIS, ending a transaction that was not committed rolls it back; after
			// commitTransaction it only releases the transaction.
			sqlMap.endTransaction();
		}
	}
	
	public int updateStatement(Map paramMap) throws SQLException {
		return (sqlMap.update("Scheduler_SqlExecutor.updateStatement", paramMap));
	}

	public int deleteStatement(Map paramMap) throws SQLException {
		return (sqlMap.delete("Scheduler_SqlExecutor.deleteStatement", paramMap));
	}

	public List selectStatement(Map param) throws SQLException {
		return sqlMap.queryForList("Scheduler_SqlExecutor.selectStatement", param);
	}
	
	public void executeProcedure(Map paramMap) throws SQLException {
		String query = (String) paramMap.get("statement");

		// The whole map, including its "statement" entry, is passed to the mapped procedure call;
		// no result is returned.
		sqlMap.update("Scheduler_SqlExecutor.executeProcedure", paramMap);
	}
	
	public List selectProcedure(Map param) throws SQLException {
		return sqlMap.queryForList("Scheduler_SqlExecutor.selectProcedure", param);
	}
	
	public void executeStatement(Map param) throws SQLException {
		sqlMap.update("Scheduler_SqlExecutor.executeStatement", param);
	}
}
