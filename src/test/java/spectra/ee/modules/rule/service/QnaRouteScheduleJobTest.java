/*
 * Checks that one run of the Q&A routing trigger logs a success result and a target count. The
 * count it checks against is taken from the database just before the run: unassigned, undeleted
 * Q&As under active, undeleted domain nodes. The test inserts two such rows and captures the job
 * class's log4j output in memory while TestDriveRoute.main runs. It then restores the logger.
 */
package spectra.ee.modules.rule.service;

import static org.junit.Assert.*;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.TestWeb;
import spectra.ee.modules.scheduler.service.CoreDb;
import spectra.ee.modules.scheduler.service.TestDriveRoute;

/** The Q&A routing trigger posts to the stand-in of the main web application and logs its answer. */
public class QnaRouteScheduleJobTest {

	@BeforeClass
	public static void init() throws Exception {
		TestDb.init();
		TestWeb.ruleServer();
	}

	@Test
	public void routeTriggerLogsTheRuleAnswer() throws Exception {
		CoreDb.update("INSERT INTO t_qna (qna_id, domain_id, node_id, account_id, created_date) VALUES "
				+ "('R601N1', 'NODE0000000001', 'NODE0000000001', '{NO-AGENT}', '20240301090000'), ('R601N2', 'NODE0000000001', 'NODE0000000001', '{NO-AGENT}', '20240301090000')");
		// This query is not limited to the two inserted ids, so other matching rows in the
		// database also count. That is why the last assertion only needs at least two.
		String strCount = CoreDb.query("SELECT COUNT(*) FROM t_qna q, t_node n WHERE n.node_id = q.domain_id AND n.node_type = 'DNODE' AND n.use_flag = 'Y' "
				+ "AND n.delete_flag = 'N' AND q.account_id = '{NO-AGENT}' AND q.delete_flag = 'N'");

		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
		Logger logger = Logger.getLogger(QnaRouteScheduleJob.class.getName());
		// The old level is saved so the finally block can restore it. INFO is forced so the result
		// lines are written even when the configured level is higher.
		Level level = logger.getLevel();
		logger.setLevel(Level.INFO);
		logger.addAppender(appender);
		try {
			TestDriveRoute.main(new String[0]);
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(level);
		}
		assertTrue(log.toString(), log.toString().contains("RESULT : SUCCESS"));
		// The logged TARGET_COUNT must equal the count taken after the insert and before the run.
		assertTrue(log.toString(), log.toString().contains("TARGET_COUNT : " + strCount));
		assertTrue(Integer.parseInt(strCount) >= 2);
	}
}
