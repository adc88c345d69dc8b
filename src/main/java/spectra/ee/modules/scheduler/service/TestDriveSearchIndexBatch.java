/*
 * Standalone entry point that calls SearchIndexJobImpl.execute once with a null argument, outside
 * any scheduler; an exception is printed, and the begin and end markers are logged either way.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.search.service.SearchIndexJobImpl;

/**
 * <pre>
 * 검색인덱스 갱신 작업 Batch Job 테스트 프로그램.
 * 
 * </pre>
 */
public class TestDriveSearchIndexBatch {
	
	private static Logger logger = Logger.getLoggerInstance(TestDriveSearchIndexBatch.class.getName());

	public static void main(String[] args) {
		logger.info(LP.BEGIN);
		try {
			
			SearchIndexJobImpl obj = new SearchIndexJobImpl();
			obj.execute(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info(LP.END);
	}
}
