/*
 * Fetches the interface page form for a domain's custom DB link through one mapped statement.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.apps.interfaces.model.form.InterfacePageForm;
import spectra.ee.modules.chat.common.dao.IInterfacePageDao;

public class InterfacePageDaoImpl implements IInterfacePageDao {
    /**
     * Because the field is static, the client is fetched once when the class loads and is shared
     * by all instances.
     */
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

	public InterfacePageForm selectCustomDbLinkInterfacePageForm(String domainId) throws SQLException {
    	return (InterfacePageForm)sqlMap.queryForObject("InterfacePage.selectCustomDbLinkInterfacePageForm", domainId);
	}

}
