/*
 * Updates the ReadFlag of KtVSmsHistRv rows and lists rows by caller-supplied conditions, using
 * statements in the KtVSmsHistRv namespace. The SqlMapClient comes from SqlMapper once, when
 * getInstance first builds the single instance.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.KtVSmsHistRv;
import spectra.ee.modules.mobile.dao.IKtVSmsHistRvDao;

public class KtVSmsHistRvDaoImpl implements IKtVSmsHistRvDao {
	private static KtVSmsHistRvDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;
	
	private KtVSmsHistRvDaoImpl(){
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	  
	/**
	 * 현재 instance 의 singleton 객체를 구한다.
	 */
	public	static KtVSmsHistRvDaoImpl getInstance(){
		if(singleton == null){
			singleton = new KtVSmsHistRvDaoImpl();
		}
		return singleton;
	}
	
	/**
	 * KtVSmsHistRv의 ReadFlag 값을 update한다.
	 */
	public int updateReadFlag(KtVSmsHistRv ksVSmsHistRv) throws SQLException {
		// Returns how many rows the mapped update changed.
		return sqlMap.update("KtVSmsHistRv.updateReadFlag", ksVSmsHistRv);
	}
	
	/**
	 * Mo List 를 구한다.
	 */
	public List selectMoList(HashMap conditionMap) throws SQLException {
		// conditionMap passes through unchanged, so its keys must match the parameter names in the
		// mapped query.
		return sqlMap.queryForList("KtVSmsHistRv.selectMoList", conditionMap);
	}
}
