/*
 * Carries one scheduler job row as sixteen string fields with getters and setters and no logic.
 * Identity, type, trigger, status, period, last-run and audit values are all stored as text. None
 * is parsed or checked here, and each value comes back exactly as set.
 */
package spectra.ee.commons.scheduler.model;

/**
 * Row of t_schedule_job: one job of the scheduler and its trigger.
 */
public class ScheduleJob {

	private String jobId;
	private String jobName;
	private String jobType;
	private String systemType;
	private String interfaceType;
	/**
	 * classPath is only stored; nothing here loads or checks the class it names.
	 */
	private String classPath;
	/**
	 * triggerType and jobTime are independent strings; the class does not check that jobTime fits
	 * the trigger type.
	 */
	private String triggerType;
	private String jobTime;
	private String statusId;
	/**
	 * useFlag and statusId are separate values, and neither is derived from the other.
	 */
	private String useFlag;
	/**
	 * startDate and endDate are strings with no order check, so an end before the start is
	 * accepted.
	 */
	private String startDate;
	private String endDate;
	/**
	 * The last-run pair is written through two separate setters, so a caller must set both to keep
	 * them consistent.
	 */
	private String lastExecutedDate;
	private String lastResultFlag;
	private String updatedBy;
	private String updatedDate;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public String getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getJobTime() {
		return jobTime;
	}

	public void setJobTime(String jobTime) {
		this.jobTime = jobTime;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getUseFlag() {
		return useFlag;
	}

	public void setUseFlag(String useFlag) {
		this.useFlag = useFlag;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLastExecutedDate() {
		return lastExecutedDate;
	}

	public void setLastExecutedDate(String lastExecutedDate) {
		this.lastExecutedDate = lastExecutedDate;
	}

	public String getLastResultFlag() {
		return lastResultFlag;
	}

	public void setLastResultFlag(String lastResultFlag) {
		this.lastResultFlag = lastResultFlag;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
