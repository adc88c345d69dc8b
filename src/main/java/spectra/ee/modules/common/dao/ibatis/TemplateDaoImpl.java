package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.apps.template.model.Template;
import spectra.ee.modules.common.dao.ITemplateDao;

/**
 * Template DAO 구현체
 * 
 */
public class TemplateDaoImpl implements ITemplateDao {

  private static TemplateDaoImpl instance = null;
  SqlMapClient sqlMap = null;
  
  /**
   * 기본 생성자
   */
  public TemplateDaoImpl() {
    // Unlike the other DAOs here, this constructor is public, so instances can also be made
    // outside getInstance. Each one still takes its client from SqlMapper.
    this.sqlMap = SqlMapper.getSqlMapInstance();
  }

  /**
   * 인스턴스 얻기.
   * 
   * @return TemplateDaoImpl
   */
  public static TemplateDaoImpl getInstance() {
    
    if(instance == null) {
      instance = new TemplateDaoImpl();
    }
    
    return instance;
  }

  /**
   * 템플릿 ID로 Template 정보를 읽어 리턴한다.
   * 
   * @param templateId
   * @param domainId
   * @return 리턴된 결과는 템플릿 레코드다. 일치하는 데이터가 없는 경우 null 값을 리턴한다.
   * @throws SQLException
   */
  public Template selectByPK(String templateId, String domainId) throws SQLException {
    
    // templateId and domainId together make the lookup key passed to the statement.
    Template template = new Template();
    template.setTemplateId(templateId);
    template.setDomainId(domainId);
    
    Template rows = (Template)sqlMap.queryForObject("Template.selectByPK", template);
    return rows;
  }

  /**
   * @param template
   * @return
   * @throws SQLException
   */
  public List selectListByCondition(Template template) throws SQLException {
    return sqlMap.queryForList("Template.selectListByCondition", template);
  }

}
