/*
 * Looks up one external account by its id through the iBATIS client held by a single lazily
 * created instance.
 */
package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.apps.extern.model.ExternAccount;
import spectra.ee.modules.common.dao.IExternAccountDao;

public class ExternAccountDaoImpl implements IExternAccountDao {

	private static ExternAccountDaoImpl instance = null;	
	SqlMapClient sqlMap = null;
    
	private ExternAccountDaoImpl() {
		
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static ExternAccountDaoImpl getInstance() {
		if (instance == null) {
			instance = new ExternAccountDaoImpl();
		}
		return instance;
	}

    /**
     * 외부 계정 정보를 조회합니다.
     * @param externAccountId
     * @return
     * @exception SQLException
     */
    public ExternAccount selectByPK(String externAccountId) throws SQLException
    {
        // queryForObject yields null when no row matches and throws SQLException if the statement
        // returns more than one row, so callers must handle a null account.
        ExternAccount ret = (ExternAccount) sqlMap.queryForObject(
                "ExternAccount.selectByPK", externAccountId);
        
        return ret;
    }
}
