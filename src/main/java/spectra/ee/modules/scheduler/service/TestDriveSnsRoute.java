package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.sns.service.SnsRouteScheduleJob;

/**
 * <pre>
 * SNS 경유 라우팅 처리 Batch Job 시험환경 테스트 프로그램.
 * 
 * </pre>
 */
public class TestDriveSnsRoute {
	
	private static Logger logger = Logger.getLoggerInstance(TestDriveSnsRoute.class.getName());
	
	public static void main(String[] args) {

		logger.info(LP.BEGIN);
		try {
			
			SnsRouteScheduleJob obj = new SnsRouteScheduleJob();
			// Calls the routing job directly with null instead of a scheduler context. Exceptions
			// are printed, and END is still logged.
			obj.execute(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info(LP.END);

	}
}
