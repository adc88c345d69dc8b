/*
 * Runs the common manager's environment-value update check, both periodically and on demand. init
 * reads the validTerm init parameter as milliseconds, defaulting to 1,800,000 (30 minutes). It
 * then starts a background thread that calls executeCheckUpdatedDate once per interval. A request
 * with Command=check triggers the same call at once. destroy stops the thread by clearing its loop
 * flag and interrupting its sleep.
 */
package spectra.ee.modules.common.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.Util;
import spectra.ee.modules.common.service.CommonManagerImpl;
import spectra.ee.modules.common.service.ICommonManager;

public class CommonCheckServlet extends HttpServlet {
	private static Logger logger = Logger.getLoggerInstance(CommonCheckServlet.class.getName());
	private static final long serialVersionUID = 6274275345744776737L;
	private transient CheckUpdatedDateEnvValue checkEnv = null;
	
	public void init() throws ServletException {
		checkEnv = null;
		try {
			String initInteraval = getInitParameter("validTerm");
			int intervals = Util.str2i(initInteraval, 30*60*1000);
			
			checkEnv = new CheckUpdatedDateEnvValue(intervals);
			checkEnv.start();	
		} catch (Exception e) {
			logger.error(LP.EXCEPTION);
			if(checkEnv != null) {
				checkEnv.stopJobBatch();
			}
		}		
	}
	
	public void destroy() {
		if(checkEnv != null) {
			checkEnv.stopJobBatch();
			// The interrupt wakes the thread from sleep, so it sees the cleared flag now instead
			// of after a full interval.
			checkEnv.interrupt();
			checkEnv = null;
		}
		super.destroy();
	}
	
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String strCommand = request.getParameter("Command");
		
		if("check".equals(strCommand)) {
			// Any other Command value, or none, does nothing and writes no response body.
			this.executeCheckUpdatedDate();
		}
	}
	
	public void executeCheckUpdatedDate() {
		ICommonManager commonManager = CommonManagerImpl.getInstance();
		commonManager.checkUpdatedEnvValue();
	}

	/**
	 * An inner, non-static thread, so that run can call the enclosing servlet's
	 * executeCheckUpdatedDate.
	 */
	public class CheckUpdatedDateEnvValue extends Thread {
		/**
		 * The 60-second default is always replaced by the constructor, the only way this class is
		 * created.
		 */
		private long intervals = 60*1000; // 1분
		private boolean runnable = true;
		
		public CheckUpdatedDateEnvValue(long intervals) {
			this.intervals = intervals;
		}
		
		public void stopJobBatch(){
			this.runnable = false;
		}
		
		/**
		 * The check runs before the first sleep, so it fires as soon as the thread starts.
		 * Interrupts and errors are logged and the loop continues; only stopJobBatch ends it,
		 * after the current sleep, or at once when destroy also interrupts the sleep.
		 */
		public void run() {
			while (this.runnable) {
				try {
					executeCheckUpdatedDate();
					sleep(intervals);
				} catch(InterruptedException e) {
					logger.error(LP.EXCEPTION, e);
				} catch(Exception e) {
					logger.error(LP.EXCEPTION, e);
				}
			}
		}
	}
}
