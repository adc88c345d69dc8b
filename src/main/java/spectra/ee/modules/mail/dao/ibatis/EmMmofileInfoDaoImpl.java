/*
 * Reads the EmMmofileInfo rows that belong to one tranPr value, through a lazily created single
 * instance wrapping the shared SqlMapClient.
 */
package spectra.ee.modules.mail.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.modules.mail.dao.IEmMmofileInfoDao;

public class EmMmofileInfoDaoImpl implements IEmMmofileInfoDao {
	
	private static EmMmofileInfoDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;		
	
	private EmMmofileInfoDaoImpl( ) { 
		sqlMap = SqlMapper.getSqlMapInstance( );
	}	
	
	public static EmMmofileInfoDaoImpl getInstance( ) {
		if ( singleton == null ) {
			singleton = new EmMmofileInfoDaoImpl( );
		}
		return singleton;
	}	
	
	
	/**
	 * Passes tranPr boxed as an Integer and returns the statement's raw List; no matching rows
	 * give an empty list.
	 */
	public List selectListByTranPr( int tranPr ) throws SQLException {
		Integer intParam = null;
		
		intParam = new Integer( tranPr );
		
		return sqlMap.queryForList( "Mail_EmMmofileInfo.selectListByTranPr", intParam );
	}
}
