package spectra.ee.modules.search.service;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 * 검색인덱스 갱신 작업: indexes the KB, QnA and chat items of every domain changed since yesterday (after
 * a dictionary change, the KB of the domain and the QnA and chat items of its indexing periods). As a
 * StatefulJob, Quartz will not run it concurrently with itself. The context is not read, so
 * execute(null) runs it directly.
 */
public class SearchIndexJobImpl implements StatefulJob {
	private static Logger logger = Logger.getLoggerInstance(SearchIndexJobImpl.class.getName());

	public void execute(JobExecutionContext context) throws JobExecutionException {
		logger.debug(LP.BEGIN);
		try {
			ISearchManager searchManager = SearchManagerImpl.getInstance();
			searchManager.indexKbByTerm(null, null);
			searchManager.indexRawKbByTerm(null, null);
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
			throw new JobExecutionException(e);
		}
		logger.debug(LP.END);
	}
}
