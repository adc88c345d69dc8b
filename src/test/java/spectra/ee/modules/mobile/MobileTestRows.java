package spectra.ee.modules.mobile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.TestDb;
import spectra.ee.TestWeb;

/**
 * Rows of the SMS tests: their own domain (NODE0000000401, a DNODE whose mobile messages go to node NODE0000000402),
 * its settings and mobile template, two agents, and plain JDBC access to the tables the tests play the gateway on.
 */
public class MobileTestRows {

	public static final String DOMAIN = "NODE0000000401";
	public static final String NODE = "NODE0000000402";
	public static final String RECEIVE_NO = "15990401";
	public static final String SEND_NO = "15990402";
	public static final String TEMPLATE_TEXT = "Your answer is ready on our site.";

	private static boolean done = false;

	/** Builds the test database, starts the web stand-in (MMS check) and writes the rows once per JVM. */
	public static synchronized void init() throws Exception {
		TestDb.init();
		System.setProperty("EMMA_URL_CHECK_MMS_ENABLE", TestWeb.ruleServer() + "/emma/checkMmsEnable");
		if (done) {
			return;
		}
		exec("INSERT INTO t_node (node_id, parent_id, domain_id, node_name, node_type) VALUES (?, NULL, ?, 'SMS test domain', 'DNODE'), (?, ?, ?, 'SMS test node', 'NODE')",
				DOMAIN, DOMAIN, NODE, DOMAIN, DOMAIN);
		String[][] env = { { DOMAIN, "QNA_MOBILE_RECEIVE_PERIOD", "5" }, { DOMAIN, "QNA_MOBILE_RECEIVE_COUNT", "10" },
				{ DOMAIN, "QNA_MOBILE_PREV_ACCOUNT_FLAG", "Y" }, { DOMAIN, "QNA_MOBILE_SPLIT_COUNT", "5" },
				{ DOMAIN, "QNA_MOBILE_RECEIVE_NO", RECEIVE_NO }, { DOMAIN, "QNA_MOBILE_NODE_ID", NODE } };
		for (int i = 0; i < env.length; i++) {
			exec("INSERT INTO t_env_value (target_id, env_id, env_value) VALUES (?, ?, ?)", env[i][0], env[i][1], env[i][2]);
		}
		exec("INSERT INTO t_template (template_id, domain_id, service_type, system_type, template_type, title) VALUES ('TMPL0000000401', ?, 'SVQNA', 'TYSYS', 'TMOBILE', 'Answer')", DOMAIN);
		exec("INSERT INTO t_template_contents (template_id, contents_seq, domain_id, contents) VALUES ('TMPL0000000401', 0, ?, ?)", DOMAIN, TEMPLATE_TEXT);
		// smsagent1 works; smsagent0 has an empty work status, so its customer's message gets no agent
		exec("INSERT INTO t_account (account_id, account_name, work_status, delete_flag) VALUES ('smsagent1', 'SMS agent', 'YYYYY', 'N'), ('smsagent0', 'Broken agent', '', 'N')");
		done = true;
	}

	/** An earlier Q&A of the domain from the phone, handled by the account. */
	public static void earlierQna(String qnaId, String phone, String accountId) throws Exception {
		exec("INSERT INTO t_qna (qna_id, domain_id, node_id, account_id, customer_tel, delete_flag, created_date) VALUES (?, ?, ?, ?, ?, 'N', DATE_FORMAT(NOW() - INTERVAL 1 DAY, '%Y%m%d%H%i%s'))",
				qnaId, DOMAIN, NODE, accountId, phone);
	}

	/** A Q&A of the domain with its answer (seq 1) and its mobile data, as after a fetch and a reply. */
	public static void answeredQna(String qnaId, String tranNet, String mmsFlag) throws Exception {
		exec("INSERT INTO t_qna (qna_id, domain_id, node_id, account_id, customer_tel, mobile_action_result, delete_flag) VALUES (?, ?, ?, 'smsagent1', '01077770000', 'AINIT', 'N')",
				qnaId, DOMAIN, NODE);
		exec("INSERT INTO t_qna_process (qna_id, process_seq, domain_id, node_id, account_id, channel_id, type, mobile_action_result) VALUES (?, 1, ?, ?, 'smsagent1', 'CHNL0000000013', 'ANSWR', 'AINIT')",
				qnaId, DOMAIN, NODE);
		exec("INSERT INTO t_mo_extension (qna_id, tran_net, mms_flag, tran_rsltdate, sync_status) VALUES (?, ?, ?, '20000101000000', 'SYINI')",
				qnaId, tranNet, mmsFlag);
	}

	/** Runs an update with the values as parameters; returns the row count. */
	public static int exec(String sql, Object... args) throws Exception {
		Connection conn = SqlMapper.getSqlMapInstance().getDataSource().getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			int iCount = ps.executeUpdate();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
			return iCount;
		} finally {
			conn.close();
		}
	}

	/** The rows of a query, each as its columns' text. */
	public static List<String[]> rows(String sql, Object... args) throws Exception {
		Connection conn = SqlMapper.getSqlMapInstance().getDataSource().getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ResultSet rs = ps.executeQuery();
			List<String[]> list = new ArrayList<String[]>();
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getString(i + 1);
				}
				list.add(row);
			}
			return list;
		} finally {
			conn.close();
		}
	}

	/** First column of the first row, or null. */
	public static String value(String sql, Object... args) throws Exception {
		List<String[]> list = rows(sql, args);
		return list.isEmpty() ? null : list.get(0)[0];
	}
}
