/*
 * Standalone entry point that calls QnaRouteScheduleJob.execute with a null argument, outside any
 * scheduler, and logs begin and end markers; an exception is printed and the end is still logged.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.rule.service.QnaRouteScheduleJob;

/**
 * <pre>
 * 문의 라우팅 처리 Batch Job 시험환경 테스트 프로그램.
 * 
 * </pre>
 */
public class TestDriveRoute {
	
	private static Logger logger = Logger.getLoggerInstance(TestDriveRoute.class.getName());
	
	public static void main(String[] args) {

		logger.info(LP.BEGIN);
		try {
			
			QnaRouteScheduleJob obj = new QnaRouteScheduleJob();
			obj.execute(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info(LP.END);

	}
}
