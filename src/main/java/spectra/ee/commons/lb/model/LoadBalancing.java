/*
 * Describes one job entry for a server: an entry id, the server id, a job class name with its
 * parameters, a status, and creation and update dates, all as strings with plain accessors.
 */
package spectra.ee.commons.lb.model;

/**
 * Row of t_load_balancing: one job queued for one server of the load-balanced group.
 */
public class LoadBalancing {

	private String lbId;
	private String serverId;
	/**
	 * Only a string; this class neither loads nor checks the class it names.
	 */
	private String jobClass;
	/**
	 * One string, so several parameters must be packed into it by the writer and unpacked by the
	 * reader.
	 */
	private String jobParam;
	/**
	 * Free text; no order of states is enforced here, so any status can be set at any time.
	 */
	private String jobStatus;
	private String createdDate;
	private String updatedDate;

	public String getLbId() {
		return lbId;
	}

	public void setLbId(String lbId) {
		this.lbId = lbId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getJobClass() {
		return jobClass;
	}

	public void setJobClass(String jobClass) {
		this.jobClass = jobClass;
	}

	public String getJobParam() {
		return jobParam;
	}

	public void setJobParam(String jobParam) {
		this.jobParam = jobParam;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
