/*
 * Inserts EmTran rows, updates them and lists them by date through statements in the Mail_EmTran
 * namespace. The SqlMapClient comes from SqlMapper when getInstance first creates the single
 * instance. The two list queries build one- or two-entry parameter maps, and the update passes the
 * EmTran object itself.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.EmTran;
import spectra.ee.modules.mobile.dao.IEmTranDao;

public class EmTranDaoImpl implements IEmTranDao {
	private static EmTranDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;
	
	
	private EmTranDaoImpl(){
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	  
	public	static EmTranDaoImpl getInstance(){
		if(singleton == null){
			singleton = new EmTranDaoImpl();
		}
		return singleton;
	}

	/**
	 * EmTran 데이터를 insert 한다.
	 */
	public int insert(EmTran emTran) throws SQLException {
		// The mapped insert must yield an Integer key; a null result makes intValue throw and any
		// other type fails the cast.
		Integer ret = (Integer)sqlMap.insert("Mail_EmTran.insert", emTran); 		
		
		return ret.intValue();
	}
	
	/**
	 * EmTran의 기타 값을 update한다.
	 */
	public int updateEtc(EmTran emTran) throws SQLException {
		// Returns how many rows the update changed, 0 when none matched.
		return sqlMap.update("Mail_EmTran.updateEtc", emTran);
	}
	
	/**
	 * etc1, fromDate 조건에 만족하는 결과 확인 대상 데이터 반환
	 */
	public List selectListOnTimeForResultCheck(String etc1, String fromDate) throws SQLException {
	    HashMap hMap = new HashMap();
	    // etc1 and fromDate become named parameters whose keys must match the mapped SQL.
	    hMap.put("etc1", etc1);
	    hMap.put("fromDate", fromDate);
		return sqlMap.queryForList("Mail_EmTran.selectListOnTimeForResultCheck", hMap);
	}
	
	/**
	 * fromDate 조건에 만족하는 결과 일자 확인 대상 데이터 반환
	 */
	public List selectListOnTimeForResultDateCheck(String fromDate) throws SQLException {
	    HashMap hMap = new HashMap();	    
	    // Only fromDate is passed here; the mapped statement decides how it filters.
	    hMap.put("fromDate", fromDate);
		return sqlMap.queryForList("Mail_EmTran.selectListOnTimeForResultDateCheck", hMap);
	}
}
