/*
 * Looks up one account property value by its two-part key through the chat SqlMapClient.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.account.model.AccountPropertyValue;
import spectra.ee.modules.chat.common.dao.IAccountPropertyValueDao;

public class AccountPropertyValueDaoImpl implements IAccountPropertyValueDao {
    SqlMapClient sqlMap = null;

    public AccountPropertyValueDaoImpl() {
        sqlMap = SqlMapperChat.getSqlMapChatInstance();
    }

    public AccountPropertyValue selectByPK(String accountId, String accountPropertyId) throws SQLException
    {
        // The mapped statement takes a single parameter object, so both key parts are packed into
        // a fresh AccountPropertyValue that serves only as the query key. The result is a
        // different object, or null when no row matches.
        AccountPropertyValue accountPropertyValue = new AccountPropertyValue();
        accountPropertyValue.setAccountId(accountId);
        accountPropertyValue.setAccountPropertyId(accountPropertyId);
        return (AccountPropertyValue)sqlMap.queryForObject("AccountPropertyValue.selectByPK",accountPropertyValue);
    }
}
