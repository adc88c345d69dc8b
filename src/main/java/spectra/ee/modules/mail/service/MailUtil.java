/*
 * Helpers for the mail jobs. Two lookups load a template's title and its concatenated content
 * pieces through the shared template DAOs, and report the outcome in a HashMap whose RETURN key is
 * SUCCESS or FAIL. Small readers turn EnvValue rows into strings or ints with fallbacks. The DAO
 * singletons are fetched once in the static initializer, and every static method relies on them.
 */
package spectra.ee.modules.mail.service;

import java.util.HashMap;
import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.ee.commons.apps.template.model.Template;
import spectra.ee.commons.apps.template.model.TemplateContents;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.modules.common.dao.ITemplateContentsDao;
import spectra.ee.modules.common.dao.ITemplateDao;
import spectra.ee.modules.common.dao.ibatis.TemplateContentsDaoImpl;
import spectra.ee.modules.common.dao.ibatis.TemplateDaoImpl;

public class MailUtil {
    private static Logger logger = Logger.getLoggerInstance(MailUtil.class
            .getName());

    protected static ITemplateDao templateDao = null;
    protected static ITemplateContentsDao templateContentsDao = null;

    static {
        // Runs once when the class loads. If either getInstance call throws, class initialization
        // fails and no method here can be used.
        templateDao = TemplateDaoImpl.getInstance();
        templateContentsDao = TemplateContentsDaoImpl.getInstance();
    }

    /**
     * When several system templates match, only the first row returned is used. Its content pieces
     * are appended in the order the DAO returns them. Any exception yields a map holding only
     * RETURN=FAIL, so callers must check RETURN before reading TITLE or CONTENTS.
     */
    public static HashMap selectSystemTemplate(String domainId,
            String serviceType, String templateType) {
        HashMap retMap = new HashMap();
        List tempList = null;
        Template selectedObj = null;
        TemplateContents tc = null;
        try {
            Template t = new Template();
            t.setDomainId(domainId);
            t.setServiceType(serviceType);
            t.setSystemType("TYSYS");// SYSTEM 공개 여부
            t.setTemplateType(templateType);
            t.setDeleteFlag("N");
            t.setUseFlag("Y");
            tempList = templateDao.selectListByCondition(t);
            if (tempList == null || tempList.size() == 0) {
                retMap.put("RETURN", "FAIL");
                return retMap;
            }
            selectedObj = (Template) tempList.get(0);
            tempList = templateContentsDao.selectByTemplateId(
                    selectedObj.getTemplateId(), selectedObj.getDomainId());
            String tempContents = "";
            for (int j = 0; j < tempList.size(); j++) {
                tc = (TemplateContents) tempList.get(j);
                // Pieces are joined with no separator, e.g. "ab" then "cd" gives "abcd".
                tempContents += tc.getContents();
            }
            retMap.put("RETURN", "SUCCESS");
            retMap.put("TEMPLATE_ID",
                    StringUtil.defaultString(selectedObj.getTemplateId()));
            retMap.put("TITLE", StringUtil.defaultString(selectedObj.getTitle()));
            retMap.put("CONTENTS", StringUtil.defaultString(tempContents));
            return retMap;
        } catch (Exception ex) {
            logger.info(LP.NOTE, ex.getMessage());
            // Clearing drops any keys put before the failure, so the map never mixes FAIL with
            // partial data.
            retMap.clear();
            retMap.put("RETURN", "FAIL");
        }
        return retMap;
    }

    /**
     * Unlike selectSystemTemplate, this looks up one template by id and domain with no flag
     * filters. A missing template gives RETURN=FAIL, and an exception is swallowed without
     * logging.
     */
    public static HashMap selectTemplateInfo(String templateId,
            String domainId) {
        HashMap resultMap = new HashMap();
        try {
            Template obj = templateDao.selectByPK(templateId, domainId);
            if (obj != null) {
                List list = templateContentsDao.selectByTemplateId(templateId,
                        domainId);
                String contents = "";
                for (int j = 0; j < list.size(); j++) {
                    TemplateContents tc = (TemplateContents) list.get(j);
                    contents += tc.getContents();
                }
                resultMap.put("RETURN", "SUCCESS");
                resultMap.put("TEMPLATE_ID",
                        StringUtil.defaultString(obj.getTemplateId()));
                resultMap.put("TITLE", StringUtil.defaultString(obj.getTitle()));
                resultMap.put("CONTENTS", StringUtil.defaultString(contents));
            } else {
                resultMap.put("RETURN", "FAIL");
            }
        } catch (Exception e) {
            resultMap.clear();
            resultMap.put("RETURN", "FAIL");
        }
        return resultMap;
    }

    /**
     * Only null or empty text is rejected; any other string, even one without an @, counts as
     * valid.
     */
    public static boolean checkEmail(String email) {
        if (email == null || email.length() == 0) {
            return false;
        }
        return true;
    }

    public static String getEnvStr(EnvValue envValue, String defaultStr) {
        if (envValue == null) {
            return defaultStr;
        }
        // Falls back to defaultStr when the value is blank as well as when the row is missing.
        return StringUtil.defaultIfBlank(envValue.getEnvValue(), defaultStr);
    }

    public static int getEnvInt(EnvValue envValue, int defaultInt) {
        if (envValue == null) {
            return defaultInt;
        }
        // A blank value becomes the default's decimal text, so parseInt then returns defaultInt. A
        // non-numeric value makes parseInt throw NumberFormatException to the caller.
        String strTemp = StringUtil.defaultIfBlank(envValue.getEnvValue(),
                String.valueOf(defaultInt));
        return Integer.parseInt(strTemp, 10);
    }

}
