package spectra.ee.modules.talk.util;

import spectra.ee.commons.apps.worktime.model.WorkTimeWeekly;
import spectra.ee.modules.talk.server.command.CommandMap;

/**
 * Talk helpers.
 */
public class TalkUtil {

	/**
	 * Puts the work time of the day ("0900" to "1800" gives "09:00 ~ 18:00") into result as
	 * "error_message". Without a work time row nothing is put.
	 */
	public static void getWorkTimeString(CommandMap result, WorkTimeWeekly workTimeWeekly) {
		if (workTimeWeekly == null) {
			return;
		}
		result.put("error_message", toTimeString(workTimeWeekly.getFromTime()) + " ~ " + toTimeString(workTimeWeekly.getToTime()));
	}

	/**
	 * "HHmm" to "HH:mm"; any other text is returned as is.
	 */
	protected static String toTimeString(String hhmm) {
		if (hhmm == null || hhmm.length() != 4) {
			return hhmm;
		}
		return hhmm.substring(0, 2) + ":" + hhmm.substring(2, 4);
	}
}
