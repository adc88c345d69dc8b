/*
 * Quartz stateful job that runs history synchronization for the vendor set in MO_RECEIVE_VENDOR.
 * Both execute methods lead to executeMoHistCheckResult. That method builds a class name from the
 * vendor and has Util call its execute method. If anything in that step throws, it falls back to a
 * built-in history synchronizer chosen by vendor name.
 */
package spectra.ee.modules.mobile.service;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.BaseConfig;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.ee.modules.mobile.dao.IMobileHistoryDao;
import spectra.ee.modules.mobile.dao.ibatis.MobileHistoryDaoImpl;

public class MobileHistorySynchronizer implements StatefulJob {
    private static Logger          logger          = Logger.getLoggerInstance(MobileHistorySynchronizer.class.getName());

	private IMobileHistoryDao mobileHistoryDao = null;

    public MobileHistorySynchronizer() {
    	mobileHistoryDao = MobileHistoryDaoImpl.getInstance();
    }

    public void execute(JobExecutionContext context) throws JobExecutionException {
        execute();
    }
    
    public void execute() throws JobExecutionException {
    	executeMoHistCheckResult();
    }

	public void executeMoHistCheckResult() {
		IMoHistorySynchronizer moHistorySynchronizer = null;
		
		String moReceiveVendor = StringUtil.defaultString(BaseConfig.getString("MO_RECEIVE_VENDOR"), "INFOBANK");
		// The default INFOBANK gives
		// spectra.ee.modules.mobile.service.MoInfobankHistorySynchronizerImpl.
		String moReceiveVendorClass = "spectra.ee.modules.mobile.service.Mo"+StringUtil.upperCase(moReceiveVendor.charAt(0)+"")+StringUtil.lowerCase(moReceiveVendor.substring(1))+"HistorySynchronizerImpl";
	    
		try {
	    	Object obj = Util.newInstance(moReceiveVendorClass);
	    	Util.invokeMothod(obj, "execute", null);
	    	
	
		} catch (Exception e) {
			
	    	// This match is exact and case-sensitive, unlike the title-cased class name, so "kt"
	    	// lands in the last branch; unknown vendors also get the INFOBANK implementation.
	    	if (moReceiveVendor.equals("INFOBANK")) {
	    		moHistorySynchronizer = new MoInfobankHistorySynchronizerImpl();
	    	} else if (moReceiveVendor.equals("KT")) {
	    		moHistorySynchronizer = new MoKtHistorySynchronizerImpl();
	    	} else if (moReceiveVendor.equals("SK")) {
	    		moHistorySynchronizer = new MoSkHistorySynchronizerImpl();
	    	} else {
	    		moHistorySynchronizer = new MoInfobankHistorySynchronizerImpl();
	    	}
	    	
	    	// This call sits outside any try, so its exceptions propagate out of the job.
	    	moHistorySynchronizer.execute();
		}

	}

}
