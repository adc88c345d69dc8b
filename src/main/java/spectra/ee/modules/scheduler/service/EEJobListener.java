/*
 * Quartz job listener that writes each job's group, name, description and data map to the log
 * before it runs, after it runs and when it is vetoed. After a run it can also record the outcome
 * in the database. That happens when the data map holds a ScheduleJob under SCHEDULE_JOB whose
 * system type is TYUSR: jobWasExecuted hands it, with any exception, to insertScheduleLog.
 * insertScheduleLog builds a message, marks the result S or F, and in one transaction inserts a
 * ScheduleLog and updates the job's last result flag. The three DAOs are fetched in the
 * constructor and shared by every call.
 */
package spectra.ee.modules.scheduler.service;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.scheduler.model.ScheduleDbInfo;
import spectra.ee.commons.scheduler.model.ScheduleJob;
import spectra.ee.commons.scheduler.model.ScheduleLog;
import spectra.ee.modules.scheduler.dao.IScheduleDbInfoDao;
import spectra.ee.modules.scheduler.dao.IScheduleJobDao;
import spectra.ee.modules.scheduler.dao.IScheduleLogDao;
import spectra.ee.modules.scheduler.dao.ibatis.ScheduleDbInfoDaoImpl;
import spectra.ee.modules.scheduler.dao.ibatis.ScheduleJobDaoImpl;
import spectra.ee.modules.scheduler.dao.ibatis.ScheduleLogDaoImpl;

public class EEJobListener implements JobListener {
	private static Logger logger = Logger.getLoggerInstance(EEJobListener.class.getName());
	/**
	 * Protected rather than private, so subclasses can read or replace the DAO used for log rows,
	 * job flags and query details.
	 */
	protected IScheduleLogDao scheduleLogDao = null;
	protected IScheduleJobDao scheduleJobDao = null;
	protected IScheduleDbInfoDao scheduleDbInfoDao = null;

	public EEJobListener() {
		this.scheduleLogDao = ScheduleLogDaoImpl.getInstance();
		this.scheduleJobDao = ScheduleJobDaoImpl.getInstance();
		this.scheduleDbInfoDao = ScheduleDbInfoDaoImpl.getInstance();
	}

	/**
	 * Fixed name by which Quartz identifies this listener.
	 */
	public String getName() {
		return "EEJobListener";
	}

	/**
	 * <pre>
	 * 잡이 수행되기 직전에 호출된다.
	 * </pre>
	 */
	public void jobToBeExecuted(JobExecutionContext pJobExecutionContext) {
		JobDetail jobDetail = pJobExecutionContext.getJobDetail();
		JobDataMap jobDataMap = jobDetail.getJobDataMap();
		
		logger.debug(LP.NOTE, "[잡 리스너] EEJobListener.jobToBeExecuted() : start");
		logger.debug(LP.NOTE, "{");
		logger.debug(LP.NOTE, "  job.group = " + jobDetail.getGroup());
		logger.debug(LP.NOTE, "  job.name  = " + jobDetail.getName());
		logger.debug(LP.NOTE, "  job.desc  = " + jobDetail.getDescription());
		
		// The null check on keys lets the loop end at once when there are none to log.
		String[] keys = jobDataMap.getKeys();
		for(int i=0; keys != null && i < keys.length; i++) {
			logger.debug(LP.NOTE, "  job.map   = " + keys[i] + "=" + jobDataMap.get(keys[i]));
		}
		logger.debug(LP.NOTE, "}");
	}

	/**
	 * 잡의 수행정보를 등록한다.
	 * @param pScheduleJob
	 * @param pJobExecutionException
	 */
	protected void insertScheduleLog(ScheduleJob pScheduleJob, JobExecutionException pJobExecutionException) {
		try{
			// Taken before any database work, so the created date is the moment logging began
			// rather than the moment of commit.
			String currentDateTime = DateUtil.getCurrDateTimeStamp();
			String message 	= "";
			
			// Only CLASS and QUERY jobs get a message; any other interface type, or null, leaves
			// it as the empty string.
			if("CLASS".equals(pScheduleJob.getInterfaceType())) {
				message = pScheduleJob.getJobId() + " " + StringUtil.defaultString(pScheduleJob.getClassPath()) + " was executed.";
				
			} else if("QUERY".equals(pScheduleJob.getInterfaceType())) {
				// The job id doubles as the key of the job's database info.
				ScheduleDbInfo scheduleDbInfo = this.scheduleDbInfoDao.selectByPK(pScheduleJob.getJobId());
				// With flag N the message holds the query alone; with Y it adds the insert query
				// after a blank line; any other flag leaves the message empty.
				if("N".equals(scheduleDbInfo.getExternDbUseFlag())) {
					message = pScheduleJob.getJobId() + " SQL was executed. \r\n" + scheduleDbInfo.getQuery();
				}else if("Y".equals(scheduleDbInfo.getExternDbUseFlag())){
					message = pScheduleJob.getJobId() + " SQL was executed. \r\n" + scheduleDbInfo.getQuery() + " \r\n\r\n" + scheduleDbInfo.getInsertQuery();
				}
			}
			
			// Caps the stored text, e.g. a 1,250-character message keeps only its first 1,000
			// characters; errorMessage below is capped the same way.
			if (message.length() > 1000) { message = message.substring(0, 1000); }
			
			String errorMessage = "";
			// Success is the default; only a non-null exception turns the flag to F.
			String resultFlag = "S";
			if(pJobExecutionException != null) {
				resultFlag = "F";
				StringWriter sw = new StringWriter();
				// Stores the whole stack trace, not just the exception message.
				pJobExecutionException.printStackTrace(new PrintWriter(sw));
				errorMessage = sw.getBuffer().toString();
			}
			
			if (errorMessage.length() > 1000) { errorMessage = errorMessage.substring(0, 1000); }
			
			ScheduleLog scheduleLog = new ScheduleLog();
			scheduleLog.setJobId(pScheduleJob.getJobId());
			scheduleLog.setMessage(message);
			scheduleLog.setErrorMessage(errorMessage);
			scheduleLog.setResultFlag(resultFlag);
			scheduleLog.setCreatedDate(currentDateTime);
			
			SqlMapClient sqlMapClient = SqlMapper.getSqlMapInstance();
		
			try {
					// The log insert and the last-result update share one transaction, so both are
					// committed together or neither is.
					sqlMapClient.startTransaction();
					this.scheduleLogDao.insert(sqlMapClient, scheduleLog);
					this.scheduleJobDao.updateLastResultFlag(sqlMapClient, pScheduleJob.getJobId(), resultFlag);
					sqlMapClient.commitTransaction();
				} catch (Exception e) {
					sqlMapClient.endTransaction();
					throw e;
				} finally {
					sqlMapClient.endTransaction();
			}
			
		} catch(Exception e) {
			// Any failure while logging is only written to the log and never reaches Quartz, so
			// recording errors do not change the job's outcome.
			logger.error(e);
		}
	}
	
	/**
	 * <pre>
	 * 잡수행이 완료된 후 호출된다.
	 * - pJobExecutionException != null 인 경우 예외가 발생하며 수행되지 않았음을 나타냄.
	 * - 그렇지 않으면 성공적으로 수행됨.
	 * </pre>
	 */
	public void jobWasExecuted(JobExecutionContext pJobExecutionContext, JobExecutionException pJobExecutionException) {
		JobDetail jobDetail = pJobExecutionContext.getJobDetail();
		JobDataMap jobDataMap = jobDetail.getJobDataMap();
		
		logger.debug(LP.NOTE, "[잡 리스너] EEJobListener.jobWasExecuted() : end");
		logger.debug(LP.NOTE, "{");
		logger.debug(LP.NOTE, "  job.group = " + jobDetail.getGroup());
		logger.debug(LP.NOTE, "  job.name  = " + jobDetail.getName());
		logger.debug(LP.NOTE, "  job.desc  = " + jobDetail.getDescription());
		
		// The entry is optional; without it the run is only logged, not stored.
		ScheduleJob scheduleJob = (ScheduleJob) jobDataMap.get("SCHEDULE_JOB");
		
		if(scheduleJob != null) {
			// Only jobs of system type TYUSR get a database log row; other jobs are logged only.
			if("TYUSR".equals(scheduleJob.getSystemType())) { 
				insertScheduleLog(scheduleJob, pJobExecutionException);
			}
		}
		
		String[] keys = jobDataMap.getKeys();
		for(int i=0; keys != null && i < keys.length; i++) {
			// Data map entries go out at info level here, although the rest of this block is
			// debug.
			logger.info(LP.NOTE, "  job.map   = " + keys[i] + "=" + jobDataMap.get(keys[i]));
		}
		if(pJobExecutionException != null) {
			logger.debug(LP.NOTE, "  jobException = " + pJobExecutionException.getMessage());
		}
		logger.debug(LP.NOTE, "}");
	}
	
	
	/**
	 * Called instead of jobWasExecuted when a trigger listener vetoes the run, so no result row is
	 * written for vetoed jobs.
	 */
	public void jobExecutionVetoed(JobExecutionContext pJobExecutionContext) {
		JobDetail jobDetail = pJobExecutionContext.getJobDetail();
		JobDataMap jobDataMap = jobDetail.getJobDataMap();
		
		logger.debug(LP.NOTE, "[잡 리스너] EEJobListener.jobExecutionVetoed() : vetoed!");
		logger.debug(LP.NOTE, "{");
		logger.debug(LP.NOTE, "  job.group = " + jobDetail.getGroup());
		logger.debug(LP.NOTE, "  job.name  = " + jobDetail.getName());
		logger.debug(LP.NOTE, "  job.desc  = " + jobDetail.getDescription());
		logger.debug(LP.NOTE, "  job.isRecovering = " + pJobExecutionContext.isRecovering());

		String[] keys = jobDataMap.getKeys();
		for(int i=0; keys != null && i < keys.length; i++) {
			logger.info(LP.NOTE, "  job.map  = " + keys[i] + "=" + jobDataMap.get(keys[i]));
		}
		
		logger.debug(LP.NOTE, "}");
	}
}
