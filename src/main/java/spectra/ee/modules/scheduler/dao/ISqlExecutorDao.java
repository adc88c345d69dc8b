/*
 * Contract for running generic insert, update, delete, select and procedure statements described
 * by parameter maps, plus a batch insert. The SqlMapClient accessors let a caller replace the
 * client these statements run on.
 */
package spectra.ee.modules.scheduler.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface ISqlExecutorDao {
	
	public void insertStatement(Map paramMap) throws SQLException;

	/**
	 * Inserts every row of the list in one transaction, building each row's SQL from the query
	 * text and that row's values.
	 */
	public void insertBatchData(String query, List resultList) throws Exception;

	public int updateStatement(Map paramMap) throws SQLException;

	public int deleteStatement(Map paramMap) throws SQLException;

	public List selectStatement(Map param) throws SQLException;
	
	public List selectProcedure(Map param) throws SQLException;

	public void executeProcedure(Map param) throws SQLException;

	public void executeStatement(Map param) throws SQLException;

	public SqlMapClient getSqlMapClient();

	public void setSqlMapClient(SqlMapClient sqlMapClient);
}
