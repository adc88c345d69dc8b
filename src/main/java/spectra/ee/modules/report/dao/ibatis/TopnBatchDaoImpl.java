/*
 * Runs three top-N and keyword batch procedures through the shared iBatis SqlMapClient, one
 * TopnBatchSp statement per method, logging the parameter map on entry. No transaction is opened
 * here, so each statement runs in iBatis's automatic per-statement transaction, and any
 * SQLException passes to the caller.
 */
package spectra.ee.modules.report.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.Map;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.modules.report.dao.ITopnBatchDao;

public class TopnBatchDaoImpl implements ITopnBatchDao
{
	SqlMapClient sqlMap = null;

	private static Logger logger = Logger.getLoggerInstance(TopnBatchDaoImpl.class.getName());

	/**
	 * Created lazily on the first getInstance call and then shared by every caller.
	 */
	private static TopnBatchDaoImpl instance = null;

	private TopnBatchDaoImpl()
	{
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static TopnBatchDaoImpl getInstance()
	{
		if(instance == null) instance = new TopnBatchDaoImpl();
		return instance;
	}

	@Override
	public void updateTopn(Map map) throws SQLException
	{
		logger.debug(LP.BEGIN, map);

		// The procedure is invoked through insert, with the map supplying its parameters; nothing
		// is returned to the caller.
		sqlMap.insert("TopnBatchSp.prTopnKb", map);

		logger.debug(LP.END);
	}

	@Override
	public void insertKeywordReport(Map map) throws SQLException
	{
		logger.debug(LP.BEGIN, map);

		sqlMap.insert("TopnBatchSp.prKeywordReportKb", map);

		logger.debug(LP.END);
	}

	@Override
	public void insertTopKeyword(Map map) throws SQLException
	{
		logger.debug(LP.BEGIN, map);

		sqlMap.insert("TopnBatchSp.prTopkeywordKb", map);

		logger.debug(LP.END);
	}
}
