/*
 * Load-balancing job that refreshes one domain's search dictionary and then reindexes its KB and
 * raw KB by term. The domain comes from the job's domainId parameter, which
 * LbServiceImpl.trainDictionary stores.
 */
package spectra.ee.modules.lb.service;

import spectra.base.lb.ILbJob;
import spectra.base.lb.JobContext;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.search.service.ISearchManager;
import spectra.ee.modules.search.service.SearchManagerImpl;

public class LbTrainDictionaryJobImpl implements ILbJob {
	private static Logger logger = Logger.getLoggerInstance(LbTrainDictionaryJobImpl.class.getName());
	
	public void executeJob(JobContext jobContext) {
		String strDomainId = jobContext.getJobParam("domainId"); 
		 
	
		try {
			// Without a domainId, the job logs and returns; endJobProcess still marks the row
			// LBEND when it is called.
			if(strDomainId==null) {
				logger.error(LP.EXCEPTION, "Failed to executeJob train Dictionary. Domain id is NULL !!");
				return;
			}
			ISearchManager searchManager = SearchManagerImpl.getInstance();
			
			// These steps run in this order; an exception in one skips the rest and is only
			// logged.
			searchManager.updateDictionary(strDomainId);
			searchManager.indexKbByTerm(strDomainId);
			searchManager.indexRawKbByTerm(strDomainId);
		} catch (Exception e) { 
			logger.error(LP.EXCEPTION, e);
		}
	}
	
	public void endJobProcess(JobContext jobContext) {
		ILbService lbService = LbServiceImpl.getInstance();
		lbService.updateJobStatus(jobContext.getContextId(), "LBEND");
	}
}
