package spectra.base.lb;

/**
 * A job that a load-balanced server runs for one job context.
 */
public interface ILbJob {

	/**
	 * Does the work of the context.
	 */
	public void executeJob(JobContext jobContext);

	/**
	 * Closes the context after executeJob, whether it succeeded or not.
	 */
	public void endJobProcess(JobContext jobContext);
}
