/*
 * Standalone entry point that calls SnsGather.execute with a null argument, outside any scheduler,
 * and logs begin and end markers; an exception is printed and the end is still logged.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.sns.service.SnsGather;

/**
 * <pre>
 * SNS 수집기 시험환경 테스트 프로그램.
 * 
 * </pre>
 */
public class TestDriveSnsGatherBatch {
	
	private static Logger logger = Logger.getLoggerInstance(TestDriveSnsGatherBatch.class.getName());
	
	public static void main(String[] args) {

		logger.info(LP.BEGIN);
		try {
			
			SnsGather obj = new SnsGather();
			obj.execute(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info(LP.END);

	}
}
