/*
 * Builds template text for a service and fills placeholders in it. selectTemplateContents fetches
 * the content rows matching the template id, domain, type and service type through the contents
 * DAO, joins them in list order, then passes the result to translateScript. translateScript first
 * replaces each key of an optional caller map with its value. Then, for the SVTLK service type
 * only, it expands the talk wait-time and work-time tokens from talk settings and the weekly
 * work-time table. The instance is a lazily created singleton holding DAOs fetched once in the
 * constructor.
 */
package spectra.ee.modules.common.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.EEPublic;
import spectra.ee.commons.apps.template.model.Template;
import spectra.ee.commons.apps.template.model.TemplateContents;
import spectra.ee.commons.apps.worktime.model.WorkTimeWeekly;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.IScriptDao;
import spectra.ee.modules.common.dao.ITemplateContentsDao;
import spectra.ee.modules.common.dao.ITemplateDao;
import spectra.ee.modules.common.dao.IWorkTimeDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.ScriptDaoImpl;
import spectra.ee.modules.common.dao.ibatis.TemplateContentsDaoImpl;
import spectra.ee.modules.common.dao.ibatis.TemplateDaoImpl;
import spectra.ee.modules.common.dao.ibatis.WorkTimeDaoImpl;
import spectra.ee.modules.talk.TalkConfig;
import spectra.ee.modules.talk.server.command.CommandMap;
import spectra.ee.modules.talk.util.TalkUtil;

public class TemplateServiceImpl implements ITemplateService {
	/**
	 * Created on the first getInstance call and returned by every later one; the constructor is
	 * protected, so outside callers obtain the instance through getInstance.
	 */
	private static ITemplateService singleton = null;
	private static Logger logger = Logger.getLoggerInstance(TemplateServiceImpl.class.getName());
	
	protected ITemplateDao templateDao = null;
	protected ITemplateContentsDao templateContentsDao = null;
	protected IScriptDao scriptDao = null;
	private IEnvValueDao envValueDao = null;
	
	protected TemplateServiceImpl() {
		scriptDao = ScriptDaoImpl.getInstance();
		templateDao = TemplateDaoImpl.getInstance();
		envValueDao = EnvValueDaoImpl.getInstance();
		templateContentsDao = TemplateContentsDaoImpl.getInstance();
	}
	
	public static ITemplateService getInstance() {
		if(singleton == null) {
			singleton = new TemplateServiceImpl();
		}
		return singleton;
	}
	
	public String selectTemplateContents(String kbId, String domainId, String serviceType, String templateType){
		return selectTemplateContents(kbId, domainId, serviceType, templateType, null);
	}
	
	public String selectTemplateContents(String kbId, String domainId, String serviceType, String templateType, Map scriptMap){
		logger.debug(LP.BEGIN);
		String strContents = "";
		try {
			// When a kbId is given, the domain is set to null, so the query receives the kbId as
			// template id alongside the template type and service type.
			if(kbId != null){
				domainId = null;
			}
			Template template = new Template();
			template.setTemplateId(kbId);
			template.setDomainId(domainId);
			template.setTemplateType(templateType);
			template.setServiceType(serviceType);
	
			List list = templateContentsDao.selectByCondition(template);
			TemplateContents tempateContents = null;
			StringBuffer sbContents = new StringBuffer();
			
			if (list != null && list.size() > 0) {
				for(int i = 0; i < list.size(); i++){
					tempateContents = (TemplateContents)list.get(i);
					sbContents.append(tempateContents.getContents());
				}
			}
			// Kept as the return value if translateScript throws, so the caller still gets the
			// joined raw contents; a DAO failure before this point leaves the empty string.
			strContents = sbContents.toString();
			 
			strContents = this.translateScript(null, domainId, serviceType, sbContents.toString(), scriptMap);
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
		}
		logger.debug(LP.END);
		return strContents;
	}
	
	public String translateScript(String kbId, String domainId, String serviceType, String src){
		return translateScript(kbId, domainId, serviceType, src, null); 
	}
	
	public String translateScript(String kbId, String domainId, String serviceType, String src, Map scriptMap){
		logger.info(LP.BEGIN);
		String strResult = src;
		String tempValue;

		// Each map key is a literal token replaced by its value; keys whose value is null or empty
		// are skipped, so their tokens stay in the text. Keys and values are cast to String.
		if(scriptMap != null) {
			Set keySet = scriptMap.keySet();
			Object[] arrKey = keySet.toArray();
			
			for(int k=0;k<arrKey.length;k++) {
				tempValue = (String)scriptMap.get((String)arrKey[k]);
				if(StringUtil.defaultString(tempValue).length()>0){
					strResult = StringUtil.replace(strResult, (String)arrKey[k], tempValue);
				}
			}			
		}
		
		if("SVTLK".equals(serviceType)) {
			// The tokens are looked for in the original src, not in strResult, so a token that
			// only appears through a scriptMap value is not expanded. waitTimeout is -1 when the
			// domain has no TLK_CUSTOMER_WAIT_TIMEOUT setting.
			if(src.indexOf("[%Talk_WaitTime%]")>-1) {
				int waitTimeout = TalkConfig.getEnvInt(domainId, "TLK_CUSTOMER_WAIT_TIMEOUT", -1);
				strResult = StringUtil.replace(strResult, "[%Talk_WaitTime%]", DateUtil.toTimeMinString(waitTimeout, "시간 ", "분", false));
			}
			if(src.indexOf("[%Talk_WorkTime%]")>-1) {
				try {		
		    		IWorkTimeDao workTimeDao = WorkTimeDaoImpl.getInstance();
		    		// Subtracting one turns getWeekDay into a zero-based index into
		    		// EEPublic.WEEK_DAY, whose entry selects that day's work-time row.
		    		int iWeekDay = DateUtil.getWeekDay() - 1; 
		    		WorkTimeWeekly workTimeWeekly = workTimeDao.selectWorkTime(domainId, "SVTLK", EEPublic.WEEK_DAY[iWeekDay]);
					CommandMap result = new CommandMap();
		    		// getWorkTimeString writes its text into the map under "error_message", and
		    		// that text replaces the token; any failure here is logged and leaves the
		    		// token in place.
		    		TalkUtil.getWorkTimeString(result, workTimeWeekly);
					strResult = StringUtil.replace(strResult, "[%Talk_WorkTime%]", (String)result.get("error_message"));
				} catch (Exception e) {
					logger.error(e);
				}
			}
		}
		logger.info(LP.END);
		return strResult;
	}
}
