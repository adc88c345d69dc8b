/*
 * Lists EmMmofileInfo records for one tran_pr through one lazily created instance that holds the
 * shared SqlMapClient.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.modules.mobile.dao.IEmMmofileInfoDao;

public class EmMmofileInfoDaoImpl implements IEmMmofileInfoDao {

	
	private static EmMmofileInfoDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;
	
	private EmMmofileInfoDaoImpl() {
		super();
		
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static EmMmofileInfoDaoImpl getInstance() {
		if(singleton == null) {
			singleton = new EmMmofileInfoDaoImpl();
		}
		return singleton;
	}
	
	public List selectListByTranPr(int tran_pr) throws SQLException {
		// Boxed for the iBATIS object parameter; when nothing matches, queryForList returns an
		// empty list rather than null.
		Integer paramObj = new Integer(tran_pr);
		return sqlMap.queryForList("Mail_EmMmofileInfo.selectListByTranPr", paramObj);
	}

}
