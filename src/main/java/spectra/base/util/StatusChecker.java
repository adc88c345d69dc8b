package spectra.base.util;

import java.util.HashMap;

/**
 * Keeps the last known status values (by group and id) and tells when the values are older than
 * the valid term and must be checked again.
 */
public class StatusChecker {

	/** group + id -> value */
	private HashMap statusMap = new HashMap();

	/** how long a check holds, in milliseconds */
	private long validTerm = 0;

	/** time of the last check (yyyyMMddHHmmss), null before the first */
	private String lastCheckDateTime = null;

	public void setValidTerm(long validTerm) {
		this.validTerm = validTerm;
	}

	/**
	 * Records the time (yyyyMMddHHmmss) of the check just done.
	 */
	public synchronized void setLastCheckDateTime(String lastCheckDateTime) {
		this.lastCheckDateTime = lastCheckDateTime;
	}

	/**
	 * Whether there was no check yet, or the last one is more than the valid term ago.
	 */
	public synchronized boolean isExpireValidTerm() {
		if (lastCheckDateTime == null) {
			return true;
		}
		try {
			return DateUtil.betweenSec(lastCheckDateTime, DateUtil.getCurrDateTimeStamp()) * 1000 >= validTerm;
		} catch (RunUtilException e) {
			return true;
		}
	}

	/**
	 * The value kept for group and id, or null.
	 */
	public synchronized String getStatusValue(String group, String id) {
		return (String) statusMap.get(group + "." + id);
	}

	public synchronized void putStatusValue(String group, String id, String value) {
		statusMap.put(group + "." + id, value);
	}
}
