/*
 * Updates and lists EmMoTran records via the Mail_EmMoTran statements, using one lazily created
 * instance around the shared SqlMapClient.
 */
package spectra.ee.modules.mail.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.EmMoTran;
import spectra.ee.modules.mail.dao.IEmMoTranDao;

public class EmMoTranDaoImpl implements IEmMoTranDao {
	
	private static EmMoTranDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;		
	
	private EmMoTranDaoImpl( ) { 
		sqlMap = SqlMapper.getSqlMapInstance( );
	}	
	
	public static EmMoTranDaoImpl getInstance( ) {
		if ( singleton == null ) {
			singleton = new EmMoTranDaoImpl( );
		}
		return singleton;
	}	
	
	
	/**
	 * Returns the number of rows the updateEtc statement changed.
	 */
	public int updateEtc( EmMoTran emMoTran ) throws SQLException {
		
		return sqlMap.update( "Mail_EmMoTran.updateEtc", emMoTran );
		
	}	
	
	
	/**
	 * conditionMap goes to the statement unchanged, so its keys must be the parameter names
	 * selectMoList expects.
	 */
	public List selectMoList( HashMap conditionMap ) throws SQLException {
		
		return sqlMap.queryForList( "Mail_EmMoTran.selectMoList", conditionMap );
		
	}	
}
