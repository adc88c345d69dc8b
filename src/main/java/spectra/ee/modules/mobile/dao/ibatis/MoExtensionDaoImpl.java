/*
 * Stores, updates and looks up MoExtension records through the Mail_MoExtension statements, with
 * lookups keyed by a Q&A id string. The SqlMapClient is fetched from SqlMapper when the single
 * instance is first created.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.qna.model.MoExtension;
import spectra.ee.modules.mobile.dao.IMoExtensionDao;

public class MoExtensionDaoImpl implements IMoExtensionDao {
	private static MoExtensionDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;
	
	
	private MoExtensionDaoImpl(){
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	  
	public	static MoExtensionDaoImpl getInstance(){
		if(singleton == null){
			singleton = new MoExtensionDaoImpl();
		}
		return singleton;
	}

	/**
	 * MoExtension을 insert 한다
	 */
	public void insert(MoExtension moExtension) throws SQLException {
		// Any value iBATIS returns from the insert is dropped, and the method returns nothing.
		sqlMap.insert("Mail_MoExtension.insert", moExtension); 		
	}
	
	/**
	 * MoExtension 을 update 한다(by primary key)
	 */
	public int updateByPK(MoExtension moExtension) throws SQLException {
		// Returns the count of rows updated, 0 when none matched.
		return sqlMap.update("Mail_MoExtension.updateByPK", moExtension);
	}
	
	/**
	 * Q&A Id로 MoExtension을 조회한다
	 */
	public MoExtension selectByPK(String qnaId) throws SQLException {
		// queryForObject returns null when no row matches and throws SQLException if more than one
		// does. The result is cast to MoExtension, so the mapped statement must produce that type.
		return (MoExtension)sqlMap.queryForObject("Mail_MoExtension.selectByPK", qnaId);
	}
}
