package spectra.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers over digit strings: yyyy, yyyyMM, yyyyMMdd, yyyyMMddHH, yyyyMMddHHmm, yyyyMMddHHmmss.
 */
public class DateUtil {

	/**
	 * Now as yyyyMMddHHmmss.
	 */
	public static String getCurrDateTimeStamp() {
		return getCurrDate("yyyyMMddHHmmss");
	}

	/**
	 * Now in the given SimpleDateFormat pattern.
	 */
	public static String getCurrDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * The date in the given pattern.
	 */
	public static String getStringFromDate(Date date, String pattern) {
		return getStringFromDate(date, pattern, TimeZone.getDefault());
	}

	/**
	 * The date in the given pattern and time zone; null for no date.
	 */
	public static String getStringFromDate(Date date, String pattern, TimeZone timeZone) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(timeZone);
		return format.format(date);
	}

	/**
	 * Day of the week of today: 1 = Sunday ... 7 = Saturday.
	 */
	public static int getWeekDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * This year.
	 */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * The date moved by secs seconds, in the format it came in (e.g. yyyyMMddHHmmss).
	 */
	public static String calSecs(String date, int secs) throws RunUtilException {
		return add(date, Calendar.SECOND, secs);
	}

	/**
	 * The date moved by hours hours, in the format it came in (e.g. yyyyMMddHH).
	 */
	public static String calHours(String date, int hours) throws RunUtilException {
		return add(date, Calendar.HOUR_OF_DAY, hours);
	}

	/**
	 * The date moved by days days, in the format it came in (e.g. yyyyMMdd).
	 */
	public static String calDays(String date, int days) throws RunUtilException {
		return add(date, Calendar.DATE, days);
	}

	/**
	 * The month (yyyyMM) months away from the month of the date (yyyyMM or longer):
	 * calMonths("20240315", -3) gives "202312".
	 */
	public static String calMonths(String date, int months) throws RunUtilException {
		if (date == null || date.length() < 6) {
			throw new RunUtilException("not a date : " + date);
		}
		return add(date.substring(0, 6), Calendar.MONTH, months);
	}

	/**
	 * The date read in pattern fromPattern, written in pattern toPattern.
	 */
	public static String formatDateString(String date, String fromPattern, String toPattern) throws RunUtilException {
		return new SimpleDateFormat(toPattern).format(parse(date, fromPattern));
	}

	/**
	 * yyyyMMddHHmmss as "yyyy-MM-dd HH:mm:ss" (also yyyyMMddHHmm and yyyyMMdd); any other text as it is.
	 */
	public static String formatDateTimeString(String date) {
		String strPattern = null;
		if (date == null) {
			return null;
		} else if (date.length() == 14) {
			strPattern = "yyyy-MM-dd HH:mm:ss";
		} else if (date.length() == 12) {
			strPattern = "yyyy-MM-dd HH:mm";
		} else if (date.length() == 8) {
			strPattern = "yyyy-MM-dd";
		} else {
			return date;
		}
		try {
			return new SimpleDateFormat(strPattern).format(parse(date, getPattern(date)));
		} catch (RunUtilException e) {
			return date;
		}
	}

	/**
	 * Whether date1 is the same as or later than date2 (both in one format).
	 */
	public static boolean isMaxDate(String date1, String date2) {
		return date1.compareTo(date2) >= 0;
	}

	/**
	 * Whether the text is a real date as yyyyMMdd.
	 */
	public static boolean isValidateDate(String date) {
		if (date == null || date.length() != 8) {
			return false;
		}
		try {
			parse(date, "yyyyMMdd");
			return true;
		} catch (RunUtilException e) {
			return false;
		}
	}

	/**
	 * Seconds from date1 to date2 (both yyyyMMddHHmmss or another of the digit formats).
	 */
	public static long betweenSec(String date1, String date2) throws RunUtilException {
		long lFrom = parse(date1, getPattern(date1)).getTime();
		long lTo = parse(date2, getPattern(date2)).getTime();
		return (lTo - lFrom) / 1000;
	}

	/**
	 * Seconds as "HH:mm:ss" (hours may pass 24).
	 */
	public static String toTimeString(long secs) {
		long lHours = secs / 3600;
		long lMins = (secs % 3600) / 60;
		long lSecs = secs % 60;
		return pad(lHours) + ":" + pad(lMins) + ":" + pad(lSecs);
	}

	/**
	 * Minutes as hours and minutes with the given units: 90 gives "1" + hourUnit + "30" + minUnit.
	 * A zero part is left out unless showZero; a negative count gives "".
	 */
	public static String toTimeMinString(int minutes, String hourUnit, String minUnit, boolean showZero) {
		if (minutes < 0) {
			return "";
		}
		int iHours = minutes / 60;
		int iMins = minutes % 60;
		StringBuffer sb = new StringBuffer();
		if (iHours > 0 || showZero) {
			sb.append(iHours).append(hourUnit);
		}
		if (iMins > 0 || showZero || iHours == 0) {
			sb.append(iMins).append(minUnit);
		}
		return sb.toString().trim();
	}

	private static String pad(long l) {
		return (l < 10) ? "0" + l : String.valueOf(l);
	}

	/**
	 * The date moved by amount units of field, in the format it came in.
	 */
	private static String add(String date, int field, int amount) throws RunUtilException {
		String strPattern = getPattern(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(parse(date, strPattern));
		cal.add(field, amount);
		return new SimpleDateFormat(strPattern).format(cal.getTime());
	}

	/**
	 * The pattern of a digit date by its length.
	 */
	private static String getPattern(String date) throws RunUtilException {
		String strFull = "yyyyMMddHHmmss";
		if (date != null) {
			switch (date.length()) {
				case 4: case 6: case 8: case 10: case 12: case 14:
					return strFull.substring(0, date.length());
			}
		}
		throw new RunUtilException("not a date : " + date);
	}

	private static Date parse(String date, String pattern) throws RunUtilException {
		if (date == null) {
			throw new RunUtilException("not a date : null");
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			Date ret = format.parse(date);
			if (!format.format(ret).equals(date)) {
				throw new RunUtilException("not a date in " + pattern + " : " + date);
			}
			return ret;
		} catch (ParseException e) {
			throw new RunUtilException("not a date in " + pattern + " : " + date, e);
		}
	}
}
