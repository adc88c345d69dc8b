/*
 * Gives thin iBATIS access to the SkbSmsSender statements: insert, three queries bounded by a
 * start date, and three updates. Each runs directly on the shared SqlMapper client, with no
 * transaction handling here, so any SQLException passes to the caller. The single instance is
 * created lazily on the first getInstance call.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.SkbSmsSender;
import spectra.ee.modules.mobile.dao.ISkSmsSenderDao;

/**
 * SK SMS 발신 데이터를 관리하는 DAO impl
 */

public class SkSmsSenderDaoImpl  implements ISkSmsSenderDao {
	private static SkSmsSenderDaoImpl singleton = null;
	private SqlMapClient sqlMap		= null;

	private SkSmsSenderDaoImpl() {
		this.sqlMap = SqlMapper.getSqlMapInstance();
	}

	/**
	 * SK SMS 발신 데이터를 관리하는 DAO impl
	 * @return SkSmsSenderDaoImpl
	 */
	public static SkSmsSenderDaoImpl getInstance() {
		if(singleton == null)
			singleton = new SkSmsSenderDaoImpl();
		return singleton;
	}

	public int insert(SkbSmsSender skbSmsSender) throws SQLException {
		sqlMap.insert("SkbSmsSender.insert", skbSmsSender);
		// Returns 1 whatever the mapped insert returns, so no generated key reaches the caller.
		return 1;
	}
	
	/**
	 * Each of the three queries wraps fromDate in a one-entry map under the key fromDate, the name
	 * its mapped statement reads.
	 */
	public List selectListOnTimeForResultCheck(String fromDate) throws SQLException {
		HashMap hMap = new HashMap();
		hMap.put("fromDate",fromDate);
		return sqlMap.queryForList("SkbSmsSender.selectListOnTimeForResultCheck", hMap);
	}
	
	public List selectHistListOnTimeForResultCheck(String fromDate) throws SQLException {
		HashMap hMap = new HashMap();
		hMap.put("fromDate",fromDate);
		return sqlMap.queryForList("SkbSmsSender.selectHistListOnTimeForResultCheck", hMap);
	}
	
	public List select(String fromDate) throws SQLException {
		HashMap hMap = new HashMap();
		hMap.put("fromDate",fromDate);
		return sqlMap.queryForList("SkbSmsSender.select", hMap);
	}

	/**
	 * Each of the three updates returns the number of rows its mapped statement changed.
	 */
	public int updateUserInt(SkbSmsSender skbSmsSender) throws SQLException {
		return sqlMap.update("SkbSmsSender.updateUserInt", skbSmsSender);
	}
	
	public int updateSandTime(SkbSmsSender skbSmsSender) throws SQLException {
		return sqlMap.update("SkbSmsSender.updateSandTime", skbSmsSender);
	}
	
	public int updateResult(SkbSmsSender skbSmsSender) throws SQLException {
		return sqlMap.update("SkbSmsSender.updateResult", skbSmsSender);
	}
}
