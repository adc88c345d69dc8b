/*
 * Runs a Quartz job whose stored definition is a SQL statement. execute takes the ScheduleJob from
 * the job data map, and executeScheduleJob loads its database entry, fills date placeholders
 * through setPredefineParamters and translateQuery, and hands the SQL to the DAO under the key
 * statement. When the entry uses another database, the DAO is switched between the main iBATIS
 * client and a cached client from getExternDbSqlMapClient; rows are read on one side and
 * insertData writes them to the other. The DAO's current client is shared state, so each switch
 * and the calls that follow it run inside one lock on the DAO.
 */
package spectra.ee.modules.scheduler.service;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.scheduler.model.ScheduleDbInfo;
import spectra.ee.commons.scheduler.model.ScheduleJob;
import spectra.ee.modules.scheduler.dao.IScheduleDbInfoDao;
import spectra.ee.modules.scheduler.dao.IScheduleJobDao;
import spectra.ee.modules.scheduler.dao.ISqlExecutorDao;
import spectra.ee.modules.scheduler.dao.ibatis.ScheduleDbInfoDaoImpl;
import spectra.ee.modules.scheduler.dao.ibatis.ScheduleJobDaoImpl;
import spectra.ee.modules.scheduler.dao.ibatis.SqlExecutorDaoImpl;

/**
 * SQL 실행 처리 Job 단위 구현 자바파일
 */
public class SqlExecutor implements StatefulJob {

	protected static Logger logger = Logger.getLoggerInstance(SqlExecutor.class.getName());

	protected IScheduleJobDao scheduleJobDao = null;

	protected IScheduleDbInfoDao scheduleDbInfoDao = null; 

	protected ISqlExecutorDao sqlExecutorDao = null;

	/**
	 * Static, so it is built once per connection (externDbKey: type, driver, url, user) and reused
	 * by later jobs of the same other database.
	 */
	protected static SqlMapClient externDbSqlMapClient = null;

	/**
	 * Connection key that the cached client was built for; it is set only after a build succeeds,
	 * so a failed build keeps the previous client and key.
	 */
	protected static String externDbKey = null;

	/**
	 * Names of the six date placeholders that setPredefineParamters fills; a query writes each
	 * between VAR_BEGIN and VAR_END, as in [%ScriptVarTodayDate%].
	 */
	protected static final String YESTERDAY_DATE = "ScriptVarYesterdayDate";

	protected static final String TODAY_DATE = "ScriptVarTodayDate";

	protected static final String TOMORROW_DATE = "ScriptVarTomorrowDate";

	protected static final String YESTERDAY_DATETIME = "ScriptVarYesterdayDateTime";

	protected static final String TODAY_DATETIME = "ScriptVarTodayDateTime";

	protected static final String TOMORROW_DATETIME = "ScriptVarTomorrowDateTime";

	protected static final String VAR_BEGIN = "[%";

	protected static final String VAR_END = "%]";

	public SqlExecutor() {
		scheduleJobDao = ScheduleJobDaoImpl.getInstance();
		scheduleDbInfoDao = ScheduleDbInfoDaoImpl.getInstance(); 
		sqlExecutorDao = SqlExecutorDaoImpl.getInstance();
	}

	/**
	 * Job 핸들러 구현 메쏘드 JobDetail에 서 ScheduleJob정보를 가져온다.
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {        
		JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
		// Only a ScheduleJob stored under SCHEDULE_JOB with interface type exactly QUERY is run; a
		// missing object or any other type fails the run with JobExecutionException.
		ScheduleJob scheduleJob = (ScheduleJob) jobDataMap.get("SCHEDULE_JOB");
		if (scheduleJob != null) {
			if ("QUERY".equals(scheduleJob.getInterfaceType())) {
				executeScheduleJob(scheduleJob);
			} else {
				String message = new StringBuilder("InterfaceType is not QUERY type!. INTERFACE_TYPE :")
				.append(scheduleJob.getInterfaceType()).toString();
				throw new JobExecutionException(message);
			}
		} else {
			throw new JobExecutionException("There is no ScheduleJob object in JobDataMap.");
		}
	}

	/**
	 * 쿼리 파라메터 치환 구현 메쏘드 query 구문에 포함된 파라메터를 받은 paramMap의 값으로 치환한다.
	 * 
	 * @param query
	 * @param paramMap
	 * @return String 결과 문자열
	 */
	public static String translateQuery(String query, Map paramMap) {
		// Each map entry's [%key%] text and value go to StringUtil.replaceAll in turn, and
		// placeholders with no matching key stay as written. Keys and values are cast to String,
		// so a non-String entry throws ClassCastException.
		String resultQuery = query;
		Set paramSet = paramMap.entrySet();
		Iterator i = paramSet.iterator();
		
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			String key = (String) e.getKey();
			String value = (String) e.getValue();

			String variable = new StringBuilder(VAR_BEGIN).append(key).append(VAR_END).toString();
			resultQuery = StringUtil.replaceAll(resultQuery, variable, value);
		}
		return resultQuery;
	}

	/**
	 * 스케쥴 작업 처리 메쏘드 1. ibatis query 를 읽어 들인다. 2. query 구문내의 변수를
	 * parameters Map에 설정한다. 3. Dao 객체 메쏘드를 호출하여 쿼리를 실행한다..
	 * 
	 * @param scheduleJob
	 * @throws JobExecutionException
	 */
	public void executeScheduleJob(ScheduleJob scheduleJob) throws JobExecutionException {

		ScheduleDbInfo scheduleDbInfo = null;

		try {

			// The job id is the lookup key for the database entry; if the lookup returns null, the
			// next line throws and the catch below wraps it.
			scheduleDbInfo = scheduleDbInfoDao.selectByPK(scheduleJob.getJobId());
			String queryType = scheduleDbInfo.getQueryType();
			String query = scheduleDbInfo.getQuery();

			Map paramMap = new HashMap();

			setPredefineParamters(paramMap);
			query = translateQuery(query, paramMap);
			paramMap.put("statement", query);

			// The client is switched on each run, so the switch, the statement and any insertData
			// call all stay under this one lock on the DAO.
			synchronized (sqlExecutorDao) {
			if ("Y".equals(scheduleDbInfo.getExternDbUseFlag())) {
				List resultList = null;

				String ioFlag = scheduleDbInfo.getIoFlag();
				String insertQuery = scheduleDbInfo.getInsertQuery();

				SqlMapClient eeSqlMapClient = SqlMapper.getSqlMapInstance();
				SqlMapClient exSqlMapClient = getExternDbSqlMapClient(scheduleDbInfo);

				if ("I".equals(ioFlag)) {
					sqlExecutorDao.setSqlMapClient(exSqlMapClient);
				} else if ("O".equals(ioFlag)) {
					sqlExecutorDao.setSqlMapClient(eeSqlMapClient);
				}

				// Only SELECT and SP produce rows here; any other query type leaves resultList
				// null and nothing is copied.
				if ("SELECT".equals(queryType)) {
					resultList = sqlExecutorDao.selectStatement(paramMap);
				} else if ("SP".equals(queryType)) {
					resultList = sqlExecutorDao.selectProcedure(paramMap);
				}
				if (resultList != null) {
					insertData(resultList, scheduleDbInfo);
				}
			} else {
				// A copy job may have left the shared DAO on the other database.
				sqlExecutorDao.setSqlMapClient(SqlMapper.getSqlMapInstance());
				
				// QUERY_TYPE 에 따라 insert,update,delete,select,execute
				// procedure 를 처리한다.
				if ("INSERT".equals(queryType)) {
					// Type names are matched exactly, and an unknown type runs nothing and still
					// ends without error.
					sqlExecutorDao.insertStatement(paramMap);
				} else if ("UPDATE".equals(queryType)) {
					sqlExecutorDao.updateStatement(paramMap);
				} else if ("DELETE".equals(queryType)) {
					sqlExecutorDao.deleteStatement(paramMap);
				} else if ("SELECT".equals(queryType)) {
					sqlExecutorDao.selectStatement(paramMap);
				} else if ("SP".equals(queryType)) {
					sqlExecutorDao.executeProcedure(paramMap);
				}
			}
			}

		} catch (Exception e) {
			// Any failure, including a missing entry or a client that cannot be built, is logged
			// and rethrown so Quartz records the run as failed.
			logger.error(LP.NOTE, new StringBuilder("SqlExecutor : ").append(e.getMessage()).toString());
			throw new JobExecutionException(e);
		}
	}

	/**
	 * The first 8 characters of the current stamp are the day and the rest the time; yesterday and
	 * tomorrow are calDays of the day with the same time appended, and each Date value is the
	 * first 8 characters of its DateTime value. An exception leaves some or all entries out, and
	 * their placeholders then pass through translateQuery unchanged.
	 */
	public static void setPredefineParamters(Map paramMap) {
		try {
			String today = DateUtil.getCurrDateTimeStamp();
			String day = today.substring(0, 8);
			String time = today.substring(8);
			String yesterday = new StringBuilder(String.valueOf(DateUtil.calDays(day, -1))).append(time).toString();
			String tomorrow = new StringBuilder(String.valueOf(DateUtil.calDays(day, 1))).append(time).toString();

			paramMap.put(TODAY_DATETIME, today);
			paramMap.put(YESTERDAY_DATETIME, yesterday);
			paramMap.put(TOMORROW_DATETIME, tomorrow);
			paramMap.put(TODAY_DATE, today.substring(0, 8));
			paramMap.put(YESTERDAY_DATE, yesterday.substring(0, 8));
			paramMap.put(TOMORROW_DATE, tomorrow.substring(0, 8));
		} catch (Exception e) {
		}
	}

	protected SqlMapClient getExternDbSqlMapClient(ScheduleDbInfo scheduleDbInfo) throws Exception {
		// The client is built lazily, again when the connection differs. The validation query depends on
		// dbType: "select 1" for mssql, "select 1 from dual" for oracle, empty for any other type.
		String key = scheduleDbInfo.getDbType() + "|" + scheduleDbInfo.getDbDriverClassName() + "|" + scheduleDbInfo.getDbUrl() + "|" + scheduleDbInfo.getDbUsername();
		// Locking on the class guards both static fields, so concurrent jobs with different
		// connections cannot interleave a build with a key update.
		synchronized (SqlExecutor.class) {
		if (externDbSqlMapClient == null || !key.equals(externDbKey)) {
			String validationQuery = "";
			if ("mssql".equals(scheduleDbInfo.getDbType())) {
				validationQuery = "select 1";
			} else if ("oracle".equals(scheduleDbInfo.getDbType())) {
				validationQuery = "select 1 from dual";
			}
			// Properties rejects null values, so a missing connection field throws
			// NullPointerException here.
			Properties properties = new Properties();
			properties.setProperty("jdbc.dbkind", scheduleDbInfo.getDbType());
			properties.setProperty("jdbc.driverClassName", scheduleDbInfo.getDbDriverClassName());
			properties.setProperty("jdbc.url", scheduleDbInfo.getDbUrl());
			properties.setProperty("jdbc.username", scheduleDbInfo.getDbUsername());
			properties.setProperty("jdbc.password", scheduleDbInfo.getDbPassword());
			properties.setProperty("jdbc.validationQuery", validationQuery);

			// For example, dbType oracle gives
			// ENOMIX_HOME/conf/oracle/sql-map-config-scheduler.xml. An unset ENOMIX_HOME puts the
			// text null at the front, and a missing file makes FileReader throw.
			String strScheConfigResource = new StringBuilder(String.valueOf(System.getProperty("ENOMIX_HOME"))).append("/conf/").append(
					properties.getProperty("jdbc.dbkind")).append("/sql-map-config-scheduler.xml").toString();
			Reader reader = new FileReader(strScheConfigResource);

			try {
				externDbSqlMapClient = SqlMapClientBuilder.buildSqlMapClient(reader, properties);
			} finally {
				reader.close();
			}
			externDbKey = key;
		}
		return externDbSqlMapClient;
		}
	}

	protected void insertData(List dataList, ScheduleDbInfo scheduleDbInfo) throws Exception {
		String ioFlag = scheduleDbInfo.getIoFlag();
		String insertQuery = scheduleDbInfo.getInsertQuery();

		SqlMapClient eeSqlMapClient = SqlMapper.getSqlMapInstance();
		SqlMapClient exSqlMapClient = getExternDbSqlMapClient(scheduleDbInfo);

		if ("I".equals(ioFlag)) {
			sqlExecutorDao.setSqlMapClient(eeSqlMapClient);
		} else if ("O".equals(ioFlag)) {
			sqlExecutorDao.setSqlMapClient(exSqlMapClient);
		}

		sqlExecutorDao.insertBatchData(insertQuery, dataList);
	}

}
