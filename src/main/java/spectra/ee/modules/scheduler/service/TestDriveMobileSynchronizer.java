/*
 * Standalone entry point that runs MobileSynchronizer.execute once and logs begin and end markers;
 * an exception is printed rather than rethrown, so the end marker is still logged.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.mobile.service.MobileSynchronizer;

/**
 * 이동통신사 전송결과 처리 클래스 (MobileSynchronizer) 테스트
 */
public class TestDriveMobileSynchronizer {
	
	private static Logger logger = Logger.getLoggerInstance(TestDriveMobileSynchronizer.class.getName());
	
	public static void main(String[] args) {
		logger.info(LP.BEGIN);
		try {
			MobileSynchronizer obj = new MobileSynchronizer();
			obj.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info(LP.END);
	}
}
