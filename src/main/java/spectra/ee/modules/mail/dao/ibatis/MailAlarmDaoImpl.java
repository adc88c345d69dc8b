/*
 * Updates and searches MailAlarm records through the Mail_MailAlarm statements of the shared
 * SqlMapClient. Each update returns its affected row count, and the search returns a raw List
 * built from SearchMailAlarm criteria.
 */
package spectra.ee.modules.mail.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mail.model.MailAlarm;
import spectra.ee.commons.mail.model.SearchMailAlarm;
import spectra.ee.modules.mail.dao.IMailAlarmDao;

public class MailAlarmDaoImpl implements IMailAlarmDao {
	
	private static MailAlarmDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;		
	
	/**
	 * The constructor is public, so besides the instance from getInstance callers can create
	 * separate objects, each fetching the SqlMapClient itself.
	 */
	public MailAlarmDaoImpl( ) { 
		sqlMap = SqlMapper.getSqlMapInstance( );
	}	
	
	public static MailAlarmDaoImpl getInstance( ) {
		if ( singleton == null ) {
			singleton = new MailAlarmDaoImpl( );
		}
		return singleton;
	}	
	
	
	public int updateByPK( MailAlarm mailAlarm ) throws SQLException {
		
		return sqlMap.update( "Mail_MailAlarm.updateByPK", mailAlarm );
		
	}
	
	
	public int updateActionStatus( MailAlarm mailAlarm ) throws SQLException {
		
		return sqlMap.update( "Mail_MailAlarm.updateActionStatus", mailAlarm );
		
	}
	
	
	public int updateMailActionResult( MailAlarm mailAlarm ) throws SQLException {
		
		return sqlMap.update( "Mail_MailAlarm.updateMailActionResult", mailAlarm );
		
	}

	
	/**
	 * The whole SearchMailAlarm object is the statement parameter; no matches yield an empty list.
	 */
	public List selectByCondition( SearchMailAlarm searchMailAlarm ) throws SQLException {
		
		return sqlMap.queryForList( "Mail_MailAlarm.selectByCondition", searchMailAlarm );
		
	}	
}
