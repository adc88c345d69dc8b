/*
 * When configuration enables load balancing, init gets the shared job manager and starts an
 * LbJobBatch with an interval read from the validTerm init parameter. destroy interrupts that job.
 * Requests themselves do nothing.
 */
package spectra.ee.modules.lb.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import spectra.base.BaseConfig;
import spectra.base.lb.ILbJobManager;
import spectra.base.lb.LbJobBatch;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.Util;
import spectra.ee.modules.lb.service.LbJobManangerImpl;

public class LoadBalancingServlet extends HttpServlet{
	private static Logger logger = Logger.getLoggerInstance(LoadBalancingServlet.class.getName());
	
	ILbJobManager lbJobMananger = null;
	private static final long serialVersionUID = 4861587466085092399L;
	/**
	 * Stays null when load balancing is off or init threw before creating it, so destroy must test
	 * it.
	 */
	private transient LbJobBatch job = null;

	public LoadBalancingServlet()
	{	
		super();
	}
	
	public void init() throws ServletException
	{
		try
		{
			if(BaseConfig.isLoadBalancing())
			{
				logger.info(LP.NOTE, "Init LoadBalancing Modules..");
				lbJobMananger = LbJobManangerImpl.getInstance();
				String initInteraval = getInitParameter("validTerm");
				// A missing validTerm parameter falls back to the 60000 passed as the default to
				// Util.str2i.
				int intervals = Util.str2i(initInteraval, 60000);
				job = new LbJobBatch(lbJobMananger, intervals); 
				job.start();					
				System.out.println();
				System.out.println("[EE:LoadBalancing] LoadBalancing Module startup.");
			}
		}
		catch (Exception e)
		{
			// Failures are logged, not rethrown, so init completes without the batch running.
			logger.error(LP.EXCEPTION,"[EE:LoadBalancing] Failed to initialize LoadBalancingServlet.",e);
		}
	}
	
	/**
	 * The body is empty, so all of this servlet's work happens in init and destroy.
	 */
	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
	{
		
	}
	
	public void destroy() {
		if(job != null) {
			job.interrupt();
			// Nulling after the interrupt keeps a repeated destroy from interrupting the job
			// again.
			job = null;
		}
		super.destroy();
	}
}
