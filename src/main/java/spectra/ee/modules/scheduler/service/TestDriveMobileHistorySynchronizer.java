/*
 * Standalone entry point that runs MobileHistorySynchronizer.execute once with no arguments and
 * logs begin and end markers; an exception is printed and the end marker is still logged.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.mobile.service.MobileHistorySynchronizer;

/**
 * 모바일전송내역 (MobileHistorySynchronizer) 스케쥴러 테스트
 */
public class TestDriveMobileHistorySynchronizer {
	
	private static Logger logger = Logger.getLoggerInstance(TestDriveMobileHistorySynchronizer.class.getName());
	
	public static void main(String[] args) {
		logger.info(LP.BEGIN);
		try {
			MobileHistorySynchronizer obj = new MobileHistorySynchronizer();
			obj.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info(LP.END);
	}
}
