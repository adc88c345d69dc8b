/*
 * Updates and searches MailNotify records through the Mail_MailNotify statements, held in one
 * lazily created instance around the shared SqlMapClient. The three updates return affected row
 * counts; the search passes SearchMailNotify criteria and returns a raw List.
 */
package spectra.ee.modules.mail.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mail.model.MailNotify;
import spectra.ee.commons.mail.model.SearchMailNotify;
import spectra.ee.modules.mail.dao.IMailNotifyDao;

public class MailNotifyDaoImpl implements IMailNotifyDao {
	
	private static MailNotifyDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;		
	
	private MailNotifyDaoImpl( ) { 
		sqlMap = SqlMapper.getSqlMapInstance( );
	}	
	
	/**
	 * Creates the instance only on the first call and returns it on every call.
	 */
	public static MailNotifyDaoImpl getInstance( ) {
		if ( singleton == null ) {
			singleton = new MailNotifyDaoImpl( );
		}
		return singleton;
	}	
	
	
	/**
	 * A result of 0 means no row matched the key carried in mailNotify.
	 */
	public int updateByPK( MailNotify mailNotify ) throws SQLException {
		
		return sqlMap.update( "Mail_MailNotify.updateByPK", mailNotify );
		
	}
	
	
	public int updateActionStatus( MailNotify mailNotify ) throws SQLException {
		
		return sqlMap.update( "Mail_MailNotify.updateActionStatus", mailNotify );
		
	}
	
	
	public int updateMailActionResult( MailNotify mailNotify ) throws SQLException {
		
		return sqlMap.update( "Mail_MailNotify.updateMailActionResult", mailNotify );
		
	}

	
	public List selectByCondition( SearchMailNotify searchMailNotify ) throws SQLException {
		
		return sqlMap.queryForList( "Mail_MailNotify.selectByCondition", searchMailNotify );
		
	}	
}
