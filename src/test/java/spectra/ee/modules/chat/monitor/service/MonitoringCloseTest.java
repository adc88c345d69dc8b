/*
 * Checks the two ways an open visit gets closed: the end of its HTTP session through
 * SessionManager, and the MonitoringUpdater job closing visits whose updated_date is past its
 * cut-off. Each test inserts visits straight into the database with openVisit and reads them back
 * with state. Each test pairs a visit that must close with one that must stay open.
 */
package spectra.ee.modules.chat.monitor.service;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.TestDb;
import spectra.ee.TestWeb;

/**
 * Visits close when their HTTP session ends (SessionManager) and when silent past the cut-off (MonitoringUpdater, a
 * scheduler job); the close of all visits at start is in servlet.WebStartTest.
 */
public class MonitoringCloseTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestDb.init();
	}

	/** An open visit of the session with one open page, last updated at the given time. */
	static void openVisit(String id, String updatedDate) throws Exception {
		// The session id is 'S' followed by the visit id, which the session proxy below returns
		// for MONCLOSE81. The page row's id is the current maximum plus one (1 on an empty table),
		// computed inside the same INSERT ... SELECT.
		exec("INSERT INTO t_monitoring (monitoring_id, session_id, chat_id, monitoring_flag, connect_date, disconnect_date, updated_date)"
			+ " VALUES ('" + id + "', 'S" + id + "', '', 'INSIT', '20240101000000', '', '" + updatedDate + "')");
		exec("INSERT INTO t_page_navigation (page_navigation_id, monitoring_id, domain_id, node_id, url, connect_date, disconnect_date)"
			+ " SELECT IFNULL(MAX(page_navigation_id), 0) + 1, '" + id + "', 'NODE0000000081', 'NODE0000000082', 'u', '20240101000000', '' FROM t_page_navigation");
	}

	/** flag of the visit | seconds its page stayed open, "-" while open. */
	static String state(String id) throws Exception {
		// Yields for example CLOSE|1 for a closed visit whose page got a positive duration_time,
		// and INSIT|- while the page's disconnect_date is still empty.
		return TestWeb.query("SELECT CONCAT(m.monitoring_flag, '|', IF(p.disconnect_date = '', '-', p.duration_time > 0))"
			+ " FROM t_monitoring m, t_page_navigation p WHERE m.monitoring_id = '" + id + "' AND p.monitoring_id = m.monitoring_id");
	}

	@Test
	public void sessionEndClosesTheVisit() throws Exception {
		openVisit("MONCLOSE81", "20240101000000");
		openVisit("MONCLOSE82", "20240101000000");
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
			new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					// Only getId is answered; every other session method returns null.
					return method.getName().equals("getId") ? "SMONCLOSE81" : null;
				}
			});
		new SessionManager().sessionDestroyed(new HttpSessionEvent(session));
		assertEquals("CLOSE|1", state("MONCLOSE81"));
		assertEquals("INSIT|-", state("MONCLOSE82"));
	}

	@Test
	public void updaterClosesSilentVisits() throws Exception {
		openVisit("MONCLOSE83", "20240101000000");
		// An update time far in the future keeps this visit within any cut-off.
		openVisit("MONCLOSE84", "29990101000000");
		// Calls the job directly with a null context rather than through the scheduler.
		new MonitoringUpdater().execute(null);
		assertEquals("CLOSE|1", state("MONCLOSE83"));
		assertEquals("INSIT|-", state("MONCLOSE84"));
		assertEquals("Y|SIMPLE|spectra.ee.modules.chat.monitor.service.MonitoringUpdater", TestWeb.query("SELECT CONCAT_WS('|', use_flag, trigger_type, class_path)"
			+ " FROM t_schedule_job WHERE class_path LIKE '%MonitoringUpdater'"));
	}

	static void exec(String sql) throws Exception {
		Connection conn = SqlMapper.getSqlMapInstance().getDataSource().getConnection();
		try {
			// Autocommit makes each row visible at once to the connections that the code under
			// test opens.
			conn.setAutoCommit(true);
			conn.createStatement().executeUpdate(sql);
		} finally {
			conn.close();
		}
	}
}
