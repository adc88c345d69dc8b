/*
 * Updates receiver processing results and lists the receivers of a mail. Calls go through the
 * SqlMapper client of a single lazily created instance, not through a client from the inherited
 * Spring support class.
 */
package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.modules.common.dao.IMailReceiverDao;

public class MailReceiverDaoImpl  extends SqlMapClientDaoSupport implements
		IMailReceiverDao {

	private static MailReceiverDaoImpl instance = null;

	SqlMapClient sqlMap = null;

	private MailReceiverDaoImpl() {
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static MailReceiverDaoImpl getInstance() {
		if (instance == null) {
			instance = new MailReceiverDaoImpl();
		}

		return instance;
	}

	/**
	 * 메일 처리 결과를 처리함.
	 */
	public int updateActionResultByPK(HashMap hParam) throws SQLException {
		// Returns the number of updated rows; the map keys have to match the statement's property
		// names.
		return sqlMap.update("MailReceiver.updateActionResultByPK", hParam);
	}
	
	/**
	 * Mail_ID를 가지는 모든 수신자의 Initial을 조회함.
	 */
	public List selectInitListByPK(String mailId) throws SQLException {
		return sqlMap.queryForList("MailReceiver.selectInitListByPK", mailId);
	}
}
