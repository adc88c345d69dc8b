/*
 * Implements the batch-check DAO over a shared iBatis SqlMapClient, with each method running one
 * named BatchCheck statement. The key-based delete and select build a fresh BatchCheck holding
 * only the four key fields and pass it as the statement parameter.
 */
package spectra.ee.modules.report.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.report.model.BatchCheck;
import spectra.ee.modules.report.dao.IBatchCheckDao;

public class BatchCheckDaoImpl implements IBatchCheckDao
{
	SqlMapClient sqlMap = null;

	private static Logger logger = Logger.getLoggerInstance(BatchCheckDaoImpl.class.getName());

	/**
	 * Created lazily on the first getInstance call; every later caller shares this object and its
	 * SqlMapClient.
	 */
	private static BatchCheckDaoImpl instance = null;

	private BatchCheckDaoImpl()
	{
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static BatchCheckDaoImpl getInstance()
	{
		if(instance == null) instance = new BatchCheckDaoImpl();
		return instance;
	}


	public void insert(BatchCheck batchCheck) throws SQLException
	{
		sqlMap.insert("BatchCheck.insert", batchCheck);
	}

	public int updateByPK(BatchCheck batchCheck) throws SQLException
	{
		// The iBatis row count is returned unchanged, so 0 means no row matched the key in the
		// record.
		int iRet = sqlMap.update("BatchCheck.updateByPK", batchCheck);
		return iRet;
	}

	public int deleteByPK(String checkDate, String batchId, String domainId, String serviceType ) throws SQLException
	{
		BatchCheck batchCheck = new BatchCheck();
		batchCheck.setCheckDate(checkDate);
		batchCheck.setBatchId(batchId);
		batchCheck.setDomainId(domainId);
		batchCheck.setServiceType(serviceType);

		int iRet = sqlMap.delete("BatchCheck.deleteByPK", batchCheck);

		return iRet;
	}

	public BatchCheck selectByPK(String checkDate, String batchId, String domainId, String serviceType ) throws SQLException
	{
		BatchCheck batchCheck = new BatchCheck();
		batchCheck.setCheckDate(checkDate);
		batchCheck.setBatchId(batchId);
		batchCheck.setDomainId(domainId);
		batchCheck.setServiceType(serviceType);

		// queryForObject yields null when no row matches the four key values, so callers must
		// handle a null result.
		BatchCheck rows = (BatchCheck) sqlMap.queryForObject("BatchCheck.selectByPK", batchCheck);
		return rows;
	}

	public String selectMaxDateByBatch(BatchCheck batchCheck) throws SQLException
	{
		String strRet = (String) sqlMap.queryForObject("BatchCheck.selectMaxDateByBatch", batchCheck);
		return strRet;
	}
}
