/*
 * Queries chat nodes: valid nodes by type, node path names for a domain, and available-account
 * counts per node or per domain.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.category.model.NodeAccountRel;
import spectra.ee.modules.chat.common.dao.INodeDao;

public class NodeDaoImpl implements INodeDao {
	private static NodeDaoImpl instance = null;
	private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

	/**
	 * Creates the instance on the first call and returns the same one afterward. The SqlMapClient
	 * is static, so it is shared no matter how instances are made.
	 */
	public static NodeDaoImpl getInstance() {
		if(instance == null)
			instance = new NodeDaoImpl();
		return instance;
	}

	public List selectValidNodeListByNodeType(String nodeType) throws SQLException {
		List listNode = sqlMap.queryForList("Node.selectValidNodeListByNodeType", nodeType);
		return listNode;
	}

	public int selectNodeAvaiableAccountCount(NodeAccountRel nodeAccountRel) throws SQLException {
		Integer intRet = (Integer)sqlMap.queryForObject("NodeAccountRel.selectNodeAvaiableAccountCount", nodeAccountRel);
		// Unboxes the count; a null result from the query would throw NullPointerException here.
		return intRet.intValue();
	}

	public int selectDomainAvaiableAccountCount(NodeAccountRel nodeAccountRel) throws SQLException {
		Integer intRet = (Integer)sqlMap.queryForObject("NodeAccountRel.selectDomainAvaiableAccountCount", nodeAccountRel);
		return intRet.intValue();
	}
    
    public List selectNodePathName(String strDomainId) throws SQLException {
    	return sqlMap.queryForList("Node.selectNodePathName", strDomainId);
    }

}
