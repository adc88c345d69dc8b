/*
 * Quartz scheduler listener that only writes log blocks for scheduler events. These cover jobs
 * being scheduled, paused, resumed or unscheduled, triggers being paused, resumed or finalized,
 * scheduler errors and shutdown. Each handler prints a braced block of the names and groups it
 * receives. It keeps no state of its own and changes nothing in the scheduler.
 */
package spectra.ee.modules.scheduler.service;

import org.quartz.JobDataMap;
import org.quartz.SchedulerException;
import org.quartz.SchedulerListener;
import org.quartz.Trigger;

import spectra.base.log.LP;
import spectra.base.log.Logger;

public class EESchedulerListener implements SchedulerListener {
	private static Logger logger = Logger.getLoggerInstance(EESchedulerListener.class.getName());

	/**
	 * <pre>
	 * Trigger 가 등록되어진 스케줄링 Job이 만들어 졌을때 호출된다.
	 * </pre>
	 */
	public void jobScheduled(Trigger pTrigger) {
		// This is the trigger's own data map, not the job's, and it can be null, hence the check
		// below.
		JobDataMap jobDataMap = pTrigger.getJobDataMap();
		
		logger.info(LP.NOTE, "[스케줄러 리스너] EESchedulerListener.jobScheduled()");
		logger.info(LP.NOTE, "{");
		logger.info(LP.NOTE, "  job.grop = " + pTrigger.getJobGroup());
		logger.info(LP.NOTE, "  job.name = " + pTrigger.getJobName());
		logger.info(LP.NOTE, "  job.desc = " + pTrigger.getDescription());

		if(jobDataMap != null) {
			String[] keys = jobDataMap.getKeys();
			for(int i=0; keys != null && i < keys.length; i++) {
				logger.info(LP.NOTE, "  job.map  = " + keys[i] + "=" + jobDataMap.get(keys[i]));
			}
		}
		logger.info(LP.NOTE, "}");
	}

	
	/**
	 * <pre>
	 * 특정 그룹의 잡이 중지되었을 때 호출된다. 만일 jobGroup 값이 없다면 
	 * 모든 그룹의 잡이 중지된 경우이다.
	 * </pre>
	 */
	public void jobsPaused(String pJobName, String pJobGroup) {
		// pJobGroup may be null here; it is logged as-is.
		logger.info(LP.NOTE, "[스케줄러 리스너] EESchedulerListener.jobsPaused()");
		logger.info(LP.NOTE, "{");
		logger.info(LP.NOTE, "  job.group = " + pJobGroup);
		logger.info(LP.NOTE, "  job.name  = " + pJobName);
		logger.info(LP.NOTE, "}");
	}

	/**
	 * <pre>
	 * 특정 그룹의 잡이 중지되었다가 다시 수행되었을 때 호출된다.
	 * 만일 jobGroup 값이 없다면 모든 그룹의 잡이 수행된 경우이다.
	 * </pre>
	 */
	public void jobsResumed(String pJobName, String pJobGroup) {
		logger.info(LP.NOTE, "[스케줄러 리스너] EESchedulerListener.jobsResumed()");
		logger.info(LP.NOTE, "{");
		logger.info(LP.NOTE, "  job.group = " + pJobGroup);
		logger.info(LP.NOTE, "  job.name  = " + pJobName);
		logger.info(LP.NOTE, "}");
	}
	

	/**
	 * Trigger 가 스케줄러에서 제거될 때 호출된다.
	 */
	public void jobUnscheduled(String pTriggerName, String pTriggerGroup) {
		// Receives the trigger's name and group, not the job's.
		logger.info(LP.NOTE, "[스케줄러 리스너] EESchedulerListener.jobUnscheduled()");
		logger.info(LP.NOTE, "{");
		logger.info(LP.NOTE, "  trigger.group = " + pTriggerGroup);
		logger.info(LP.NOTE, "  trigger.name = " + pTriggerName);
		logger.info(LP.NOTE, "}");
	}
	
	/**
	 * <pre>
	 * 스케줄러의 수행중에 에러가 발생한 경우 호출된다.
	 * </pre>
	 */
	public void schedulerError(String pMsg, SchedulerException pSchedulerException) {
		// A null exception makes the whole call a no-op, so pMsg is not logged either in that
		// case.
		if(pSchedulerException != null) {
			// Prints the stack trace to standard error in addition to the logger output below.
			pSchedulerException.printStackTrace();
			logger.error(LP.NOTE, "=================================================)");
			logger.error(LP.NOTE, "[스케줄러 리스너] EESchedulerListener.schedulerError()");
			logger.error(LP.NOTE, "{");
			logger.error(LP.NOTE, "  SchedulerException = " + pSchedulerException.getMessage());
			// Despite its label, this line carries the scheduler's message text, not the
			// exception.
			logger.error(LP.NOTE, "  SchedulerException = " + pMsg);
			logger.error(LP.NOTE, "}");
		}
	}
	

	/**
	 * <pre>
	 * 스케줄러가 shutdown되었을 때 호출된다.
	 * </pre>
	 */
	public void schedulerShutdown() {
		logger.info(LP.NOTE, "[스케줄러 리스너] EESchedulerListener.schedulerShutdown()");
		logger.info(LP.NOTE, "{");
		logger.info(LP.NOTE, "}");
	}

	/**
	 * Quartz calls this once a trigger will never fire again.
	 */
	public void triggerFinalized(Trigger pTrigger) {
		logger.info(LP.NOTE, "[스케줄러리스너] EESchedulerListener.triggerFinalized()");
		logger.info(LP.NOTE, "{");
		logger.info(LP.NOTE, "  trigger.group = " + pTrigger.getGroup());
		logger.info(LP.NOTE, "  trigger.name  = " + pTrigger.getName());
		logger.info(LP.NOTE, "}");
	}

	/**
	 * Logs the given name and group exactly as received, without checking them.
	 */
	public void triggersPaused(String pTriggerName, String pTriggerGroup) {
		logger.info(LP.NOTE, "[스케줄러리스너] EESchedulerListener.triggersPaused()");
		logger.info(LP.NOTE, "{");
		logger.info(LP.NOTE, "  trigger.group = " + pTriggerGroup);
		logger.info(LP.NOTE, "  trigger.name  = " + pTriggerName);
		logger.info(LP.NOTE, "}");
		
	}
	
	public void triggersResumed(String pTriggerName, String pTriggerGroup) {
		logger.info(LP.NOTE, "[스케줄러리스너] EESchedulerListener.triggersResumed()");
		logger.info(LP.NOTE, "{");
		logger.info(LP.NOTE, "  trigger.group = " + pTriggerGroup);
		logger.info(LP.NOTE, "  trigger.name  = " + pTriggerName);
		logger.info(LP.NOTE, "}");
		
	}


}
