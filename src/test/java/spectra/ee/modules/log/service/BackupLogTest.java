/*
 * Builds a temporary log folder and a log4j properties file whose FILE appender points into it. It
 * points LOGGER_CONF at that file and runs BackupLog once through the scheduler as a TYCOM CLASS
 * job. After a successful t_schedule_log row appears, LOGGER_CONF is restored and the folder is
 * checked. Rolled files should have moved into a folder named by today's date and the live log
 * should have stayed. Date folders at or past the removal period should be deleted.
 */
package spectra.ee.modules.log.service;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.modules.scheduler.service.CoreDb;
import spectra.ee.modules.scheduler.service.JobOperatorImpl;

/** BackupLog run once by the scheduler from a TYCOM CLASS row. */
public class BackupLogTest {

	/**
	 * Today plus add days as yyyyMMdd, the name form of the dated folders.
	 */
	static String day(int add) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, add);
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}

	static File file(File dir, String name) throws Exception {
		File f = new File(dir, name);
		new FileOutputStream(f).close();
		return f;
	}

	@Test
	public void movesRolledFilesAndDropsOldFolders() throws Exception {
		TestDb.init();
		JobOperatorImpl op = new JobOperatorImpl();
		File logs = Files.createTempDirectory("core-logs").toFile();
		File conf = new File(logs.getParentFile(), logs.getName() + ".properties");
		FileOutputStream out = new FileOutputStream(conf);
		// The FILE appender path is what ties BackupLog to this temporary folder.
		out.write(("log4j.appender.FILE.File=" + logs.getPath() + "/scheduler.log\n").getBytes("UTF-8"));
		out.close();
		file(logs, "scheduler.log");
		file(logs, "scheduler.log.2000-01-01");
		// PERIOD_REMOVE_FILELOG is 7 (home/conf/base.properties)
		new File(logs, day(-7)).mkdir();
		// With a period of 7, the folder dated 7 days back goes and the one 6 days back stays. A
		// folder whose name is not a date is left alone.
		file(new File(logs, day(-7)), "scheduler.log.x");
		new File(logs, day(-6)).mkdir();
		new File(logs, "keep").mkdir();

		// The previous LOGGER_CONF is kept and restored in finally, or cleared if there was none.
		String old = System.getProperty("LOGGER_CONF");
		System.setProperty("LOGGER_CONF", conf.getPath());
		try {
			op.executeScheduleJob(CoreDb.job("CORE_BACKUP_LOG", "TYCOM", "CLASS", "spectra.ee.modules.log.service.BackupLog",
					"CRON", "0 0 0 1 1 ? 2099", null));
			CoreDb.update("UPDATE t_schedule_job SET use_flag = 'N' WHERE job_id = 'CORE_BACKUP_LOG'");
			assertEquals(1, CoreDb.waitFor("SELECT COUNT(*) FROM t_schedule_log WHERE job_id = 'CORE_BACKUP_LOG' AND result_flag = 'S'", 1, 10000));
		} finally {
			if (old == null) {
				System.clearProperty("LOGGER_CONF");
			} else {
				System.setProperty("LOGGER_CONF", old);
			}
		}
		assertTrue(new File(logs, "scheduler.log").isFile());
		assertTrue(new File(logs, day(0) + "/scheduler.log.2000-01-01").isFile());
		assertFalse(new File(logs, "scheduler.log.2000-01-01").exists());
		assertFalse(new File(logs, day(-7)).exists());
		assertTrue(new File(logs, day(-6)).isDirectory());
		assertTrue(new File(logs, "keep").isDirectory());
	}
}
