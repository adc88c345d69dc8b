/*
 * Standalone entry point that runs MoInfobankFetcher.executeByDomainId once for the fixed domain
 * id and logs begin and end markers; an exception is printed and the end marker is still logged.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.mobile.service.MoInfobankFetcher;

/**
 * 모바일수신 (MobileFetcher) 스케쥴러 테스트
 */
public class TestDriveMobileFetcher {
	
	private static Logger logger = Logger.getLoggerInstance(TestDriveMobileFetcher.class.getName());
	
	public static void main(String[] args) {
		logger.info(LP.BEGIN);
		try {
			//	jobParam : DOMAIN ID 
			String strDomainId = "NODE0000000001";
			MoInfobankFetcher obj = new MoInfobankFetcher();
			obj.executeByDomainId(strDomainId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info(LP.END);
	}
}
