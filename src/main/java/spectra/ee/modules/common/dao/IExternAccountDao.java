package spectra.ee.modules.common.dao;

import java.sql.SQLException;

import spectra.ee.commons.apps.extern.model.ExternAccount;

/**
 * 
 * <pre>
 * 외부처리 계정 lookup Data Access Object Inteface
 * ExternAccount
 * </pre>
 */
public interface IExternAccountDao {

	/**
	 * 외부처리계정의 정보 제공
	 * @param accountId
	 * @throws SQLException
	 * @return
	 */
	 public ExternAccount selectByPK( String accountId ) throws SQLException;
	
}
