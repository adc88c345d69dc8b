package spectra.base.lb;

import java.util.Map;

import spectra.base.util.Util;

/**
 * One job to run: its id, the ILbJob class and its parameters ("key=value;key=value").
 */
public class JobContext {
	private String contextId;
	private String jobClass;
	private Map jobParams;

	public JobContext(String contextId, String jobClass, String jobParam) {
		this.contextId = contextId;
		this.jobClass = jobClass;
		this.jobParams = Util.str2map(jobParam, "=", ";");
	}

	public String getContextId() {
		return contextId;
	}

	public String getJobClass() {
		return jobClass;
	}

	/**
	 * The parameter of that key, or null.
	 */
	public String getJobParam(String key) {
		return (String) jobParams.get(key);
	}
}
