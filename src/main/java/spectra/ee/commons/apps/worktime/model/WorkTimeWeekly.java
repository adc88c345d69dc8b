/*
 * Holds one weekday's from and to times for a domain and service type as plain Strings, through
 * setters and getters that do no checking.
 */
package spectra.ee.commons.apps.worktime.model;

/**
 * Work time of one week day (WORK_TIME_WEEKLY).
 */
public class WorkTimeWeekly {
	private String domainId;
	private String serviceType;
	private String weekDay;
	/**
	 * Both times are Strings, so nothing here checks that fromTime comes before toTime or that
	 * either one is a valid time.
	 */
	private String fromTime;
	private String toTime;

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}
}
