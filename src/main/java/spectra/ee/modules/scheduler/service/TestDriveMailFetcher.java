/*
 * Standalone entry point that runs one mail fetch for the fixed domain id through
 * MailFetcher.executeByDomainId and logs begin and end markers; an exception is printed and the
 * end marker is still logged.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.mail.service.MailFetcher;

/**
 * <pre>
 * 이메일 조회기(Fetch) 배치 테스트 main
 * </pre>
 */
public class TestDriveMailFetcher {

	private static Logger logger = Logger.getLoggerInstance(TestDriveMailFetcher.class.getName());

	public static void main(String[] args) {
		logger.info(LP.BEGIN);
		try {
			//	jobParam : DOMAIN ID 
			String strDomainId = "NODE0000000037";
			MailFetcher obj = new MailFetcher();
			obj.executeByDomainId(strDomainId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info(LP.END);
	}
}
