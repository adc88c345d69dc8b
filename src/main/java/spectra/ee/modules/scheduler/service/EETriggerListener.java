package spectra.ee.modules.scheduler.service;

import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 * Trigger listener whose callbacks log the trigger's group and name at debug level.
 */
public class EETriggerListener implements TriggerListener {
	private static Logger logger = Logger.getLoggerInstance(EETriggerListener.class.getName());

	/**
	 * Quartz identifies listeners by this name, so it has to stay unique among the registered
	 * trigger listeners.
	 */
	public String getName() {
		return "EETriggerListener";
	}

	/**
	 * 
	 * 해당 메서드는 trigger의 상태가 변경되어 Job이 실행이 될때 호출이 된다.
	 * trigger가 만료되고 이로 인해 Job이 완료가 되고 trigger와 jobDetail이 삭제되는
	 * 경우에 호출이 된다.(Job이 완료되었을때.)
	 */
	public void triggerComplete(Trigger pTrigger, JobExecutionContext pJobExecutionContext, int pTriggerInstructionCode) {
		logger.debug(LP.NOTE, "[트리거 리스너] EETriggerListener.triggerComplete()");
		logger.debug(LP.NOTE, "{");
		logger.debug(LP.NOTE, "  trigger.group = " + pTrigger.getGroup());
		logger.debug(LP.NOTE, "  trigger.name  = " + pTrigger.getName());
		// The instruction code is logged as the raw int that Quartz passes in.
		logger.debug(LP.NOTE, "  triggerInstructionCode = " + pTriggerInstructionCode);
		logger.debug(LP.NOTE, "}");
	}

	/**
	 * <pre>
	 * 트리거가 수행되고 해당 job이 곧 열릴것임을 알려주기위해서 호출된다. 
	 * </pre>
	 */
	public void triggerFired(Trigger pTrigger, JobExecutionContext  pJobExecutionContext) {
		logger.debug(LP.NOTE, "[트리거 리스너] EETriggerListener.triggerFired()");
		logger.debug(LP.NOTE, "{");
		logger.debug(LP.NOTE, "  trigger.group = " + pTrigger.getGroup());
		logger.debug(LP.NOTE, "  trigger.name  = " + pTrigger.getName());
		logger.debug(LP.NOTE, "}");
	}
	

	/**
	 * <pre>
	 * 트리거가 정해진 시각에 수행되지 못한(misfire) 경우에 호출이 된다.
	 * </pre>
	 */
	public void triggerMisfired(Trigger pTrigger) {
		logger.debug(LP.NOTE, "[트리거 리스너] EETriggerListener.triggerMisfired()");
		logger.debug(LP.NOTE, "{");
		logger.debug(LP.NOTE, "  trigger.group = " + pTrigger.getGroup());
		logger.debug(LP.NOTE, "  trigger.name  = " + pTrigger.getName());
		logger.debug(LP.NOTE, "}");
	}

	/** 
	* <pre>
	* 트리거가 수행된 후 job 의 수행을 거부할지 결정하기 위해서 호출된다.
	* true 를 반환하면 job 이 수행되지 않는다.
	* </pre>
	*/
	public boolean vetoJobExecution(Trigger pTrigger, JobExecutionContext pJobExecutionContext) { 
		logger.debug(LP.NOTE, "[트리거 리스너] EETriggerListener.vetoJobExecution()");
		logger.debug(LP.NOTE, "{");
		logger.debug(LP.NOTE, "  trigger.group = " + pTrigger.getGroup());
		logger.debug(LP.NOTE, "  trigger.name  = " + pTrigger.getName());
		logger.debug(LP.NOTE, "}");
		
		return false;
	}
}
