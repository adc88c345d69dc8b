/*
 * Carries the outcome of one job run as five string fields with getters and setters. message and
 * errorMessage are separate, resultFlag is free text, and nothing here fills createdDate, so the
 * caller sets every value.
 */
package spectra.ee.commons.scheduler.model;

/**
 * Row of t_schedule_log: the result of one run of a job.
 */
public class ScheduleLog {

	private String jobId;
	private String message;
	private String errorMessage;
	private String resultFlag;
	private String createdDate;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getResultFlag() {
		return resultFlag;
	}

	public void setResultFlag(String resultFlag) {
		this.resultFlag = resultFlag;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
