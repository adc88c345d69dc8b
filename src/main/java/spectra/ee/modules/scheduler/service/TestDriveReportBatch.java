/*
 * Standalone entry point that constructs a ReportBatchJobImpl, then passes a fixed two-element
 * string array to its static main, with begin and end markers logged; an exception is printed and
 * the end marker is still logged.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.report.service.ReportBatchJobImpl;

/**
 * <pre>
 *  리포트 데이타 집계 작업 배치 테스트 main procedure
 * </pre>
 */
public class TestDriveReportBatch {

	private static Logger logger = Logger.getLoggerInstance(TestDriveReportBatch.class.getName());

	public static void main(String[] args) {
		logger.info(LP.BEGIN);
		try {
			new ReportBatchJobImpl();
			
			String[] param = new String[] { "20081111", "20081114" };
			
			ReportBatchJobImpl.main(param);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		logger.info(LP.END);
	}
	
}
