package spectra.ee.modules.scheduler.service;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import spectra.ee.TestDb;
import spectra.ee.commons.scheduler.model.ScheduleJob;
import spectra.ee.modules.scheduler.dao.ibatis.ScheduleJobDaoImpl;

/** SQL of the core tests on the test database (TestDb), and job rows of the scheduler. */
public class CoreDb {

	/** Runs statements on the test database, or on the database named by url. */
	public static void update(String url, String[] sqls) throws Exception {
		Connection con = DriverManager.getConnection(url, "root", "");
		try {
			Statement st = con.createStatement();
			for (int i = 0; i < sqls.length; i++) {
				st.executeUpdate(sqls[i]);
			}
		} finally {
			con.close();
		}
	}

	public static void update(String sql) throws Exception {
		TestDb.init();
		update(System.getProperty("jdbc.url"), new String[] { sql });
	}

	/** First column of the first row as a string (null when there is no row). */
	public static String query(String sql) throws Exception {
		TestDb.init();
		Connection con = DriverManager.getConnection(System.getProperty("jdbc.url"), "root", "");
		try {
			ResultSet rs = con.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		} finally {
			con.close();
		}
	}

	public static int count(String sql) throws Exception {
		return Integer.parseInt(query(sql));
	}

	/** Waits up to timeout ms until the count reaches at least min; returns the last count. */
	public static int waitFor(String sql, int min, long timeout) throws Exception {
		long end = System.currentTimeMillis() + timeout;
		int n = count(sql);
		while (n < min && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			n = count(sql);
		}
		return n;
	}

	/** Adds a job row: TYCOM/TYDOM, interface type, class path, trigger type and time, watched status id. */
	public static ScheduleJob job(String jobId, String jobType, String interfaceType, String classPath,
			String triggerType, String jobTime, String statusId) throws Exception {
		update("INSERT INTO t_schedule_job (job_id, job_name, job_type, system_type, interface_type, class_path, trigger_type, job_time, status_id, use_flag) VALUES ('"
				+ jobId + "', 'test " + jobId + "', '" + jobType + "', 'TYUSR', '" + interfaceType + "', " + quote(classPath) + ", '"
				+ triggerType + "', " + quote(jobTime) + ", " + quote(statusId) + ", 'Y')");
		return ScheduleJobDaoImpl.getInstance().selectByPK(jobId);
	}

	/** Adds the SCHEDULE_DB_INFO row of a QUERY job on the main database. */
	public static void dbInfo(String jobId, String queryType, String query) throws Exception {
		update("INSERT INTO t_schedule_db_info (job_id, query_type, query, extern_db_use_flag) VALUES ('" + jobId + "', '"
				+ queryType + "', " + quote(query) + ", 'N')");
	}

	public static String quote(String s) {
		return s == null ? "NULL" : "'" + s.replace("'", "''") + "'";
	}
}
