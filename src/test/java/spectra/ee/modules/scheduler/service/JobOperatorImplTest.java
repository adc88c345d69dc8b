package spectra.ee.modules.scheduler.service;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

import spectra.base.BaseConfig;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.TestDb;
import spectra.ee.commons.scheduler.model.ScheduleJob;

/** The scheduler daemon (operate) and the one-off run (executeScheduleJob) over job rows. */
public class JobOperatorImplTest {

	@BeforeClass
	public static void init() throws Exception {
		TestDb.init();
		CoreDb.update("CREATE TABLE core_tick (job_id varchar(20), created_date varchar(14))");
		CoreDb.update("CREATE TABLE core_op_keep (id int, created_date varchar(14))");
		CoreDb.update("CREATE TABLE core_op_keep_bak (id int, created_date varchar(14))");
	}

	static String ticks(String jobId) {
		return "SELECT COUNT(*) FROM core_tick WHERE job_id = '" + jobId + "'";
	}

	static void tickJob(String jobId, String triggerType, String statusId) throws Exception {
		CoreDb.job(jobId, "TYCOM", "QUERY", null, triggerType, "1", statusId);
		CoreDb.dbInfo(jobId, "INSERT", "INSERT INTO core_tick VALUES ('" + jobId + "', '[%ScriptVarTodayDateTime%]')");
	}

	/**
	 * A JobOperatorImpl on a Quartz scheduler of its own name (a copy of home/ with another instanceName),
	 * so that shutting it down leaves the one-off scheduler of this JVM alone; it reads the rows every 300 ms.
	 */
	static JobOperatorImpl newDaemon() throws Exception {
		BaseConfig.getString("DB_KIND");
		SqlMapper.getSqlMapInstance();
		String home = System.getProperty("ENOMIX_HOME");
		File tmp = Files.createTempDirectory("core-home").toFile();
		new File(tmp, "conf").mkdirs();
		File props = new File(tmp, "conf/quartz.properties");
		Files.copy(new File(home, "conf/quartz.properties").toPath(), props.toPath(), StandardCopyOption.REPLACE_EXISTING);
		FileOutputStream out = new FileOutputStream(props, true);
		out.write("\norg.quartz.scheduler.instanceName=CoreTestDaemon\n".getBytes("UTF-8"));
		out.close();
		System.setProperty("ENOMIX_HOME", tmp.getPath());
		try {
			JobOperatorImpl op = new JobOperatorImpl();
			op.checkInterval = 300;
			return op;
		} finally {
			System.setProperty("ENOMIX_HOME", home);
		}
	}

	@Test
	public void daemonRunsRowsAndReloadsOnChange() throws Exception {
		tickJob("CORE_OP_A", "SIMPLE", null);
		// no trigger yet; watches a status value
		tickJob("CORE_OP_B", "NONE", "CORE_OP_STATUS");
		CoreDb.update("INSERT INTO t_system_status VALUES ('CORE', 'SVCOM', 'CORE_OP_STATUS', 'LAST_UPDATE', '1')");
		// the seed keep-table row (TYDOM, CRON) archives this table every second
		CoreDb.update("INSERT INTO core_op_keep VALUES (1, '20000101000000'), (2, '29990101000000')");
		CoreDb.update("INSERT INTO t_schedule_keep_table (schedule_id, table_name, backup_table_name, date_column_name, date_column_format, schedule_time, keep_period, keep_period_unit, delete_period, delete_period_unit, use_flag) "
				+ "VALUES ('CORE_OP_KEEP', 'core_op_keep', 'core_op_keep_bak', 'created_date', 'yyyyMMddHHmmss', '* * * * * ?', 1, 'D', 0, 'D', 'Y')");

		// the other areas' active rows stay off while this daemon runs (SIMPLE rows would fire at once)
		String others = CoreDb.query("SELECT GROUP_CONCAT(QUOTE(job_id)) FROM t_schedule_job WHERE use_flag = 'Y' AND job_id NOT LIKE 'CORE%' AND job_id <> 'JOBS0000000006'");
		if (others != null) {
			CoreDb.update("UPDATE t_schedule_job SET use_flag = 'N' WHERE job_id IN (" + others + ")");
		}
		final JobOperatorImpl op = newDaemon();
		Thread daemon = new Thread(new Runnable() {
			public void run() {
				op.operate();
			}
		});
		daemon.start();
		try {
			// SIMPLE job time is in seconds: about three runs in three seconds
			assertTrue(CoreDb.waitFor(ticks("CORE_OP_A"), 1, 10000) >= 1);
			int n = CoreDb.count(ticks("CORE_OP_A"));
			Thread.sleep(3000);
			int runs = CoreDb.count(ticks("CORE_OP_A")) - n;
			assertTrue("runs in 3 s: " + runs, runs >= 2 && runs <= 4);
			// TYUSR: a log row and the last result
			assertTrue(CoreDb.count("SELECT COUNT(*) FROM t_schedule_log WHERE job_id = 'CORE_OP_A' AND result_flag = 'S'") >= 1);
			assertEquals("S", CoreDb.query("SELECT last_result_flag FROM t_schedule_job WHERE job_id = 'CORE_OP_A'"));
			// TYDOM: the keep-table job moved the old row
			assertEquals(1, CoreDb.waitFor("SELECT COUNT(*) FROM core_op_keep_bak WHERE id = 1", 1, 5000));
			assertEquals("2", CoreDb.query("SELECT GROUP_CONCAT(id) FROM core_op_keep"));

			// an edit of a row alone is not picked up ...
			CoreDb.update("UPDATE t_schedule_job SET trigger_type = 'SIMPLE' WHERE job_id = 'CORE_OP_B'");
			Thread.sleep(1000);
			assertEquals(0, CoreDb.count(ticks("CORE_OP_B")));
			// ... a change of the status value it watches reloads all rows
			CoreDb.update("UPDATE t_system_status SET status_value = '2' WHERE status_id = 'CORE_OP_STATUS'");
			assertTrue(CoreDb.waitFor(ticks("CORE_OP_B"), 1, 5000) >= 1);

			// a new row is registered, a row turned off stops
			tickJob("CORE_OP_C", "SIMPLE", null);
			assertTrue(CoreDb.waitFor(ticks("CORE_OP_C"), 1, 5000) >= 1);
			CoreDb.update("UPDATE t_schedule_job SET use_flag = 'N' WHERE job_id = 'CORE_OP_A'");
			Thread.sleep(1000);
			n = CoreDb.count(ticks("CORE_OP_A"));
			Thread.sleep(1500);
			assertEquals(n, CoreDb.count(ticks("CORE_OP_A")));
		} finally {
			daemon.interrupt();
			daemon.join(10000);
			CoreDb.update("UPDATE t_schedule_job SET use_flag = 'N' WHERE job_id LIKE 'CORE_OP_%'");
			CoreDb.update("UPDATE t_schedule_keep_table SET use_flag = 'N' WHERE schedule_id = 'CORE_OP_KEEP'");
			if (others != null) {
				CoreDb.update("UPDATE t_schedule_job SET use_flag = 'Y' WHERE job_id IN (" + others + ")");
			}
		}
		assertFalse(daemon.isAlive());
	}

	@Test
	public void oneOffRunLogsResult() throws Exception {
		ScheduleJob ok = CoreDb.job("CORE_ONE_OK", "TYCOM", "QUERY", null, "CRON", "0 0 0 1 1 ? 2099", null);
		CoreDb.dbInfo("CORE_ONE_OK", "INSERT", "INSERT INTO core_tick VALUES ('CORE_ONE_OK', '[%ScriptVarTodayDateTime%]')");
		ScheduleJob bad = CoreDb.job("CORE_ONE_BAD", "TYCOM", "QUERY", null, "CRON", "0 0 0 1 1 ? 2099", null);
		CoreDb.dbInfo("CORE_ONE_BAD", "INSERT", "INSERT INTO core_no_such_table VALUES (1)");
		CoreDb.update("UPDATE t_schedule_job SET use_flag = 'N' WHERE job_id LIKE 'CORE_ONE_%'");

		JobOperatorImpl op = new JobOperatorImpl();
		op.executeScheduleJob(ok);
		op.executeScheduleJob(bad);
		assertEquals(1, CoreDb.waitFor(ticks("CORE_ONE_OK"), 1, 5000));
		assertEquals(2, CoreDb.waitFor("SELECT COUNT(*) FROM t_schedule_log WHERE job_id LIKE 'CORE_ONE_%'", 2, 5000));
		assertEquals("S", CoreDb.query("SELECT result_flag FROM t_schedule_log WHERE job_id = 'CORE_ONE_OK'"));
		assertEquals("F", CoreDb.query("SELECT last_result_flag FROM t_schedule_job WHERE job_id = 'CORE_ONE_BAD'"));
		assertTrue(CoreDb.query("SELECT error_message FROM t_schedule_log WHERE job_id = 'CORE_ONE_BAD'").indexOf("core_no_such_table") > 0);
	}
}
