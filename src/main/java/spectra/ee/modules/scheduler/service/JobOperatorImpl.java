/*
 * Polls the schedule-job table once per check interval and keeps a Quartz scheduler in step with
 * it. operate() reads the active job rows into a map keyed by job id, and it reads the latest
 * system status values. It compares both against what was last registered, and on any difference
 * it deletes every job and re-registers all rows through registerJobToScheduler. A TYCOM row
 * becomes one job, while a TYDOM row loads a class whose getExecuteList supplies one job per
 * returned entry. executeScheduleJob runs the same job definitions once, right away, on a separate
 * scheduler that is started lazily and shared through a static field.
 */
package spectra.ee.modules.scheduler.service;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.quartz.Calendar;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.spi.TriggerFiredBundle;

import spectra.base.BaseConfig;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.scheduler.model.ScheduleJob;
import spectra.ee.modules.scheduler.dao.IScheduleJobDao;
import spectra.ee.modules.scheduler.dao.ISystemStatusDao;
import spectra.ee.modules.scheduler.dao.ibatis.ScheduleJobDaoImpl;
import spectra.ee.modules.scheduler.dao.ibatis.SystemStatusDaoImpl;

public class JobOperatorImpl implements IJobOperator {

	private static Logger logger = Logger.getLoggerInstance(JobOperatorImpl.class.getName());
	private IScheduleJobDao scheduleJobDao = null;
	private ISystemStatusDao systemStatusDao = null;
	private EEJobListener eeJobListener = null;
	private EETriggerListener eeTriggerListener = null;
	private EESchedulerListener eeSchedulerListener = null;

	/**
	 * Job rows last registered with the scheduler, keyed by job id; replaced only when a reload
	 * happens.
	 */
	private HashMap curJobMap = null;
	/**
	 * Status id to status value as read right after the last reload; a changed value for an active
	 * job's status id triggers the next reload.
	 */
	private HashMap curStatusValueMap = null;
	/**
	 * Result of the latest poll, compared against the current maps on each pass.
	 */
	private HashMap newJobMap = new HashMap();
	private HashMap newStatusValueMap = new HashMap();

	private SchedulerFactory schedulerFactory = null;
	/**
	 * Set by selectJobMap when its query throws, so operate() can tell a failed read from an empty
	 * result.
	 */
	private boolean jobMapQueryFailed = false;
	private org.quartz.Scheduler scheduler = null;

	/**
	 * Scheduler for one-off runs, created on first use and shared by all instances because it is
	 * static.
	 */
	private static org.quartz.Scheduler singleExecutionScheduler = null;

	/** Milliseconds between two reads of the job rows (one minute). */
	protected long checkInterval = 60000;

	/**
	 * Prefixes for Quartz names: a job with id 100 becomes job J_100 in group JG_100 with trigger
	 * T_100 in group TG_100, and TYDOM entries add a domain and sequence suffix.
	 */
	private static final String JOB_HEADER = "J_";
	private static final String JOB_GROUP_HEADER = "JG_";
	private static final String TRIGGER_HEADER = "T_";
	private static final String TRIGGER_GROUP_HEADER = "TG_";

	
	/**
	 * Resolves both DAOs and the listeners, then builds the Quartz factory from
	 * conf/quartz.properties under the configured home directory. A factory error is only logged
	 * and leaves schedulerFactory null, so later getScheduler calls throw.
	 */
	public JobOperatorImpl() {
		this.scheduleJobDao = ScheduleJobDaoImpl.getInstance();
		this.systemStatusDao = SystemStatusDaoImpl.getInstance();
		this.eeJobListener = new EEJobListener();
		this.eeTriggerListener = new EETriggerListener();
		this.eeSchedulerListener = new EESchedulerListener();
		this.curJobMap = new HashMap();
		this.curStatusValueMap = new HashMap();
		this.newJobMap = new HashMap();
		this.newStatusValueMap = new HashMap();
		try {
			String strPropertiesFile = BaseConfig.getEnomixHome() + "/conf/quartz.properties";
			this.schedulerFactory = new StdSchedulerFactory(strPropertiesFile);
		}catch(Exception e) {
			logger.error(LP.NOTE, "JobOperatorImpl Exception : " + e.getMessage());
		}
	}

	/**
	 * The first call creates the one-off scheduler, wires in the job and scheduler listeners and
	 * starts it; later calls return that same started instance.
	 */
	protected org.quartz.Scheduler getSingleExecutionScheduler() throws SchedulerException {
		if(this.singleExecutionScheduler == null) {
			this.singleExecutionScheduler = this.schedulerFactory.getScheduler();
			this.singleExecutionScheduler.addGlobalJobListener(this.eeJobListener);
			this.singleExecutionScheduler.addSchedulerListener(this.eeSchedulerListener);
			this.singleExecutionScheduler.start();
		}
		return this.singleExecutionScheduler;
	}

	/**
	 * Runs until an exception escapes the polling loop. The finally block then shuts the scheduler
	 * down, waiting for running jobs, and the labeled loop exits so the method returns.
	 */
	public void operate() {
		logger.info(LP.BEGIN);
		loop:while(true) {
			try {
				// 스케쥴러 factory
				this.scheduler = this.schedulerFactory.getScheduler();
				this.scheduler.addGlobalJobListener(this.eeJobListener);
				this.scheduler.addSchedulerListener(this.eeSchedulerListener);
			
				boolean bReload = false;
				Set curJobSet = null;
				Set newJobSet = null;
				Iterator curJobSetIterator = null;
				Iterator newJobSetIterator = null;
				ScheduleJob scheduleJob = null;
				Map.Entry jobEntry = null;

				try {
					while(true) {
						bReload = false;

						// No registered groups, as on the first pass, forces a reload. With zero
						// active rows the list stays empty, so every pass reloads.
						String[] jobGroupNames = this.scheduler.getJobGroupNames();
						if(jobGroupNames == null || jobGroupNames.length == 0) {
							bReload = true;
						}
						// A failed query skips this pass, and the current jobs stay registered.
						this.newJobMap = selectJobMap();
						// A failed read would otherwise look like an empty table and delete all
						// jobs.
						if(this.jobMapQueryFailed) {
							Thread.sleep(checkInterval);
							continue;
						}
						this.newStatusValueMap = selectLastStatusValueMap();
						
						// curJobMap 객체와 newJobMap 객체를 비교하여 같지 않다면 job reload
						// JobMap의 DIFF 찾기 (#1)
						if(!bReload) {
							// Reload if a registered job id no longer appears among the new rows.
							curJobSet = this.curJobMap.entrySet();
							curJobSetIterator = curJobSet.iterator();
							while(curJobSetIterator.hasNext()) {
								jobEntry = (Map.Entry)curJobSetIterator.next();
								if(this.newJobMap.get(jobEntry.getKey()) == null) {
									bReload = true;
								}
							}
						}


						// newJobMap  객체의 값과 curJobMap  객체의 값을 비교하여 같지 않다면 job reload
						// JobMap의 DIFF2 찾기(#1)
						if(!bReload) {
							// Reload if a new row's job id was not registered yet.
							newJobSet = this.newJobMap.entrySet();
							newJobSetIterator = newJobSet.iterator();
							while(newJobSetIterator.hasNext()) {
								jobEntry = (Map.Entry)newJobSetIterator.next();
								if(this.curJobMap.get(jobEntry.getKey()) == null) {
									bReload = true;
								}
							}
						}

						// 상태정보 변경체크 (#2)
						if(!bReload) {
							// Only jobs with a non-blank status id are checked, and only ids that
							// had a value at the last reload. For example, if current maps S1 to 3
							// and new maps it to 4, a reload follows. An id with no earlier value
							// never triggers one, while an empty new map after a failed status
							// query makes every known id differ.
							newJobSet = this.newJobMap.entrySet();
							newJobSetIterator = newJobSet.iterator();
							while(newJobSetIterator.hasNext()) {
								jobEntry = (Map.Entry)newJobSetIterator.next();
								scheduleJob = (ScheduleJob)jobEntry.getValue();
								if(StringUtil.defaultString(scheduleJob.getStatusId()).trim().length() > 0) {
									String strCurValue = (String)this.curStatusValueMap.get(scheduleJob.getStatusId());
									String strNewValue = (String)this.newStatusValueMap.get(scheduleJob.getStatusId());
									if(strCurValue != null && !strCurValue.equals(strNewValue)) {
										bReload = true;
									}
								}
							}
						}

						if(bReload) {
							logger.info(LP.NOTE, "##########################################################");
							logger.info(LP.NOTE, "Delete all jobs  #########################################");
							logger.info(LP.NOTE, "##########################################################");
							
							// 모든 스케줄 제거
							jobGroupNames = this.scheduler.getJobGroupNames();
							for(int i=0; jobGroupNames != null && i < jobGroupNames.length; i++) {
								String[] jobNames = this.scheduler.getJobNames(jobGroupNames[i]);
								for(int j=0; jobNames != null && j < jobNames.length; j++) {
									this.scheduler.deleteJob(jobNames[j], jobGroupNames[i]);
								}
							}

							

							// 변경된 작업리스트를 저장
							this.curJobMap = this.newJobMap;
							// Status values are read again here, so the baseline reflects the
							// moment of registration rather than the earlier read.
							this.curStatusValueMap = selectLastStatusValueMap();

							// 새로운 작업스케줄을 등록
							curJobSet = this.curJobMap.entrySet();
							curJobSetIterator = curJobSet.iterator();
							while(curJobSetIterator.hasNext()) {

								Map.Entry curJobEntry = (Map.Entry)curJobSetIterator.next();
								scheduleJob = (ScheduleJob)curJobEntry.getValue();
		
								// Each row registers on its own: a failure is logged inside, and
								// the remaining rows still register.
								registerJobToScheduler(scheduleJob);
							}
							// Starts firing the newly registered triggers.
							this.scheduler.start();
							logger.info(LP.NOTE, "##########################################################");
							logger.info(LP.NOTE, "Schedule restart #########################################");
							logger.info(LP.NOTE, "##########################################################");
						}
						Thread.sleep(checkInterval);
					}
				}catch(Exception whileEx) {
					// Any exception in polling, including an interrupted sleep, ends the loop
					// after it is logged.
					logger.error(LP.NOTE, whileEx);
				}
				break loop;
			}catch(Exception e) {
				logger.error(LP.NOTE, e);
				break loop;
			}finally {
				try {
					logger.info(LP.NOTE, "Schedule shutdown ######################################");
					if(this.scheduler != null) {
						this.scheduler.shutdown(true);
					}
				}catch(SchedulerException se) {
					logger.error(LP.NOTE, "Schedule shutdown exception : " + se.getMessage());
				}
			}
		}

		logger.info(LP.END);
	}

	/**
	 * Turns one job row into Quartz jobs and triggers on this.scheduler. Any exception is caught
	 * and logged, so a bad row never stops other rows; within a TYDOM row it stops the entries
	 * after the failing one.
	 */
	protected void registerJobToScheduler(ScheduleJob scheduleJob) {

		try {

			// TYDOM - 같은 클래스를 여러개의 도메인으로 나누어 처리할 경우
			String strJobType = StringUtil.defaultString(scheduleJob.getJobType().trim());
			if("TYDOM".equals(strJobType)) {
				// Instantiates the row's class through its no-argument constructor and calls its
				// no-argument getExecuteList; each list element is a HashMap giving the job CLASS,
				// DOMAIN_ID and PERIOD.
				Class tempClass = Class.forName(scheduleJob.getClassPath());
				Object tempObject = tempClass.newInstance();
				Method m = tempClass.getDeclaredMethod("getExecuteList", null);
				List retList = (List)m.invoke(tempObject, null);

				for(int iSeq=0; iSeq<retList.size(); iSeq++) {

					HashMap retMap = (HashMap)retList.get(iSeq);
					String strClass = (String)retMap.get("CLASS");
					String strDomainId = (String)retMap.get("DOMAIN_ID");
					String strPeriod = (String)retMap.get("PERIOD");

					// Names carry the domain and list position, so entries of one row never
					// collide: job id 100, domain D1 and index 0 give J_100_D1_0 in group JG_100.
					String strJobName = JOB_HEADER+scheduleJob.getJobId() + "_" + strDomainId + "_" + iSeq;
					String strJobGroup = JOB_GROUP_HEADER+scheduleJob.getJobId();
					String strTriggerName = TRIGGER_HEADER+scheduleJob.getJobId() + "_" + strDomainId + "_" + iSeq;
					String strTriggerGroup = TRIGGER_GROUP_HEADER+scheduleJob.getJobId();

					// Job 등록
					JobDetail jobDetail = new JobDetail(strJobName, strJobGroup, Class.forName(strClass), true, true, false);
					jobDetail.setDescription(scheduleJob.getJobName() + " [DOMAIN:" + strDomainId + "][SEQ:" + iSeq + "]");

					// jobdeatil datamap에 값을 셋한다.
					Set set = retMap.entrySet();
					Iterator iterator = set.iterator();
					while(iterator.hasNext()) {
						Map.Entry entry = (Map.Entry)iterator.next();

						// jobExecutionContext로 값을 넘기기 위한 방법(1)
						jobDetail.getJobDataMap().put(entry.getKey(), entry.getValue());
					}

					// Passing true replaces any job of the same name.
					this.scheduler.addJob(jobDetail, true);

					// Trigger type is matched case-insensitively; any other value leaves the job
					// added with no trigger.
					if("CRON".equalsIgnoreCase(scheduleJob.getTriggerType().trim())) {
						// Period is Corn-Expression
						CronTrigger trigger = new CronTrigger(strTriggerName, strTriggerGroup, strJobName, strJobGroup, strPeriod);
						trigger.setVolatility(true);
						trigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
						trigger.setDescription(scheduleJob.getJobName() + " [DOMAIN:" + strDomainId + "][SEQ:" + iSeq + "]");

						// jobExecutionContext로 값을 넘기기 위한 방법(2)
						trigger.setJobDataMap(jobDetail.getJobDataMap());
						this.scheduler.scheduleJob(trigger);
					}else if("SIMPLE".equalsIgnoreCase(scheduleJob.getTriggerType().trim())){
						// 단위는 초로 처리 (1/1000(millisecond)으로..)
						SimpleTrigger trigger = new SimpleTrigger(strTriggerName, strTriggerGroup);
						trigger.setJobName(strJobName);
						trigger.setJobGroup(strJobGroup);
						// -1 repeats without end.
						trigger.setRepeatCount(-1);
						// PERIOD counts seconds: 30 gives 30000 ms, and an empty or null value
						// gives 0. A non-numeric value throws, and the error is logged.
						long lInterval = Long.parseLong(StringUtil.defaultIfEmpty(strPeriod, "0"));
						trigger.setRepeatInterval(lInterval*1000);
						trigger.setVolatility(true);
						trigger.setMisfireInstruction(2);
						trigger.setDescription(scheduleJob.getJobName() + " [DOMAIN:" + strDomainId + "][SEQ:" + iSeq + "]");

						// jobExecutionContext로 값을 넘기기 위한 방법(2)
						trigger.setJobDataMap(jobDetail.getJobDataMap());
						this.scheduler.scheduleJob(trigger);
					}
				}

			// TYCOM - 도메인에 따른 차별성이 없는 경우
			}else if("TYCOM".equals(strJobType)) { 

				String strJobName = JOB_HEADER+scheduleJob.getJobId();
				String strJobGroup = JOB_GROUP_HEADER+scheduleJob.getJobId();
				String strTriggerName = TRIGGER_HEADER+scheduleJob.getJobId();
				String strTriggerGroup = TRIGGER_GROUP_HEADER+scheduleJob.getJobId();

				// Job 등록
				JobDetail jobDetail = null;
				String classPath = "";
				// QUERY rows run through SqlExecutor. Any other interface type leaves an empty
				// class path, which Class.forName rejects, so the row is logged and skipped.
				if("CLASS".equals(scheduleJob.getInterfaceType())) {
					classPath = scheduleJob.getClassPath();
				}else if("QUERY".equals(scheduleJob.getInterfaceType())) {
					classPath = "spectra.ee.modules.scheduler.service.SqlExecutor";
				}
				jobDetail = new JobDetail(strJobName, strJobGroup, Class.forName(classPath), true, true, false);

				// jobdeatil datamap에 값을 셋한다.
				JobDataMap dataMap = jobDetail.getJobDataMap();
				// The whole row reaches the job under SCHEDULE_JOB, whereas TYDOM copies
				// individual map entries.
				dataMap.put("SCHEDULE_JOB", scheduleJob);
				jobDetail.setDescription(scheduleJob.getJobName());

				this.scheduler.addJob(jobDetail, true);
				if("CRON".equalsIgnoreCase(scheduleJob.getTriggerType().trim())) {
					// Period is Corn-Expression
					CronTrigger trigger = new CronTrigger(strTriggerName, strTriggerGroup, strJobName, strJobGroup, scheduleJob.getJobTime());
					trigger.setVolatility(true);
					trigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
					trigger.setDescription(scheduleJob.getJobName());
					this.scheduler.scheduleJob(trigger);
				}else if("SIMPLE".equalsIgnoreCase(scheduleJob.getTriggerType().trim())){
					// 단위는 초로 처리 (1/1000(millisecond)으로..)
					SimpleTrigger trigger = new SimpleTrigger(strTriggerName, strTriggerGroup);
					trigger.setJobName(strJobName);
					trigger.setJobGroup(strJobGroup);
					trigger.setRepeatCount(-1);
					// jobTime is read as seconds, so 60 gives a 60000 ms repeat.
					long lInterval = Long.parseLong(StringUtil.defaultIfEmpty(scheduleJob.getJobTime(), "0"));
					trigger.setRepeatInterval(lInterval*1000);
					trigger.setVolatility(true);
					trigger.setMisfireInstruction(2);
					trigger.setDescription(scheduleJob.getJobName());
					this.scheduler.scheduleJob(trigger);
				}
			}
		}catch(Exception sc) {
			logger.error(LP.NOTE, "Schedule Job Add Exception", sc);
		}
	}

	/**
	 * Builds a context for a job outside a running scheduler: the scheduler, trigger, job and
	 * calendar are null, and all four fire times are the current moment.
	 */
	protected JobExecutionContext getJobExecutionContext(JobDetail jobDetail) {

		// Context without scheduler, trigger, job or calendar
		org.quartz.Scheduler scheduler = null;
		Trigger trigger = null;
		Job job = null;
		Calendar cal = null;
		boolean jobIsRecovering = false;
		Date fireTime = new Date();
		Date scheduledFireTime = new Date();
		Date prevFireTime = new Date();
		Date nextFireTime = new Date();

		TriggerFiredBundle triggerFiredBundle = new TriggerFiredBundle(jobDetail, trigger, cal, jobIsRecovering, fireTime, scheduledFireTime, prevFireTime, nextFireTime);
		JobExecutionContext jobExecutionContext = new JobExecutionContext(scheduler, triggerFiredBundle, job);
		return jobExecutionContext;
	}

	/**
	 * Registers the detail on the one-off scheduler, replacing any job of the same name, then
	 * fires it once, immediately, with a volatile trigger that carries its data map.
	 */
	protected void executeScheduleJob(ScheduleJob scheduleJob, Class jobClass, JobDetail jobDetail) throws SchedulerException {

		org.quartz.Scheduler sched = getSingleExecutionScheduler();
		sched.addJob(jobDetail, true);
		sched.triggerJobWithVolatileTrigger(jobDetail.getName(), jobDetail.getGroup(), jobDetail.getJobDataMap());
	}


	/**
	 * Runs a row's jobs once, right away, with the same names and data as registerJobToScheduler
	 * but without triggers, and exceptions propagate to the caller. A TYDOM row gives one
	 * immediate run per getExecuteList entry.
	 */
	public void executeScheduleJob(ScheduleJob scheduleJob) throws Exception {

		// TYDOM - 같은 클래스를 여러개의 도메인으로 나누어 처리할 경우
		String strJobType = StringUtil.defaultString(scheduleJob.getJobType().trim());
		if("TYDOM".equals(strJobType)) {
			Class tempClass = Class.forName(scheduleJob.getClassPath());
			Object tempObject = tempClass.newInstance();
			Method m = tempClass.getDeclaredMethod("getExecuteList", null);
			List retList = (List)m.invoke(tempObject, null);

			for(int iSeq=0; iSeq<retList.size(); iSeq++) {

				HashMap retMap = (HashMap)retList.get(iSeq);
				String strClass = (String)retMap.get("CLASS");
				String strDomainId = (String)retMap.get("DOMAIN_ID");
				String strPeriod = (String)retMap.get("PERIOD");

				String strJobName = JOB_HEADER+scheduleJob.getJobId() + "_" + strDomainId + "_" + iSeq;
				String strJobGroup = JOB_GROUP_HEADER+scheduleJob.getJobId();
				String strTriggerName = TRIGGER_HEADER+scheduleJob.getJobId() + "_" + strDomainId + "_" + iSeq;
				String strTriggerGroup = TRIGGER_GROUP_HEADER+scheduleJob.getJobId();

				// Job 등록
				Class jobClass = Class.forName(strClass);
				JobDetail jobDetail = new JobDetail(strJobName, strJobGroup, jobClass, true, true, false);
				jobDetail.setDescription(scheduleJob.getJobName() + " [DOMAIN:" + strDomainId + "][SEQ:" + iSeq + "]");

				// jobdeatil datamap에 값을 셋한다.
				Set set = retMap.entrySet();
				Iterator iterator = set.iterator();
				while(iterator.hasNext()) {
					Map.Entry entry = (Map.Entry)iterator.next();

					// jobExecutionContext로 값을 넘기기 위한 방법(1)
					jobDetail.getJobDataMap().put(entry.getKey(), entry.getValue());
				}

				// Job Execute
				executeScheduleJob(scheduleJob, jobClass, jobDetail);
			}

		// TYCOM - 도메인에 따른 차별성이 없는 경우
		}else if("TYCOM".equals(strJobType)) { 

			String strJobName = JOB_HEADER+scheduleJob.getJobId();
			String strJobGroup = JOB_GROUP_HEADER+scheduleJob.getJobId();
			String strTriggerName = TRIGGER_HEADER+scheduleJob.getJobId();
			String strTriggerGroup = TRIGGER_GROUP_HEADER+scheduleJob.getJobId();

			// Job 등록
			JobDetail jobDetail = null;
			String classPath = "";
			if("CLASS".equals(scheduleJob.getInterfaceType())) {
				classPath = scheduleJob.getClassPath();
			}else if("QUERY".equals(scheduleJob.getInterfaceType())) {
				classPath = "spectra.ee.modules.scheduler.service.SqlExecutor";
			}
			Class jobClass = Class.forName(classPath);
			// Unlike the registered TYCOM job, this detail is not durable.
			jobDetail = new JobDetail(strJobName, strJobGroup, jobClass, true, false, false);

			// jobdeatil datamap에 값을 셋한다.
			JobDataMap dataMap = jobDetail.getJobDataMap();
			dataMap.put("SCHEDULE_JOB", scheduleJob);
			jobDetail.setDescription(scheduleJob.getJobName());

			// Job Execute
			executeScheduleJob(scheduleJob, jobClass, jobDetail);
		}
	}


	/**
	 * Maps STATUS_ID to STATUS_VALUE from the latest status rows, which arrive as case-insensitive
	 * maps, so column case does not matter. A failure is logged and returns whatever was read so
	 * far, without setting jobMapQueryFailed.
	 */
	protected HashMap selectLastStatusValueMap() {

		HashMap retMap = new HashMap();
		try {
			List tempList = this.systemStatusDao.selectLastStatusValueListByScheduleJob();
			for(int i=0; tempList != null && i<tempList.size(); i++) {
				CaseInsensitiveMap tempMap = (CaseInsensitiveMap)tempList.get(i);
				retMap.put(tempMap.get("STATUS_ID"), tempMap.get("STATUS_VALUE"));
			}
		}catch(Exception e) {
			logger.error(LP.NOTE, "selectLastStatusValueMap : " + e.getMessage());
		}
		return retMap;
	}

	/**
	 * Active jobs are rows with useFlag Y, filtered against the current timestamp and keyed by job
	 * id. A repeated id keeps the last row. Any failure, including a null list, returns an empty
	 * map and sets jobMapQueryFailed, so operate() skips that pass.
	 */
	protected HashMap selectJobMap() {

		HashMap retMap = new HashMap();
		// Cleared before each query, so a flag from an earlier failure does not carry over.
		this.jobMapQueryFailed = false;
		try {
			String strCurrDate = DateUtil.getCurrDateTimeStamp();
			HashMap condition = new HashMap();
			condition.put("useFlag", "Y");
			condition.put("curDate", strCurrDate);
			List tempList = this.scheduleJobDao.selectByCondition(condition);
			ScheduleJob scheduleJob = null;
			for(int i=0; i<tempList.size(); i++) {
				scheduleJob = (ScheduleJob)tempList.get(i);
				retMap.put(scheduleJob.getJobId(), scheduleJob);
			}

		}catch(Exception e) {
			this.jobMapQueryFailed = true;
			logger.error(LP.NOTE, "selectJobMap : " + e.getMessage());
		}
		return retMap;
	}

}
