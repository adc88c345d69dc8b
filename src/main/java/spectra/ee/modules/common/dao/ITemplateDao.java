package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.apps.template.model.Template;

/**
 * 
 * <pre>
 * 템플릿 Data Access Object Inteface
 * Template
 * </pre>
 */
public interface ITemplateDao {
	/**
	 * 템플릿 정보 조회.
	 * 
	 * @param templateId
	 * @param contentsId
	 * @return
	 * @throws SQLException
	 */
	public Template selectByPK( String templateId, String contentsId ) throws SQLException;

	/**
	 * 템플릿 조회 리스트
	 * 
	 * @param template  scriptIds와 codeId 조회조건
	 * @return templateContentList
	 * @throws SQLException
	 */
	public List selectListByCondition( Template template ) throws SQLException;
	
	

}
