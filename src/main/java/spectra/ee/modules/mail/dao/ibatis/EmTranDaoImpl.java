/*
 * Inserts, updates and polls EmTran records with the Mail_EmTran statements, through one lazily
 * created instance holding the shared SqlMapClient. It follows the EmMmtTran access object's
 * pattern, without a status update, and uses the same HashMap keys in its own statement namespace.
 */
package spectra.ee.modules.mail.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.EmTran;
import spectra.ee.modules.mail.dao.IEmTranDao;

public class EmTranDaoImpl implements IEmTranDao {
	
	private static EmTranDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;		
	
	private EmTranDaoImpl( ) { 
		sqlMap = SqlMapper.getSqlMapInstance( );
	}	
	
	public static EmTranDaoImpl getInstance( ) {
		if ( singleton == null ) {
			singleton = new EmTranDaoImpl( );
		}
		return singleton;
	}
	
	
	/**
	 * The insert result is cast to Integer and unboxed, so the statement has to return an Integer
	 * key.
	 */
	public int insert( EmTran emTran ) throws SQLException {
		Integer ret = null;
		
		ret = (Integer)sqlMap.insert( "Mail_EmTran.insert", emTran );		
		
		return ret.intValue( );
	}
	

	public int updateEtc( EmTran emTran ) throws SQLException {
		
		return sqlMap.update( "Mail_EmTran.updateEtc", emTran );
		
	}
	
	
	public List selectListOnTimeForResultCheck( String etc1, String fromDate ) throws SQLException {
		HashMap hMap = null;
		
		hMap = new HashMap( );
		hMap.put( "etc1", etc1 );
		hMap.put( "fromDate", fromDate );
		
		return sqlMap.queryForList( "Mail_EmTran.selectListOnTimeForResultCheck", hMap );
		
	}
	
	
	/**
	 * Only fromDate goes into the map, unlike the check above that also filters on etc1.
	 */
	public List selectListOnTimeForResultDateCheck( String fromDate ) throws SQLException {
		HashMap hMap = null;
		
		hMap = new HashMap( );
		hMap.put( "fromDate", fromDate );
		
		return sqlMap.queryForList( "Mail_EmTran.selectListOnTimeForResultDateCheck", hMap );
		
	}	
}
