/*
 * Inserts, updates and looks up MoExtension records keyed by a qna id, through the
 * Mail_MoExtension statements and a lazily created single instance wrapping the shared
 * SqlMapClient.
 */
package spectra.ee.modules.mail.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.qna.model.MoExtension;
import spectra.ee.modules.mail.dao.IMoExtensionDao;

public class MoExtensionDaoImpl implements IMoExtensionDao {
	
	private static MoExtensionDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;		
	
	private MoExtensionDaoImpl( ) { 
		sqlMap = SqlMapper.getSqlMapInstance( );
	}	
	
	public static MoExtensionDaoImpl getInstance( ) {
		if ( singleton == null ) {
			singleton = new MoExtensionDaoImpl( );
		}
		return singleton;
	}	
	
	
	public void insert( MoExtension moExtension ) throws SQLException {
		
		sqlMap.insert( "Mail_MoExtension.insert", moExtension );
		
	}
	
	
	/**
	 * Returns the number of rows changed; 0 means no record has the key held in moExtension.
	 */
	public int updateByPK( MoExtension moExtension ) throws SQLException {
		
		return sqlMap.update( "Mail_MoExtension.updateByPK", moExtension );
		
	}	
	
	
	/**
	 * Returns null when no record exists for qnaId.
	 */
	public MoExtension selectByPK( String qnaId ) throws SQLException {
		
		return (MoExtension)sqlMap.queryForObject( "Mail_MoExtension.selectByPK", qnaId );
		
	}
}
