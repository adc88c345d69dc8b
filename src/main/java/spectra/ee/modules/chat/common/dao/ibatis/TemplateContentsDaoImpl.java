/*
 * Lists template contents rows for a domain and template type, passing the whole Template as the
 * parameter object so the statement takes both values from its properties.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.apps.template.model.Template;
import spectra.ee.modules.chat.common.dao.ITemplateContentsDao;

public class TemplateContentsDaoImpl implements ITemplateContentsDao 
{
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

	public List selectByDomainIdTemplateType(Template template) throws SQLException 
	{
		List rows = sqlMap.queryForList("TemplateContents.selectByDomainIdTemplateType", template);
		return rows;
	}
}
