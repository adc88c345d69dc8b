/*
 * Lazily created singleton that forwards MobileHistory updates to the iBATIS statement
 * MobileHistory.updateActionResult, run on the client obtained from SqlMapper.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.MobileHistory;
import spectra.ee.modules.mobile.dao.IMobileHistoryDao;

/**
 * 이동통신사 사용자에 대한 히스토리를 관리하는 DAO impl
 */

public class MobileHistoryDaoImpl  implements IMobileHistoryDao {
	private static MobileHistoryDaoImpl singleton = null;
	private SqlMapClient sqlMap		= null;

	/**
	 * The client is fetched once, when the single instance is built.
	 */
	private MobileHistoryDaoImpl() {
		this.sqlMap = SqlMapper.getSqlMapInstance();
	}

	/**
	 * 이동통신사 사용자에 대한 히스토리를 관리하는 DAO impl
	 * @return MobileHistoryDaoImpl
	 */
	public static MobileHistoryDaoImpl getInstance() {
		if(singleton == null)
			singleton = new MobileHistoryDaoImpl();
		return singleton;
	}

	/**
	 * Returns the number of rows the mapped update changed; an SQLException passes to the caller.
	 */
	public int updateActionResult(MobileHistory mobileHistory) throws SQLException {
		return sqlMap.update("MobileHistory.updateActionResult", mobileHistory);
	}
}
