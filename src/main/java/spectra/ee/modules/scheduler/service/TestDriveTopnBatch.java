/*
 * Drives TopnBatchJobImpl once by calling its static main with a fixed four-string argument array,
 * logging begin and end around the call.
 */
package spectra.ee.modules.scheduler.service;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.modules.report.service.TopnBatchJobImpl;

public class TestDriveTopnBatch
{
	private static Logger logger = Logger.getLoggerInstance(TestDriveTopnBatch.class.getName());
	
	public static void main(String[] args)
	{
		logger.info(LP.BEGIN);
		
		try {
			TopnBatchJobImpl topnBatchJobImpl = new TopnBatchJobImpl();
			
			String[] param = {"NODE0000000001","SVFAQ","20080712","20080723"};
			TopnBatchJobImpl.main(param);
		} catch (Exception ex) {
			// Any exception is printed and END is still logged.
			ex.printStackTrace();
		}
		
		logger.info(LP.END);
	}
}
