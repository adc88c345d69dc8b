/*
 * Lists channel-action relations through the iBATIS client held by the single instance that
 * getInstance creates on its first call.
 */
package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.modules.common.dao.IChannelActionRelDao;

public class ChannelActionRelDaoImpl implements IChannelActionRelDao
{
	private static ChannelActionRelDaoImpl instance = null;
	SqlMapClient sqlMap = null;
    
	private ChannelActionRelDaoImpl() {
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static ChannelActionRelDaoImpl getInstance() {
		if (instance == null) {
			instance = new ChannelActionRelDaoImpl();
		}
		return instance;
	}

	public List selectChannelActionList() throws SQLException {
	
		// Runs with no parameter object, so the rows are chosen by the mapped statement alone; no
		// matching rows gives an empty list.
		return sqlMap.queryForList("ChannelActionRel.selectChannelActionList");
	}
	
}
