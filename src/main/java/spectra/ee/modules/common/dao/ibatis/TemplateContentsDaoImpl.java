package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.apps.template.model.Template;
import spectra.ee.commons.apps.template.model.TemplateContents;
import spectra.ee.modules.common.dao.ITemplateContentsDao;

/**
 * TemplateContents DAO 구현체
 * 
 */
public class TemplateContentsDaoImpl implements ITemplateContentsDao {

  private static TemplateContentsDaoImpl instance = null;
  SqlMapClient sqlMap = null;
  
  /**
   * 기본 생성자
   */
  private TemplateContentsDaoImpl() {
    this.sqlMap = SqlMapper.getSqlMapInstance();
  }
  
  /**
   * 인스턴스 얻기.
   * 
   * @return TemplateContentsDaoImpl
   */
  public static TemplateContentsDaoImpl getInstance() {
    if(instance == null) {
      instance = new TemplateContentsDaoImpl();
    }  
    return instance;
  }
  
  /**
   * 주어진 템플릿 ID와 일치하는 템플릿 컨텐츠 리스트를 리턴한다.
   * 
   * @param templateId
   * @param domainId
   * @return 리턴된 결과는 TemplateContents 리스트다.
   * @throws SQLException
   */
  public List selectByTemplateId(String templateId, String domainId) throws SQLException {
    // The bean carries templateId and domainId together as one parameter. Its other fields are not
    // set.
    TemplateContents templateContents = new TemplateContents();
    
    templateContents.setTemplateId(templateId);
    templateContents.setDomainId(domainId);
    
    List rows = sqlMap.queryForList("TemplateContents.selectByTemplateId", templateContents);
    return rows;
  }

  /**
   * 탬플릿 정보와 일치하는 컨텐츠 리스트를 리턴한다.
   * 
   * @param template
   * @return 리턴된 결과는 TemplateContents 리스트다.
   * @throws SQLException
   */
  public List selectByCondition(Template template) throws SQLException {
    // The whole Template is the parameter. Unlike selectByTemplateId, the caller decides which
    // fields are set.
    List rows = sqlMap.queryForList("TemplateContents.selectByCondition", template);
    return rows;
  }
  
}
