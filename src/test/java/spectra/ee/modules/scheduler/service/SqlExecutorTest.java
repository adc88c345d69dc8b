/*
 * Runs QUERY jobs through TestDriveSqlExecutor and checks what they leave in the databases. Plain
 * INSERT, UPDATE, DELETE and procedure calls run on the main database with the date script
 * variables replaced. Copy jobs read rows on one side and run a per-row insert with column
 * placeholders on the other. Setup builds the main tables and procedure, then recreates two
 * sibling databases named after the main one. Each sibling gets source and output tables and a
 * row-returning procedure, seeded with two rows and one row.
 */
package spectra.ee.modules.scheduler.service;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.TestDb;

/** QUERY jobs as TestDriveSqlExecutor runs them: statements on the main database, copies with other databases. */
public class SqlExecutorTest {

	static String ext1;
	static String ext2;

	@BeforeClass
	public static void init() throws Exception {
		String db = TestDb.init();
		CoreDb.update("CREATE TABLE core_sql (k varchar(20), v varchar(200))");
		CoreDb.update("CREATE TABLE core_copy (id varchar(10), name varchar(10), copied varchar(8))");
		// The procedure stores its argument under key 'sp', which the SP test reads back to
		// confirm the date variable was replaced before the call.
		CoreDb.update("CREATE PROCEDURE core_sql_sp(d varchar(8)) INSERT INTO core_sql VALUES ('sp', d)");
		// two other databases
		ext1 = db + "_ext1";
		ext2 = db + "_ext2";
		String[] dbs = { ext1, ext2 };
		for (int i = 0; i < dbs.length; i++) {
			// Dropping first lets setup run again when the sibling databases remain from an
			// earlier run.
			TestDb.run("DROP DATABASE IF EXISTS " + dbs[i] + "; CREATE DATABASE " + dbs[i], null);
			CoreDb.update(url(dbs[i]), new String[] { "CREATE TABLE core_src (id varchar(10), name varchar(10))",
					"CREATE TABLE core_out (id varchar(10), name varchar(10))",
					"CREATE PROCEDURE core_src_sp() SELECT id, name FROM core_src" });
		}
		CoreDb.update(url(ext1), new String[] { "INSERT INTO core_src VALUES ('1', 'a'), ('2', 'b')" });
		CoreDb.update(url(ext2), new String[] { "INSERT INTO core_src VALUES ('3', 'c')" });
	}

	static String url(String db) {
		return "jdbc:mariadb://127.0.0.1:3306/" + db;
	}

	static void run(String jobId, String queryType, String query) throws Exception {
		CoreDb.job(jobId, "TYCOM", "QUERY", null, "CRON", "0 0 0 1 1 ? 2099", null);
		// The row is turned off and its CRON time lies in 2099, so it executes only through the
		// direct main call below.
		CoreDb.update("UPDATE t_schedule_job SET use_flag = 'N' WHERE job_id = '" + jobId + "'");
		CoreDb.dbInfo(jobId, queryType, query);
		TestDriveSqlExecutor.main(new String[] { jobId });
	}

	/** A copy job: SELECT or SP on one side, INSERT_QUERY for each row on the other (ioFlag I: into ours). */
	static void copy(String jobId, String ioFlag, String db, String queryType, String query, String insertQuery) throws Exception {
		CoreDb.job(jobId, "TYCOM", "QUERY", null, "CRON", "0 0 0 1 1 ? 2099", null);
		CoreDb.update("UPDATE t_schedule_job SET use_flag = 'N' WHERE job_id = '" + jobId + "'");
		// Values are inserted by position: external flag Y, the direction, the per-row insert
		// query, then kind, driver class, URL, user and empty password of the other database.
		CoreDb.update("INSERT INTO t_schedule_db_info VALUES ('" + jobId + "', '" + queryType + "', " + CoreDb.quote(query)
				+ ", 'Y', '" + ioFlag + "', " + CoreDb.quote(insertQuery) + ", 'mariadb', 'org.mariadb.jdbc.Driver', '" + url(db) + "', 'root', '')");
		TestDriveSqlExecutor.main(new String[] { jobId });
	}

	static String day(int add) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, add);
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}

	@Test
	public void statementsOnMainDatabaseWithDateVariables() throws Exception {
		CoreDb.update("INSERT INTO core_sql VALUES ('u', 'old'), ('d', 'x')");
		run("CORE_SQL_INS", "INSERT", "INSERT INTO core_sql VALUES ('dates', '[%ScriptVarYesterdayDate%] [%ScriptVarTodayDate%] [%ScriptVarTomorrowDate%] "
				+ "[%ScriptVarYesterdayDateTime%] [%ScriptVarTodayDateTime%] [%ScriptVarTomorrowDateTime%]')");
		run("CORE_SQL_UPD", "UPDATE", "UPDATE core_sql SET v = 'new' WHERE k = 'u'");
		run("CORE_SQL_DEL", "DELETE", "DELETE FROM core_sql WHERE k = 'd'");
		run("CORE_SQL_SP", "SP", "{call core_sql_sp('[%ScriptVarTodayDate%]')}");

		// The six values are separated by single spaces: v[0..2] are the yesterday, today and
		// tomorrow dates, and v[3..5] the matching date-times.
		String[] v = CoreDb.query("SELECT v FROM core_sql WHERE k = 'dates'").split(" ");
		assertEquals(day(-1), v[0]);
		assertEquals(day(0), v[1]);
		assertEquals(day(1), v[2]);
		assertEquals(14, v[4].length());
		assertEquals(day(0), v[4].substring(0, 8));
		// A date-time is yyyyMMdd plus a six-digit time, and the other two days share today's time
		// part. For example, 20240301093000 today gives 20240229093000 yesterday.
		assertEquals(day(-1) + v[4].substring(8), v[3]);
		assertEquals(day(1) + v[4].substring(8), v[5]);
		assertEquals("new", CoreDb.query("SELECT v FROM core_sql WHERE k = 'u'"));
		assertEquals(0, CoreDb.count("SELECT COUNT(*) FROM core_sql WHERE k = 'd'"));
		assertEquals(day(0), CoreDb.query("SELECT v FROM core_sql WHERE k = 'sp'"));
	}

	@Test
	public void copiesBetweenDatabases() throws Exception {
		copy("CORE_SQL_IN", "I", ext1, "SELECT", "SELECT id, name FROM core_src",
				"INSERT INTO core_copy VALUES ('[%id%]', '[%name%]', '[%ScriptVarTodayDate%]')");
		assertEquals("1a,2b", CoreDb.query("SELECT GROUP_CONCAT(CONCAT(id, name) ORDER BY id) FROM core_copy"));
		assertEquals(day(0), CoreDb.query("SELECT MAX(copied) FROM core_copy"));

		copy("CORE_SQL_OUT", "O", ext1, "SELECT", "SELECT id, name FROM core_copy WHERE id = '1'",
				"INSERT INTO core_out VALUES ('[%id%]', '[%name%]')");
		// The copy out wrote row 1a into ext1's core_out. Moving it into core_src raises that
		// table's count from 2 to 3.
		CoreDb.update(url(ext1), new String[] { "INSERT INTO core_src SELECT * FROM core_out" });
		assertEquals(3, Integer.parseInt(queryExt1("SELECT COUNT(*) FROM core_src")));

		// a job on the main database after a copy out runs on the main database
		run("CORE_SQL_AFTER", "INSERT", "INSERT INTO core_sql VALUES ('after', 'main')");
		assertEquals("main", CoreDb.query("SELECT v FROM core_sql WHERE k = 'after'"));

		// another database gets its own connection (a procedure's rows this time)
		copy("CORE_SQL_IN2", "I", ext2, "SP", "{call core_src_sp()}",
				"INSERT INTO core_copy VALUES ('[%id%]', '[%name%]', '[%ScriptVarTodayDate%]')");
		// ext2 holds only row 3c, so this third row shows the job opened ext2 rather than reusing
		// the ext1 connection.
		assertEquals("1a,2b,3c", CoreDb.query("SELECT GROUP_CONCAT(CONCAT(id, name) ORDER BY id) FROM core_copy"));
	}

	static String queryExt1(String sql) throws Exception {
		java.sql.Connection con = java.sql.DriverManager.getConnection(url(ext1), "root", "");
		try {
			java.sql.ResultSet rs = con.createStatement().executeQuery(sql);
			// A COUNT query always returns one row, so next() is not checked here.
			rs.next();
			return rs.getString(1);
		} finally {
			con.close();
		}
	}
}
