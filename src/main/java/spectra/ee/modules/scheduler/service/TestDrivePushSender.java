/*
 * Standalone entry point that runs PushSender.executeByDomainId once for the fixed domain id and
 * logs begin and end markers; an exception is printed and the end marker is still logged.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.talk.service.PushSender;

/**
 * <pre>
 * 톡알림 전송 배치 테스트 main
 * </pre>
 */
public class TestDrivePushSender {

	private static Logger logger = Logger.getLoggerInstance(TestDrivePushSender.class.getName());

	public static void main(String[] args) {
		logger.info(LP.BEGIN);
		try {
			//	jobParam : DOMAIN ID 
			String strDomainId = "NODE0000000001";
			PushSender obj = new PushSender();
			obj.executeByDomainId(strDomainId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info(LP.END);
	}
}
