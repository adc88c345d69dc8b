/*
 * Gives thin iBATIS access to the SkbSmsReceiver statements: insert, read-flag update and the MO
 * list query. Each runs directly on the shared SqlMapper client, with no transaction handling
 * here, so exceptions pass to the caller.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.SkbSmsReceiver;
import spectra.ee.modules.mobile.dao.ISkSmsReceiverDao;

/**
 * SK SMS 수신 데이터를 관리하는 DAO impl
 */

public class SkSmsReceiverDaoImpl  implements ISkSmsReceiverDao {
	private static SkSmsReceiverDaoImpl singleton = null;
	private SqlMapClient sqlMap		= null;

	private SkSmsReceiverDaoImpl() {
		this.sqlMap = SqlMapper.getSqlMapInstance();
	}

	/**
	 * SK SMS 수신 데이터를 관리하는 DAO impl
	 * @return SkSmsReceiverDaoImpl
	 */
	public static SkSmsReceiverDaoImpl getInstance() {
		if(singleton == null)
			singleton = new SkSmsReceiverDaoImpl();
		return singleton;
	}

	public int insert(SkbSmsReceiver skbSmsReceiver) throws SQLException {
		Integer ret;
		// The value returned by the mapped insert is cast to Integer and unboxed into the int
		// result.
		ret  = (Integer) sqlMap.insert("SkbSmsReceiver.insert", skbSmsReceiver);
		  return ret;
	}

	public int updateReadFlag(SkbSmsReceiver skbSmsReceiver) throws SQLException {
		return sqlMap.update("SkbSmsReceiver.updateReadFlag", skbSmsReceiver);
	}
	
	/**
	 * The keys in conditionMap must match the parameter names that SkbSmsReceiver.selectMoList
	 * reads.
	 */
	public List selectMoList(HashMap conditionMap) throws SQLException {
		return sqlMap.queryForList("SkbSmsReceiver.selectMoList", conditionMap);
	}
}
