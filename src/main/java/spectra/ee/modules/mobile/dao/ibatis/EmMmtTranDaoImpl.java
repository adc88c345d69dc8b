/*
 * Gives access to EmMmtTran rows through statements in the Mail_EmMmtTran namespace: one insert,
 * two updates and two list queries. The SqlMapClient comes from SqlMapper once, when getInstance
 * first builds the single instance, and is reused by every call. Each method passes either the
 * EmMmtTran object or a small HashMap of named parameters straight to the mapped statement. It
 * then returns what iBATIS returns.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.EmMmtTran;
import spectra.ee.modules.mobile.dao.IEmMmtTranDao;

public class EmMmtTranDaoImpl implements IEmMmtTranDao {
	private static EmMmtTranDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;
	
	private EmMmtTranDaoImpl(){
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	  
	/**
	 * Creates the instance lazily on the first call and returns that same object on later calls.
	 */
	public	static EmMmtTranDaoImpl getInstance(){
		if(singleton == null){
			singleton = new EmMmtTranDaoImpl();
		}
		return singleton;
	}

	/**
	 * EmMmtTran 데이터를 insert 한다.
	 */
	public int insert(EmMmtTran emMmtTran) throws SQLException {
		// iBATIS insert returns the key produced by the mapped statement, and here that key must
		// be an Integer. A null result makes intValue throw, and any other type fails the cast.
		Integer ret = (Integer)sqlMap.insert("Mail_EmMmtTran.insert", emMmtTran); 		
		
		return ret.intValue();
	}
	
	/**
	 * EmMmtTran 의 Status 값을 update한다.
	 */
	public int updateTranStatus(EmMmtTran emMmtTran) throws SQLException {
		// Returns the count of rows the mapped update changed, so 0 means no row matched.
		return sqlMap.update("Mail_EmMmtTran.updateTranStatus", emMmtTran);
	}
	
	/**
	 * EmMmtTran의 기타 값을 update한다.
	 */
	public int updateEtc(EmMmtTran emMmtTran) throws SQLException {
		return sqlMap.update("Mail_EmMmtTran.updateEtc", emMmtTran);
	}
	
	/**
	 * etc1, fromDate 조건에 만족하는 결과 확인 대상 데이터 반환
	 */
	public List selectListOnTimeForResultCheck(String etc1, String fromDate) throws SQLException {
	    HashMap hMap = new HashMap();
	    // The map keys must match the parameter names used in the mapped SQL.
	    hMap.put("etc1", etc1);
	    hMap.put("fromDate", fromDate);
		return sqlMap.queryForList("Mail_EmMmtTran.selectListOnTimeForResultCheck", hMap);
	}
	
	/**
	 * fromDate 조건에 만족하는 결과 일자 확인 대상 데이터 반환
	 */
	public List selectListOnTimeForResultDateCheck(String fromDate) throws SQLException {
	    HashMap hMap = new HashMap();	    
	    hMap.put("fromDate", fromDate);
		return sqlMap.queryForList("Mail_EmMmtTran.selectListOnTimeForResultDateCheck", hMap);
	}
}
