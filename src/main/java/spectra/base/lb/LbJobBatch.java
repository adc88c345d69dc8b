package spectra.base.lb;

import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 * Daemon thread that runs the jobs of this server: at once and then every interval it asks the
 * manager for its job contexts and runs each job, then its endJobProcess.
 */
public class LbJobBatch extends Thread {
	private static Logger logger = Logger.getLoggerInstance(LbJobBatch.class.getName());

	private ILbJobManager jobManager;
	private int interval;

	/**
	 * @param jobManager gives the job contexts
	 * @param interval ms between two rounds
	 */
	public LbJobBatch(ILbJobManager jobManager, int interval) {
		super("LbJobBatch");
		this.jobManager = jobManager;
		this.interval = interval;
		setDaemon(true);
	}

	public void run() {
		while (true) {
			runJobs();
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Runs the jobs of one round.
	 */
	protected void runJobs() {
		logger.debug(LP.BEGIN);
		try {
			List listContext = jobManager.getJobContextList();
			for (int i = 0; listContext != null && i < listContext.size(); i++) {
				JobContext jobContext = (JobContext) listContext.get(i);
				try {
					ILbJob job = (ILbJob) Class.forName(jobContext.getJobClass()).newInstance();
					try {
						job.executeJob(jobContext);
					} finally {
						job.endJobProcess(jobContext);
					}
				} catch (Exception e) {
					logger.error(LP.EXCEPTION, "Job " + jobContext.getContextId() + " failed.", e);
				}
			}
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
		}
		logger.debug(LP.END);
	}
}
