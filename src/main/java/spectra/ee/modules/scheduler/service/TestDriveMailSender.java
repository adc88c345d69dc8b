/*
 * Standalone entry point that runs one mail send for the fixed domain id through
 * MailSender.executeByDomainId; an exception is printed, and the begin and end markers are logged
 * either way.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.mail.service.MailSender;

/**
 * <pre>
 * 이메일 전송(SMTP) 배치 테스트 main
 * </pre>
 */
public class TestDriveMailSender {

	private static Logger logger = Logger.getLoggerInstance(TestDriveMailSender.class.getName());

	public static void main(String[] args) {
		logger.info(LP.BEGIN);
		try {
			//	jobParam : DOMAIN ID 
			String strDomainId = "NODE0000000037";
			MailSender obj = new MailSender();
			obj.executeByDomainId(strDomainId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info(LP.END);
	}
}
