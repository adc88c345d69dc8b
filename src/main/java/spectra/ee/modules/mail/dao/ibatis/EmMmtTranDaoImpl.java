/*
 * Writes and queries EmMmtTran records through the Mail_EmMmtTran statements of the shared
 * SqlMapClient, held by one lazily created instance. The insert returns the key the statement
 * yields, the updates return affected row counts, and the two result-check queries take their
 * filters as named entries of a HashMap.
 */
package spectra.ee.modules.mail.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.EmMmtTran;
import spectra.ee.modules.mail.dao.IEmMmtTranDao;

public class EmMmtTranDaoImpl implements IEmMmtTranDao {
	
	private static EmMmtTranDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;		
	
	private EmMmtTranDaoImpl( ) { 
		sqlMap = SqlMapper.getSqlMapInstance( );
	}
	
	
	public static EmMmtTranDaoImpl getInstance( ) {
		if ( singleton == null ) {
			singleton = new EmMmtTranDaoImpl( );
		}
		return singleton;
	}		
		
		
	/**
	 * The insert result is cast to Integer and unboxed, so the mapped statement must yield an
	 * Integer key; that key is what the caller receives.
	 */
	public int insert( EmMmtTran emMmtTran ) throws SQLException {
		Integer ret = null;
		
		ret = (Integer)sqlMap.insert( "Mail_EmMmtTran.insert", emMmtTran );		
		
		return ret.intValue( );
	}	
	
	
	public int updateTranStatus( EmMmtTran emMmtTran ) throws SQLException {
		
		return sqlMap.update( "Mail_EmMmtTran.updateTranStatus", emMmtTran );
		
	}
	
	
	public int updateEtc( EmMmtTran emMmtTran ) throws SQLException {
		
		return sqlMap.update( "Mail_EmMmtTran.updateEtc", emMmtTran );
		
	}
	
	
	/**
	 * The map keys etc1 and fromDate must match the parameter names the mapped statement reads.
	 */
	public List selectListOnTimeForResultCheck( String etc1, String fromDate ) throws SQLException {
		HashMap hMap = null;
		
		hMap = new HashMap( );
		hMap.put( "etc1", etc1 );
		hMap.put( "fromDate", fromDate );
		
		return sqlMap.queryForList( "Mail_EmMmtTran.selectListOnTimeForResultCheck", hMap );
		
	}	
	
	
	public List selectListOnTimeForResultDateCheck( String fromDate ) throws SQLException {
		HashMap hMap = null;
		
		hMap = new HashMap( );
		hMap.put( "fromDate", fromDate );
		
		return sqlMap.queryForList( "Mail_EmMmtTran.selectListOnTimeForResultDateCheck", hMap );
		
	}		
}
