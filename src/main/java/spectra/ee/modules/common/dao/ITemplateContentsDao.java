package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.apps.template.model.Template;

/**
 * 
 * <pre>
 * 템플릿 본문 Data Access Object Inteface
 * TemplateContents
 * </pre>
 */
public interface ITemplateContentsDao {

	
	/**
	*  템플릿 본문정보 조회
	* 
	* @param templateId
	* @param contentsId
	* @return
	* @throws SQLException
	*/
	public List selectByTemplateId( String templateId, String contentsId ) throws SQLException;
	
    /**
     * 템플릿 조회
     * 
     * @param template  scriptIds와 codeId 조회조건
     * @return templateContentList
     * @throws SQLException
     */
    public List selectByCondition( Template template ) throws SQLException;
	
}
