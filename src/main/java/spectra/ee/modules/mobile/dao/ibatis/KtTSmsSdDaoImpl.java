/*
 * Inserts KtTSmsSd rows through the KtTSmsSd.insert statement, using the SqlMapClient held by a
 * lazily created single instance.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.KtTSmsSd;
import spectra.ee.modules.mobile.dao.IKtTSmsSdDao;

public class KtTSmsSdDaoImpl implements IKtTSmsSdDao {
	private static KtTSmsSdDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;
	
	private KtTSmsSdDaoImpl(){
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	  
	public	static KtTSmsSdDaoImpl getInstance(){
		if(singleton == null){
			singleton = new KtTSmsSdDaoImpl();
		}
		return singleton;
	}

	/**
	 * KtTSmsSd 데이터를 insert 한다.
	 */
	public int insert(KtTSmsSd ktTSmsSd) throws SQLException {
		// Whatever iBATIS returns from the insert is discarded.
		sqlMap.insert("KtTSmsSd.insert", ktTSmsSd); 		
		
		// Returns 0 whenever the insert completes, so the result carries no key or count; failures
		// surface only as SQLException.
		return 0;
	}
}
