/*
 * Load-balancing job that rebuilds the full search index on this server. An indexing failure is
 * logged, not thrown, and endJobProcess sets the row identified by the context id to LBEND.
 */
package spectra.ee.modules.lb.service;

import spectra.base.lb.ILbJob;
import spectra.base.lb.JobContext;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.search.service.ISearchManager;
import spectra.ee.modules.search.service.SearchManagerImpl;

public class LbSearchIndexJobImpl implements ILbJob {
	private static Logger logger = Logger.getLoggerInstance(LbSearchIndexJobImpl.class.getName());
	
	public void executeJob(JobContext jobContext) {
		try {
			ISearchManager searchManager = SearchManagerImpl.getInstance();
			searchManager.indexAll();
		} catch (Exception e) { 
			logger.error(LP.EXCEPTION, e);
		}
	}
	
	public void endJobProcess(JobContext jobContext) {
		ILbService lbService = LbServiceImpl.getInstance();
		lbService.updateJobStatus(jobContext.getContextId(), "LBEND");
	}
}
