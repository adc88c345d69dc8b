/*
 * Load-balancing job that runs the common manager's environment-value update check, the same call
 * CommonCheckServlet makes. executeJob logs failures rather than throwing. endJobProcess records
 * LBEND for the row whose lbId LbJobManangerImpl passed as the context id.
 */
package spectra.ee.modules.lb.service;

import spectra.base.lb.ILbJob;
import spectra.base.lb.JobContext;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.common.service.CommonManagerImpl;
import spectra.ee.modules.common.service.ICommonManager;

public class LbCheckUpdatedEnvValueJobImpl implements ILbJob {
	private static Logger logger = Logger.getLoggerInstance(LbCheckUpdatedEnvValueJobImpl.class.getName());
	
	public void executeJob(JobContext jobContext) {
		// The check is not per domain, so the job takes no param (LbServiceImpl queues none).
		try {
			ICommonManager commonManager = CommonManagerImpl.getInstance();
			commonManager.checkUpdatedEnvValue();
		} catch (Exception e) { 
			logger.error(LP.EXCEPTION, e);
		}
	}
	
	public void endJobProcess(JobContext jobContext) {
		ILbService lbService = LbServiceImpl.getInstance();
		lbService.updateJobStatus(jobContext.getContextId(), "LBEND");
	}
}
