package spectra.base.lb;

/**
 * Helpers for load-balanced jobs.
 */
public class JobUtil {

	/**
	 * A job context of the id, the ILbJob class name and the parameters ("key=value;key=value" or null).
	 */
	public static JobContext createJobContext(String contextId, String jobClass, String jobParam) {
		return new JobContext(contextId, jobClass, jobParam);
	}
}
