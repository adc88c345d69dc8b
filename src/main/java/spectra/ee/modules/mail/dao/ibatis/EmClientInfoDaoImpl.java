/*
 * Stores and reads EmClientInfo rows through the Mail_EmClientInfo statements, using one lazily
 * created instance that holds the shared iBATIS SqlMapClient.
 */
package spectra.ee.modules.mail.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.EmClientInfo;
import spectra.ee.modules.mail.dao.IEmClientInfoDao;

public class EmClientInfoDaoImpl implements IEmClientInfoDao {
	
	private static EmClientInfoDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;		
	
	private EmClientInfoDaoImpl( ) { 
		sqlMap = SqlMapper.getSqlMapInstance( );
	}	
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static EmClientInfoDaoImpl getInstance( ) {
		if ( singleton == null ) {
			singleton = new EmClientInfoDaoImpl( );
		}
		return singleton;
	}	
	
	
	public void insert( EmClientInfo emClientInfo ) throws SQLException {
		
		sqlMap.insert( "Mail_EmClientInfo.insert", emClientInfo );
		
	}
	
	
	/**
	 * Boxes tranPr as an Integer parameter for the statement; returns null when no row matches.
	 */
	public EmClientInfo selectByPK( int tranPr ) throws SQLException {
		Integer integer = null;
		
		integer = new Integer( tranPr );			
		
		return (EmClientInfo)sqlMap.queryForObject( "Mail_EmClientInfo.selectByPK", integer );
		
	}
}
