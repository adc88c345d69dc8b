/*
 * Stores EmFileInfo records through one lazily created instance that runs the
 * Mail_EmFileInfo.insert statement on the shared SqlMapClient.
 */
package spectra.ee.modules.mobile.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.EmFileInfo;
import spectra.ee.modules.mobile.dao.IEmFileInfoDao;

public class EmFileInfoDaoImpl implements IEmFileInfoDao {

	private static EmFileInfoDaoImpl singleton = null;
	private SqlMapClient sqlMap = null;
	
	private EmFileInfoDaoImpl() {
		super();
		
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static EmFileInfoDaoImpl getInstance() {
		if(singleton == null) {
			singleton = new EmFileInfoDaoImpl();
		}
		return singleton;
	}
	/**
	 * The whole record is handed to iBATIS, and the statement mapping chooses which properties to
	 * write.
	 */
	public void insert(EmFileInfo emFileInfo) throws SQLException {
		sqlMap.insert("Mail_EmFileInfo.insert", emFileInfo);
	}
}
