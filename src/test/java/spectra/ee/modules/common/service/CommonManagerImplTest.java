package spectra.ee.modules.common.service;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.EEPublic;
import spectra.ee.TestDb;

/** Work time: is now inside today's window of the domain and service type. */
public class CommonManagerImplTest {

	static String db;

	@BeforeClass
	public static void setUp() throws Exception {
		db = TestDb.init();
	}

	/** Now moved by minutes, as HHmm. */
	static String hhmm(int minutes) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, minutes);
		return new SimpleDateFormat("HHmm").format(cal.getTime());
	}

	static boolean valid(String domainId, String fromTime, String toTime) throws Exception {
		String weekDay = EEPublic.WEEK_DAY[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
		TestDb.run("REPLACE INTO " + db + ".t_work_time (domain_id, service_type, week_day, from_time, to_time) VALUES ('"
				+ domainId + "', 'SVTLK', '" + weekDay + "', '" + fromTime + "', '" + toTime + "')", null);
		return CommonManagerImpl.getInstance().validWorkTime(domainId, "SVTLK");
	}

	@Test
	public void validWorkTimeByTodaysWindow() throws Exception {
		assertTrue(valid("PUSHWT01", hhmm(-60), hhmm(60)));
		assertFalse(valid("PUSHWT02", hhmm(60), hhmm(120)));
		assertFalse(CommonManagerImpl.getInstance().validWorkTime("PUSHWT09", "SVTLK"));
	}

	@Test
	public void windowStartsAtFromTimeAndCrossesMidnight() throws Exception {
		assertTrue(valid("PUSHWT03", hhmm(0), hhmm(60)));
		assertFalse(valid("PUSHWT04", hhmm(-60), hhmm(0)));
		// from later than to: the window runs over midnight and leaves out only to..from
		assertTrue(valid("PUSHWT05", hhmm(120), hhmm(60)));
		assertFalse(valid("PUSHWT06", hhmm(60), hhmm(-60)));
	}
}
