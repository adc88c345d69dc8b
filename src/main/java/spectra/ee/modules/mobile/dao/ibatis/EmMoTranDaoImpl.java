/*
 * Gives single-instance access to one update and one list query in the Mail_EmMoTran namespace.
 * Both run through the SqlMapClient that the private constructor fetches from SqlMapper.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.EmMoTran;
import spectra.ee.modules.mobile.dao.IEmMoTranDao;

public class EmMoTranDaoImpl implements IEmMoTranDao {
	private static EmMoTranDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;
	
	private EmMoTranDaoImpl(){
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	  
	/**
	 * 현재 instance 의 singleton 객체를 구한다.
	 */
	public	static EmMoTranDaoImpl getInstance(){
		if(singleton == null){
			singleton = new EmMoTranDaoImpl();
		}
		return singleton;
	}
	
	/**
	 * EmMoTran의 기타 값을 update한다.
	 */
	public int updateEtc(EmMoTran emMoTran) throws SQLException {
		// Returns the number of rows the mapped update changed.
		return sqlMap.update("Mail_EmMoTran.updateEtc", emMoTran);
	}
	
	/**
	 * Mo List 를 구한다.
	 */
	public List selectMoList(HashMap conditionMap) throws SQLException {
		// conditionMap is handed to the mapped query unchanged, so its keys must be the names the
		// SQL refers to. The result is a List of mapped rows, empty when nothing matches.
		return sqlMap.queryForList("Mail_EmMoTran.selectMoList", conditionMap);
	}
}
