package spectra.ee.modules.common.service;

import java.util.Map;

/**
 * Template lookup and script translation by domain, mail system, mail type and language code. Each
 * operation comes in two forms, one of which also takes a caller-supplied valueMap.
 */
public interface ITemplateService {

    /**
     * This method used to translate script language in template.
     *  
     * @return String the template contents
     */
    public String selectTemplateContents(String domainId, String mailSystem, String mailType, String langCode);
    
    /**
     * This method used to translate script language in template.
     *  
     * @param domainId
     * @param mailSystem
     * @param mailType
     * @param langCode
     * @param valueMap
     * @return String the template contents
     */
    public String selectTemplateContents(String domainId, String mailSystem, String mailType, String langCode, Map valueMap);
    
    
    /**
     * This method used to translate script language in template.
     *  
     * @return String the translated contents
     */
    public String translateScript(String domainId, String mailSystem, String mailType, String langCode);
    
    /**
     * This method used to translate script language in template.
     *  
     * @param domainId
     * @param mailSystem
     * @param mailType
     * @param langCode
     * @param valueMap
     * @return String the translated contents
     */
    public String translateScript(String domainId, String mailSystem, String mailType, String langCode, Map valueMap);
}
