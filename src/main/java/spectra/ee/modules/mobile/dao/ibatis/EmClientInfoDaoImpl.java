/*
 * Reads and writes EmClientInfo rows through one lazily created instance that holds the shared
 * SqlMapClient. Each method maps to one statement in the Mail_EmClientInfo namespace.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.EmClientInfo;
import spectra.ee.modules.mobile.dao.IEmClientInfoDao;

public class EmClientInfoDaoImpl implements IEmClientInfoDao {

	private static EmClientInfoDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;
	
	
	private EmClientInfoDaoImpl() {
		super();
		
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static EmClientInfoDaoImpl getInstance() {
		if(singleton == null) {
			singleton = new EmClientInfoDaoImpl();
		}
		return singleton;
	}

	public void insert(EmClientInfo emClientInfo) throws SQLException {
		sqlMap.insert("Mail_EmClientInfo.insert", emClientInfo);
	}

	public EmClientInfo selectByPK(int tran_pr) throws SQLException {
		// The key is boxed because iBATIS statements take an object parameter; when no row
		// matches, queryForObject returns null.
		Integer IntegerObj = new Integer(tran_pr);
		EmClientInfo emClientInfo= null;
		emClientInfo = (EmClientInfo)sqlMap.queryForObject("Mail_EmClientInfo.selectByPK", IntegerObj);

		return emClientInfo;
	}
}
