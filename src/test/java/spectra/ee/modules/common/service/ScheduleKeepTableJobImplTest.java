/*
 * Exercises the keep-table archive on a scratch pair of core tables. One test stores a schedule
 * row and a TYDOM CLASS job, lets the scheduler run ScheduleKeepTableBatch, and checks which rows
 * moved and which backups were dropped. The other test calls getPeriodDate and executeBatch
 * directly. getPeriodDate turns a keep period and unit into a cutoff in the column's date format.
 * Rows older than the cutoff that meet the condition move to the backup table, and backup rows
 * past the backup period are deleted.
 */
package spectra.ee.modules.common.service;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.commons.common.model.ScheduleKeepTable;
import spectra.ee.modules.scheduler.service.CoreDb;
import spectra.ee.modules.scheduler.service.JobOperatorImpl;

/** The keep-table archive: a TYDOM row naming ScheduleKeepTableBatch, run once by the scheduler. */
public class ScheduleKeepTableJobImplTest {

	@BeforeClass
	public static void init() throws Exception {
		TestDb.init();
		// The backup table has an extra note column. The schedule row therefore names only the
		// three shared columns to copy.
		CoreDb.update("CREATE TABLE core_keep (id int, created_date varchar(14), status char(1))");
		CoreDb.update("CREATE TABLE core_keep_bak (id int, created_date varchar(14), status char(1), note varchar(10))");
	}

	static String ago(int field, int amount, String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.add(field, -amount);
		return new SimpleDateFormat(pattern).format(cal.getTime());
	}

	static String days(int n) {
		return ago(Calendar.DATE, n, "yyyyMMddHHmmss");
	}

	@Test
	public void movesOldRowsAndDropsOldBackups() throws Exception {
		CoreDb.update("INSERT INTO core_keep VALUES (1, '" + days(40) + "', 'E'), (2, '" + days(40) + "', 'N'), (3, '" + days(1) + "', 'E')");
		CoreDb.update("INSERT INTO core_keep_bak VALUES (10, '" + days(100) + "', 'E', NULL), (11, '" + days(60) + "', 'E', NULL)");
		// keep 30 days (rows with status E), backups 90 days
		CoreDb.update("INSERT INTO t_schedule_keep_table VALUES ('CORE_KEEP', 'core_keep', 'core_keep_bak', 'id, created_date, status', "
				+ "'created_date', 'yyyyMMddHHmmss', 'status=''E''', '0 0 0 1 1 ? 2099', 30, 'D', 90, 'D', 'Y')");

		new JobOperatorImpl().executeScheduleJob(CoreDb.job("CORE_KEEP_JOB", "TYDOM", "CLASS",
				"spectra.ee.modules.common.service.ScheduleKeepTableBatch", "CRON", null, null));
		// The job row is switched off right after it is handed to the scheduler; waitFor then
		// polls up to 5000 ms for row 1 to appear in the backup.
		CoreDb.update("UPDATE t_schedule_job SET use_flag = 'N' WHERE job_id = 'CORE_KEEP_JOB'");

		assertEquals(1, CoreDb.waitFor("SELECT COUNT(*) FROM core_keep_bak WHERE id = 1", 1, 5000));
		// Row 1, 40 days old with status E, is past the 30-day cutoff and moved. Backup 10, at 100
		// days, is past 90 and dropped, while 11 at 60 days stays.
		assertEquals("1,11", CoreDb.query("SELECT GROUP_CONCAT(id ORDER BY id) FROM core_keep_bak"));
		// Row 2 is old but fails status='E', and row 3 is only a day old, so both remain.
		assertEquals("2,3", CoreDb.query("SELECT GROUP_CONCAT(id ORDER BY id) FROM core_keep"));
		CoreDb.update("UPDATE t_schedule_keep_table SET use_flag = 'N' WHERE schedule_id = 'CORE_KEEP'");
	}

	@Test
	public void periodDatesAndSkippedRows() throws Exception {
		ScheduleKeepTableJobImpl job = new ScheduleKeepTableJobImpl();
		// A period of 0 yields the text "0" rather than a date.
		assertEquals("0", job.getPeriodDate(0, "D", "yyyyMMdd"));
		assertEquals(ago(Calendar.DATE, 7, "yyyyMMdd"), job.getPeriodDate(7, "D", "yyyyMMdd"));
		assertEquals(ago(Calendar.DATE, 7, "yyyy-MM-dd"), job.getPeriodDate(7, "D", "yyyy-MM-dd"));
		// Fields finer than the unit are zeroed: 7 days back in yyyyMMddHHmmss ends in 000000, 3
		// months back ends in 01, and 2 years back ends in 0101.
		assertEquals(ago(Calendar.DATE, 7, "yyyyMMdd") + "000000", job.getPeriodDate(7, "D", "yyyyMMddHHmmss"));
		assertEquals(ago(Calendar.HOUR_OF_DAY, 5, "yyyyMMddHH"), job.getPeriodDate(5, "H", "yyyyMMddHH"));
		assertEquals(ago(Calendar.MONTH, 3, "yyyyMM") + "01", job.getPeriodDate(3, "M", "yyyyMMdd"));
		assertEquals(ago(Calendar.YEAR, 2, "yyyy") + "0101", job.getPeriodDate(2, "Y", "yyyyMMdd"));

		// a name with a space, no keep period, or no date format leaves the table as it is
		CoreDb.update("INSERT INTO core_keep VALUES (20, '20000101000000', 'E')");
		// The first call has a table name with a space, the second a keep period of 0, and the
		// third a null date format.
		job.executeBatch(new ScheduleKeepTable("S", "core_keep x", "core_keep_bak", null, "created_date", "yyyyMMddHHmmss", null, "", 1, "D", 0, "D", "Y"));
		job.executeBatch(new ScheduleKeepTable("S", "core_keep", "core_keep_bak", null, "created_date", "yyyyMMddHHmmss", null, "", 0, "D", 0, "D", "Y"));
		job.executeBatch(new ScheduleKeepTable("S", "core_keep", "core_keep_bak", "id, created_date, status", "created_date", null, null, "", 1, "D", 0, "D", "Y"));
		// Row 20 dates from 2000, so any of the three calls would have moved it had it acted.
		assertEquals(1, CoreDb.count("SELECT COUNT(*) FROM core_keep WHERE id = 20"));
		CoreDb.update("DELETE FROM core_keep WHERE id = 20");
	}
}
