/*
 * Quartz stateful job that runs mobile message synchronization for the vendor set in
 * MO_RECEIVE_VENDOR. executeMoCheckResult first has Util run the execute method of a class named
 * from the vendor. On any exception it falls back to a built-in IMoSynchronizer picked by exact
 * vendor name, and unknown names get INFOBANK.
 */
package spectra.ee.modules.mobile.service;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.BaseConfig;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;

public class MobileSynchronizer implements StatefulJob {
    private static Logger          logger          = Logger.getLoggerInstance(MobileSynchronizer.class.getName());

    
    public MobileSynchronizer() {
    }

    public void execute(JobExecutionContext context) throws JobExecutionException {
        execute();
    }

	public void execute() throws JobExecutionException {
			executeMoCheckResult();
    }

	public void executeMoCheckResult() {
		IMoSynchronizer moSynchronizer = null;
		
		String moReceiveVendor = StringUtil.defaultString(BaseConfig.getString("MO_RECEIVE_VENDOR"), "INFOBANK");
		// The default INFOBANK resolves to
		// spectra.ee.modules.mobile.service.MoInfobankSynchronizerImpl, and "sk" gives
		// MoSkSynchronizerImpl.
		String moReceiveVendorClass = "spectra.ee.modules.mobile.service.Mo"+StringUtil.upperCase(moReceiveVendor.charAt(0)+"")+StringUtil.lowerCase(moReceiveVendor.substring(1))+"SynchronizerImpl";

		try {
	    	Object obj = Util.newInstance(moReceiveVendorClass);
	    	Util.invokeMothod(obj, "execute", null);

		} catch (Exception e1) {
	    	if (moReceiveVendor.equals("INFOBANK")) {
	    		moSynchronizer = new MoInfobankSynchronizerImpl();
	    	} else if (moReceiveVendor.equals("KT")) {
	    		moSynchronizer = new MoKtSynchronizerImpl();
	    	} else if (moReceiveVendor.equals("SK")) {
	    		moSynchronizer = new MoSkSynchronizerImpl();
	    	} else {
	    		moSynchronizer = new MoInfobankSynchronizerImpl();
	    	}
	    	
	    	// Because the fallback is not wrapped in a try, its failures reach the Quartz caller.
	    	moSynchronizer.execute();
			
		}
	}
}
