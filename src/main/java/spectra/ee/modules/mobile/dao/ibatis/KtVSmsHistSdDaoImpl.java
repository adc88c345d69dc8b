/*
 * Reads KtVSmsHistSd rows filtered by fromDate from two mapped statements, one for current data
 * and one for history. It also updates the UserInt value of a row. All calls share the
 * SqlMapClient held by a single, lazily created instance. The two reads build identical one-entry
 * parameter maps.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.KtVSmsHistSd;
import spectra.ee.modules.mobile.dao.IKtVSmsHistSdDao;

public class KtVSmsHistSdDaoImpl implements IKtVSmsHistSdDao {
	private static KtVSmsHistSdDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;
	
	private KtVSmsHistSdDaoImpl(){
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	  
	public	static KtVSmsHistSdDaoImpl getInstance(){
		if(singleton == null){
			singleton = new KtVSmsHistSdDaoImpl();
		}
		return singleton;
	}

	/**
	 * KtVSmsHistSd에서 fromDate 조건의 결과를 읽어들인다.
	 */
	public List selectListOnTimeForResultCheck(String fromDate) throws SQLException {
	    HashMap hMap = new HashMap();
	    // fromDate is the only parameter; the mapped SQL decides how it is compared.
	    hMap.put("fromDate", fromDate);
		return sqlMap.queryForList("KtVSmsHistSd.selectListOnTimeForResultCheck", hMap);
	}
	
	/**
	 * KtVSmsHistSd의 이력에서 fromDate 조건의 결과를 읽어들인다.
	 */
	public List selectHistListOnTimeForResultCheck(String fromDate) throws SQLException {
	    HashMap hMap = new HashMap();
	    // Same map as the other read; only the statement name differs.
	    hMap.put("fromDate", fromDate);
		return sqlMap.queryForList("KtVSmsHistSd.selectHistListOnTimeForResultCheck", hMap);
	}
	
	/**
	 * KtVSmsHistSd의 UserInt 값을 update한다.
	 */
	public int updateUserInt(KtVSmsHistSd ktVSmsHistSd) throws SQLException {
		// Returns the number of rows the mapped update changed.
		return sqlMap.update("KtVSmsHistSd.updateUserInt", ktVSmsHistSd);
	}
}
