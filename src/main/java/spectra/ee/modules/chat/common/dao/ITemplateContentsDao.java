package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.apps.template.model.Template;

/**
 * 공통응답 템플릿  ibatis 처리
 * 
 */
public interface ITemplateContentsDao {
	/**
	 * 공통응답 템플릿 조회
	 * @param template 공통응답 템플릿
	 * @return 공통응답 템플릿 정보
	 */
	public List selectByDomainIdTemplateType(Template template) throws SQLException;
}
