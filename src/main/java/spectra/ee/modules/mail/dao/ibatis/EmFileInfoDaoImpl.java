/*
 * Stores EmFileInfo records through the Mail_EmFileInfo.insert statement, using one lazily created
 * instance that holds the shared SqlMapClient.
 */
package spectra.ee.modules.mail.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.EmFileInfo;
import spectra.ee.modules.mail.dao.IEmFileInfoDao;

public class EmFileInfoDaoImpl implements IEmFileInfoDao {
	
	private static EmFileInfoDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;		
	
	private EmFileInfoDaoImpl( ) { 
		sqlMap = SqlMapper.getSqlMapInstance( );
	}	
	
	/**
	 * Builds the instance on the first call; later calls return that same object.
	 */
	public static EmFileInfoDaoImpl getInstance( ) {
		if ( singleton == null ) {
			singleton = new EmFileInfoDaoImpl( );
		}
		return singleton;
	}	
	
	
	/**
	 * Any key the insert statement produces is discarded.
	 */
	public void insert( EmFileInfo emFileInfo ) throws SQLException {
		
		sqlMap.insert( "Mail_EmFileInfo.insert", emFileInfo );
		
	}
}
