package spectra.ee.modules.search.service;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 * 검색인덱스 갱신 작업: rebuilds the full search index of every domain, as LbSearchIndexJobImpl does on
 * a load-balanced server. As a StatefulJob, Quartz will not run it concurrently with itself. The
 * context is not read, so execute(null) runs it directly.
 */
public class SearchIndexJobImpl implements StatefulJob {
	private static Logger logger = Logger.getLoggerInstance(SearchIndexJobImpl.class.getName());

	public void execute(JobExecutionContext context) throws JobExecutionException {
		logger.debug(LP.BEGIN);
		try {
			ISearchManager searchManager = SearchManagerImpl.getInstance();
			searchManager.indexAll();
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
			throw new JobExecutionException(e);
		}
		logger.debug(LP.END);
	}
}
