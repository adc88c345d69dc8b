/*
 * Updates mail processing state and reads mail history rows, each method passing its argument
 * directly to one mapped iBATIS statement. The class extends Spring's SqlMapClientDaoSupport but
 * runs every statement through its own sqlMap field from SqlMapper. getInstance hands out one
 * lazily created instance.
 */
package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.modules.common.dao.IMailHistoryDao;

public class MailHistoryDaoImpl extends SqlMapClientDaoSupport implements
		IMailHistoryDao {

	private static MailHistoryDaoImpl instance = null;

	SqlMapClient sqlMap = null;

	private MailHistoryDaoImpl() {
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static MailHistoryDaoImpl getInstance() {
		if (instance == null) {
			instance = new MailHistoryDaoImpl();
		}

		return instance;
	}

	/**
	 * 메일 처리 결과를 처리함.
	 */
	public int updateActionResultByPK(HashMap hParam) throws SQLException {
		// The HashMap keys must match the property names the mapped statement reads. The return
		// value is the number of rows updated, so zero means no row matched.
		return sqlMap.update("MailHistory.updateActionResultByPK", hParam);
	}

	/**
	 * 메일 처리 상태를 처리함.
	 */
	public int updateActionStatusByPK(HashMap hParam) throws SQLException {
		return sqlMap.update("MailHistory.updateActionStatusByPK", hParam);
	}
	
	/**
	 * DOMAIN_ID로 모든 메일 정보를 리턴함.
	 */
	public List selectMailHistoryByInits(String domainId) throws SQLException {
		// Returns an empty list, not null, when the domain has no matching mail.
		return sqlMap.queryForList("MailHistory.selectMailHistoryByInits", domainId);
	}

	/**
	 * MAIL_ID로 메일 본문 정보를 리턴함.
	 */
	public List selectMailHistoryContentsByPK(String mailId) throws SQLException {
		return sqlMap.queryForList("MailHistory.selectMailHistoryContentsByPK", mailId);
	}	
}
