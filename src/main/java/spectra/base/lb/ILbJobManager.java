package spectra.base.lb;

import java.util.List;

/**
 * Gives the job contexts that this server has to run now.
 */
public interface ILbJobManager {

	/**
	 * The JobContexts to run now; empty when there is nothing.
	 */
	public List getJobContextList();
}
