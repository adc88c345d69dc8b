/*
 * Tracks website visitors for a chat service. It writes a monitoring row when a visit starts and a
 * page-navigation row for each page. It calls a remote rule runner over HTTP to decide alarms and
 * filtering, pulls customer data from a per-domain interface into system-survey responses, updates
 * chat and monitoring flags, and reads images from disk or from a remote download endpoint. The
 * class keeps no instance state beyond static configuration constants, and each method builds its
 * own DAO objects. Almost every method catches its own exceptions, logs them and returns a default
 * value instead of throwing.
 */
package spectra.ee.modules.chat.monitor.service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import spectra.base.BaseConfig;
import spectra.base.ajax.TransAjax;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.FileIOException;
import spectra.base.util.FileUtil;
import spectra.base.util.StringUtil;
import spectra.base.web.WebUtil;
import spectra.ee.commons.apps.interfaces.model.InterfacePageParam;
import spectra.ee.commons.apps.interfaces.model.form.InterfacePageForm;
import spectra.ee.commons.apps.survey.model.SurveyResponse;
import spectra.ee.commons.apps.survey.model.form.SurveyForm;
import spectra.ee.commons.apps.survey.model.form.SurveyItemForm;
import spectra.ee.commons.apps.survey.model.form.SurveySearchForm;
import spectra.ee.commons.chat.model.AutoAdHistory;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.commons.chat.model.ChatImage;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.commons.chat.model.MonitoringPage;
import spectra.ee.commons.chat.model.PageNavigation;
import spectra.ee.commons.chat.model.WebpushHistory;
import spectra.ee.commons.common.model.form.IdListForm;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatOptionDaoImpl;
import spectra.ee.modules.chat.chatserver.service.SurveyService;
import spectra.ee.modules.chat.common.dao.ibatis.InterfacePageDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.SurveyDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.SurveyResponseDaoImpl;
import spectra.ee.modules.chat.common.service.ChatConfig;
import spectra.ee.modules.chat.common.service.CommonService;
import spectra.ee.modules.chat.monitor.dao.ibatis.AutoAdHistoryDaoImpl;
import spectra.ee.modules.chat.monitor.dao.ibatis.ChatImageDaoImpl;
import spectra.ee.modules.chat.monitor.dao.ibatis.ChatImageFileDaoImpl;
import spectra.ee.modules.chat.monitor.dao.ibatis.MonitoringDaoImpl;
import spectra.ee.modules.chat.monitor.dao.ibatis.MonitoringPageDaoImpl;
import spectra.ee.modules.chat.monitor.dao.ibatis.PageNavigationDaoImpl;
import spectra.ee.modules.chat.monitor.dao.ibatis.WebpushHistoryDaoImpl;
import spectra.ee.modules.chat.util.ParameterParser;
import spectra.ee.modules.security.service.CryptManagerChatImpl;

/**
 * 모니터링 서비스에서 사용되는 서비스 정의
 */
public class MonitoringService {
  
  /**
   * One logger shared by every instance; each public method logs LP.BEGIN and LP.END around its
   * work.
   */
  private static Logger logger = Logger.getLoggerInstance(MonitoringService.class.getName());
  /**
   * Read once when the class loads. readImage resolves image names under the "/images/" folder of
   * this directory and rejects anything that lands outside it.
   */
  public static final String DIR_MONITOR = ChatConfig.getConfigValue("CHAT", "DIR_CHAT_WEBAPPS")+"/monitor";
  /**
   * Base address that readImageChatFromRemote joins directly with ATTACH_DOWNLOAD_URL, so any
   * separator between them has to come from the configured values.
   */
  public static final String URL_WEBAPPS = ChatConfig.getConfigValue("COMMON", "URL_WEBAPPS");
  public static final String ATTACH_DOWNLOAD_URL = ChatConfig.getConfigValue("COMMON", "ATTACH_DOWNLOAD_URL");
  /**
   * The rule-runner endpoint already ends in "?", so the callAlarmRule and callFilteringRule
   * methods append "name=value" pairs to it directly, with no separator before the first pair.
   */
  final static String RULE_CHAT_URL = BaseConfig.getString("URL_RULE_WEBAPPS")+"/rule/ruleRunnerByChat.ex?";
  
  
  /**
   * Monitoring Table Insert 한다.
   * 
   * @param monitoringId
   * @param sessionId
   * @param ip
   * @param domainId
   * @param strPage
   * @param strInputPath
   */
  public void insertMonitoring(String monitoringId, String sessionId, String ip, String domainId, String strPage, String strInputPath) {
  	// Stores a new visit in the monitoring table with its entry source and search keyword, both
  	// taken from the page URL and referrer. A failed insert is only logged, so the caller cannot
  	// tell whether the row exists.
  	logger.debug(LP.BEGIN);
  	
  	// The same timestamp is used for both connect and updated date, so a freshly inserted row has
  	// equal values in the two columns.
  	String strConnectDate = DateUtil.getCurrDate("yyyyMMddHHmmss");
  	String strKeyword = null;
  	String strInputKeyword = null;
  	
    // indexOf must be greater than 0, so the marker is ignored at the very start of strPage. For
    // this referrer the "q" parameter of the input path gives the keyword, and the same value
    // fills both keyword fields.
    if(strPage.indexOf("referrer=Google") > 0){
      strKeyword = searchKeyword("q", strInputPath);
      strInputKeyword = strKeyword;
    }else{
      // An empty referrer path falls back to the "source" parameter of the page URL, so later
      // steps work on something when the browser sent no referrer.
      if(strInputPath.length() == 0){
        strInputPath = searchKeyword("source", strPage);
      }
      // OVKEY and OVRAW are looked up on the page URL first. Only when OVKEY is missing there are
      // both looked up on the input path. searchKeyword returns "" rather than null when a key is
      // absent, so the length test is always safe.
      strKeyword = searchKeyword("OVKEY", strPage);
      strInputKeyword = searchKeyword("OVRAW", strPage);
      if(strKeyword.length() == 0){
        strKeyword = searchKeyword("OVKEY", strInputPath);
        strInputKeyword = searchKeyword("OVRAW", strInputPath);
      }
    }
    // Replaces an http(s) URL with a short source label such as a mail or search-site name. Text
    // without a scheme passes through unchanged.
    strInputPath = inputPath(strInputPath);
    // A value longer than 85 characters is cut to its first 84. For example, a 120-character path
    // becomes 84 characters long.
    if(strInputPath.length() > 85)
      strInputPath = strInputPath.substring(0,84);
    
    Monitoring monitoring = new Monitoring();
    monitoring.setMonitoringId(monitoringId);
    monitoring.setChatId("");
    // Per-domain setting, defaulting to "Y" when unset. Only an explicit "N" opens the row with
    // flag CLOSE; every other value gives INSIT.
    if ("N".equals(ChatConfig.getEnvValue(domainId, "CHT_MONITORING_USE_FLAG", "Y"))) {
      monitoring.setMonitoringFlag("CLOSE");
    } else {
      monitoring.setMonitoringFlag("INSIT");
    }
    // A new visitor starts out accepting both kinds of push. updateWebpushAccpetFlag can later
    // change the webpush flag on this row.
    monitoring.setWebpushAcceptFlag("Y");
    monitoring.setOutboundAcceptFlag("Y");
    monitoring.setSessionId(sessionId);
    monitoring.setCustomerIp(ip);
    // Navigation id and process sequence both start at 0, and the chat id stays empty until
    // createInboundChat creates a chat for this visit.
    monitoring.setPageNavigationId(0);
    monitoring.setConnectDate(strConnectDate);
    monitoring.setUpdatedDate(strConnectDate);
    monitoring.setProcessSeq(0);
    monitoring.setInputPath(strInputPath);
    monitoring.setInputKeyword(strInputKeyword);
    
    // A fresh DAO is created for every call. The DAO objects here hold no state that this class
    // relies on between calls.
    MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
    try {
      monitoringDao.insert(monitoring);
    } catch (Exception e) {
      logger.error(LP.EXCEPTION, e);
    }
  	logger.debug(LP.END);
  }

  /**
   * PageNavigation Table Insert 한다.
   * 
   * @param monitoringId
   * @param domainId
   * @param nodeId
   * @param pageUrl
   * @param pageTitle
   * @param laNavi
   */
  public void insertPageNavigation(String monitoringId, String domainId, String nodeId, String pageUrl, String pageTitle, String laNavi) {
  	// Records one page view for a visit. laNavi selects between the first-page insert and the
  	// follow-up insert, and any error is logged without being reported to the caller.
  	logger.debug(LP.BEGIN);
  	
    try{
      // Same yyyyMMddHHmmss format as the monitoring row, so connect dates in both tables compare
      // as plain strings.
      String strConnectDate = DateUtil.getCurrDate("yyyyMMddHHmmss");

      PageNavigationDaoImpl pageNavigationDao = new PageNavigationDaoImpl();
      PageNavigation pageNavigation =  new PageNavigation();
      
      pageNavigation.setConnectDate(strConnectDate);
      pageNavigation.setDomainId(domainId);
      pageNavigation.setMonitoringId(monitoringId);
      pageNavigation.setNodeId(nodeId);
      pageNavigation.setTitle(pageTitle);
      pageNavigation.setUrl(pageUrl);
      // A page is stored as still open: empty disconnect date and zero duration.
      pageNavigation.setDisconnectDate("");
      pageNavigation.setDurationTime(0);
      
      // Only the exact value "N" takes the first-page path; any other value takes the regular
      // insert. A null laNavi throws here, and the catch below logs it, so no row is written.
      if(laNavi.equals("N")){
        pageNavigationDao.insertFirstPageNavigation(pageNavigation);
      }else{
        pageNavigationDao.insertPageNavigation(pageNavigation);
      }
            
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e); 
    }	
  	logger.debug(LP.END);
  }

  /**
   * Page event 발생시 (PageNavigation 레코드가 생성될 때) 실행되는 Rule 실행
   * 
   * @param	Monitoring
   * @param	PageNavigation
   * @return String - "SUCCESS" or "FAIL"
   */
  public String callAlarmRule(Monitoring monitoring, PageNavigation pageNavigation) {
  	// Sends the visit and page details to the rule runner and maps its reply to "SUCCESS" or
  	// "FAIL". It returns null when the reply is empty, so callers must treat null and FAIL as
  	// different outcomes.
  	logger.debug(LP.BEGIN);
  	String strAlarmResult = null;
  	
    try{
      ///////////////////////////////////////////////////////////////////////////////
      //초기 파라미터 설정
      //////////////////////////////////////////////////////////////////////////////
      String strRuleUrl = "";
      // Every pair below is appended to this base, which already ends in "?". Each pair ends with
      // "&" except the last.
      strRuleUrl = RULE_CHAT_URL;
      
      // 1.
      strRuleUrl = strRuleUrl + URLEncoder.encode("chatProcess") + "=";
      // chatProcess tells the rule runner which kind of call this is. The alarm methods send "10",
      // and the filtering methods send "0".
      strRuleUrl = strRuleUrl + URLEncoder.encode("10");
      strRuleUrl = strRuleUrl+"&";
    
      
      // 2.
      strRuleUrl = strRuleUrl + URLEncoder.encode("monitoringId") + "=";
      // Values go through the one-argument URLEncoder.encode, which uses the platform default
      // charset. Only the title below is encoded explicitly as UTF-8.
      strRuleUrl = strRuleUrl + URLEncoder.encode(monitoring.getMonitoringId());
      strRuleUrl = strRuleUrl+"&";
      

      // 3.
      strRuleUrl = strRuleUrl + URLEncoder.encode("domainId") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(pageNavigation.getDomainId());
      strRuleUrl = strRuleUrl+"&";
      
      
      // 4.
      strRuleUrl = strRuleUrl + URLEncoder.encode("nodeId") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(pageNavigation.getNodeId());
      strRuleUrl = strRuleUrl+"&";
      
      
      // 5.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerIp") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(monitoring.getCustomerIp());
      strRuleUrl = strRuleUrl+"&";
      
      // 6.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerId") + "=";
      // Optional customer fields are wrapped in defaultString so that a null becomes an empty
      // value. Fields that are not wrapped, such as monitoringId or url, make encode throw when
      // they are null, and the catch turns that into FAIL.
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerId(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 7.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerEmail") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerEmail(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 8.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerName") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerName(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 9.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerTel") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerTel(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 10.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerNo") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerNo(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 11.
      strRuleUrl = strRuleUrl + URLEncoder.encode("inputKeyword") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getInputKeyword(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 12.
      strRuleUrl = strRuleUrl + URLEncoder.encode("inputPath") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getInputPath(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 13.
      strRuleUrl = strRuleUrl + URLEncoder.encode("connectDate") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(monitoring.getConnectDate());
      strRuleUrl = strRuleUrl+"&";
      
      // 14.
      strRuleUrl = strRuleUrl + URLEncoder.encode("updatedDate") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getUpdatedDate(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 15.
      strRuleUrl = strRuleUrl + URLEncoder.encode("url") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(pageNavigation.getUrl());
      strRuleUrl = strRuleUrl+"&";

      // 16.
      strRuleUrl = strRuleUrl + URLEncoder.encode("title") + "=";
      // The page title is the one value encoded with an explicit UTF-8 charset, so non-ASCII
      // titles survive whatever the platform default charset is.
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(pageNavigation.getTitle(),""),"UTF-8");
      strRuleUrl = strRuleUrl+"&";
      
      // 17.
      strRuleUrl = strRuleUrl + URLEncoder.encode("durationTime") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(pageNavigation.getDurationTime()+"");
      strRuleUrl = strRuleUrl+"&";
      
      // 18.
      strRuleUrl = strRuleUrl + URLEncoder.encode("pageNavigationId") + "=";
      // Last pair, with no trailing "&". Any parameter added after it must start with its own "&".
      strRuleUrl = strRuleUrl + URLEncoder.encode(pageNavigation.getPageNavigationId()+"");
      
      String strResult = "";      
      
      // The whole URL, query string included, is passed to WebUtil with method "POST".
      strResult = WebUtil.getResponseContent(strRuleUrl, "POST");
      // The reply is URL-decoded before the emptiness test. An empty reply returns null straight
      // away and skips the parsing below.
      strResult = URLDecoder.decode(strResult);
      
      if(strResult==null || strResult.equals("")){
      	return null;
      }
      
      // The decoded reply is parsed through TransAjax into a Hashtable, and only its RESULT entry
      // is read.
      TransAjax ta = TransAjax.reverseTransform(strResult, (byte)1);
      
      Hashtable ht = ta.get();
      // Any RESULT other than "SUCCESS" gives FAIL. A missing RESULT throws on the cast result's
      // equals, and the catch also turns that into FAIL.
      if(((String)ht.get("RESULT")).equals("SUCCESS")){
      	strAlarmResult =  "SUCCESS";
      }else{
      	strAlarmResult = "FAIL";
      }

    
    }catch(Exception e){
    	// Network, encoding and parsing errors all end up here. Only the exception message is
    	// logged, without a stack trace.
    	strAlarmResult = "FAIL";
      logger.error(e.getMessage());
    }	
  	logger.debug(LP.END);
  	
  	return strAlarmResult; 
  }

  /**
   * Page event 발생시 (PageNavigation 레코드가 생성될 때) 실행되는 Rule 실행
   * 설문조사내역을 같이 전송한다.
   * 
   * @param	Monitoring
   * @param	PageNavigation
   * @return String - "SUCCESS" or "FAIL"
   */
  public String callAlarmRuleWithSurvey(Monitoring monitoring, PageNavigation pageNavigation) {
  	// Same request as callAlarmRule, with every system-survey response stored for this visit added
  	// to it, so the rule runner can also decide on the customer's survey answers.
  	logger.debug(LP.BEGIN);
  	String strAlarmResult = null;
  	
    try{
      ///////////////////////////////////////////////////////////////////////////////
      //초기 파라미터 설정
      //////////////////////////////////////////////////////////////////////////////
      String strRuleUrl = "";
      // Pairs 1 to 18 match callAlarmRule exactly: same keys, same order, same null handling.
      strRuleUrl = RULE_CHAT_URL;
      
      // 1.
      strRuleUrl = strRuleUrl + URLEncoder.encode("chatProcess") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode("10");
      strRuleUrl = strRuleUrl+"&";

      
      // 2.
      strRuleUrl = strRuleUrl + URLEncoder.encode("monitoringId") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(monitoring.getMonitoringId());
      strRuleUrl = strRuleUrl+"&";

      // 3.
      strRuleUrl = strRuleUrl + URLEncoder.encode("domainId") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(pageNavigation.getDomainId());
      strRuleUrl = strRuleUrl+"&";
      
      
      // 4.
      strRuleUrl = strRuleUrl + URLEncoder.encode("nodeId") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(pageNavigation.getNodeId());
      strRuleUrl = strRuleUrl+"&";
      
      
      // 5.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerIp") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(monitoring.getCustomerIp());
      strRuleUrl = strRuleUrl+"&";
      
      // 6.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerId") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerId(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 7.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerEmail") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerEmail(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 8.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerName") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerName(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 9.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerTel") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerTel(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 10.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerNo") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerNo(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 11.
      strRuleUrl = strRuleUrl + URLEncoder.encode("inputKeyword") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getInputKeyword(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 12.
      strRuleUrl = strRuleUrl + URLEncoder.encode("inputPath") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getInputPath(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 13.
      strRuleUrl = strRuleUrl + URLEncoder.encode("connectDate") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(monitoring.getConnectDate());
      strRuleUrl = strRuleUrl+"&";
      
      // 14.
      strRuleUrl = strRuleUrl + URLEncoder.encode("updatedDate") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getUpdatedDate(),""));
      strRuleUrl = strRuleUrl+"&";
      
      // 15.
      strRuleUrl = strRuleUrl + URLEncoder.encode("url") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(pageNavigation.getUrl());
      strRuleUrl = strRuleUrl+"&";

      // 16.
      strRuleUrl = strRuleUrl + URLEncoder.encode("title") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(pageNavigation.getTitle(),""),"UTF-8");
      strRuleUrl = strRuleUrl+"&";
      
      // 17.
      strRuleUrl = strRuleUrl + URLEncoder.encode("durationTime") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(pageNavigation.getDurationTime()+"");
      strRuleUrl = strRuleUrl+"&";
      
      // 18.
      strRuleUrl = strRuleUrl + URLEncoder.encode("pageNavigationId") + "=";
      // Last shared pair, with no trailing "&". The survey loop below starts each of its pairs
      // with "&" to join onto it.
      strRuleUrl = strRuleUrl + URLEncoder.encode(pageNavigation.getPageNavigationId()+"");

      /**
       * SurveyResponse 시스템조사 정보를 조회하여 가져온다.
       */
      SurveyResponseDaoImpl surveyResponseDao = new SurveyResponseDaoImpl();
      // Responses are looked up by monitoring id, the target id these system surveys are stored
      // under.
      List surveyResponseList = surveyResponseDao.selectSystemSurveyByTargetId(monitoring.getMonitoringId());

      
      // A null list is treated as empty, so the request is then sent with only the 18 base pairs.
      int iListSize = (surveyResponseList == null ? 0 : surveyResponseList.size());
             
      // Each response becomes indexed pairs such as "&surveyResponseList[0].responseId=...". Ids,
      // processSeq and createdDate are appended unencoded, while targetId and the text fields
      // (value, responder id, responder name) are URL-encoded. The responder id is also trimmed.
      for (int i = 0; i < iListSize; i++) {
        // Elements are cast to SurveyResponse, so the DAO list must hold only that type. Any other
        // element throws ClassCastException, and the catch turns that into FAIL.
        SurveyResponse sr = (SurveyResponse)surveyResponseList.get(i);

        // 19.
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].responseId=" + sr.getResponseId();

        // 20.
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].surveyId=" + sr.getSurveyId();
        
        // 21.
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].surveyItemId=" + sr.getSurveyItemId();

        // 22.
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].domainId=" + sr.getDomainId();

        // 23.
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].targetId=" + URLEncoder.encode(sr.getTargetId());

        // 24.
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].processSeq=" + sr.getProcessSeq();

        // 25.
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].responseValue=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponseValue()));

        // 26.
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].responderId=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponderId()).trim());

        // 27.
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].responderName=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponderName()));

        // 28.
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].createdDate=" + sr.getCreatedDate();
      }
      // Reply handling below is the same as in callAlarmRule: empty gives null, RESULT "SUCCESS"
      // gives SUCCESS, anything else gives FAIL.
      String strResult = "";
      
      strResult = WebUtil.getResponseContent(strRuleUrl, "POST");
      strResult = URLDecoder.decode(strResult);
      
      if(strResult==null || strResult.equals("")){
      	return null;
      }
      
      // The decoded reply is parsed through TransAjax into a Hashtable, whose RESULT entry decides
      // the outcome.
      TransAjax ta = TransAjax.reverseTransform(strResult, (byte)1);
      
      Hashtable ht = ta.get();
      if(((String)ht.get("RESULT")).equals("SUCCESS")){
      	strAlarmResult =  "SUCCESS";
      }else{
      	strAlarmResult = "FAIL";
      }

    
    }catch(Exception e){
    	// Exceptions from the survey lookup also land here, so a database failure is reported as
    	// FAIL just like a network failure.
    	strAlarmResult = "FAIL";
      logger.error(e.getMessage());
    }	
  	logger.debug(LP.END);
  	
  	return strAlarmResult; 
  }

  /**
   * 필터링 Rule 을 실행하고 FILTER_FLAG 를 반환한다.
   * 
   * @param	domainId
   * @param	nodeId
   * @param	customerIp
   * @param	url
   * @return String
   */
  public String callFilteringRule(String domainId, String nodeId, String customerIp, String url) {
  	// Asks the rule runner whether this page view should be filtered. It returns the FILTER_FLAG
  	// text when RESULT is "SUCCESS", null for an empty reply or any other RESULT, and "FAIL" when
  	// an exception occurs.
  	logger.debug(LP.BEGIN);
  	String strFilterResult = null;
  	
    try{
      ///////////////////////////////////////////////////////////////////////////////
      //초기 파라미터 설정
      //////////////////////////////////////////////////////////////////////////////
      String strRuleUrl = "";
      strRuleUrl = RULE_CHAT_URL;

      // 1.
      strRuleUrl = strRuleUrl + URLEncoder.encode("chatProcess") + "=";
      // chatProcess "0" marks a filtering call. The alarm methods send "10" on the same endpoint.
      strRuleUrl = strRuleUrl + URLEncoder.encode("0");
      strRuleUrl = strRuleUrl+"&";
      
      // 2.
      strRuleUrl = strRuleUrl + URLEncoder.encode("domainId") + "=";
      // All four values are passed to encode without a null default, so a null argument throws and
      // the method returns "FAIL".
      strRuleUrl = strRuleUrl + URLEncoder.encode(domainId);
      strRuleUrl = strRuleUrl+"&";
      
      
      // 3.
      strRuleUrl = strRuleUrl + URLEncoder.encode("nodeId") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(nodeId);
      strRuleUrl = strRuleUrl+"&";
      
      
      // 4.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerIp") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(customerIp);
      strRuleUrl = strRuleUrl+"&";
      
      // 5.
      strRuleUrl = strRuleUrl + URLEncoder.encode("url") + "=";
      // Last pair, with no trailing "&".
      strRuleUrl = strRuleUrl + URLEncoder.encode(url);

      String strResult = "";      
      
      strResult = WebUtil.getResponseContent(strRuleUrl, "POST");
      strResult = URLDecoder.decode(strResult);
      
      if(strResult==null || strResult.equals("")){
      	return null;
      }
      
      TransAjax ta = TransAjax.reverseTransform(strResult, (byte)1);
      
      Hashtable ht = ta.get();
      // Only a SUCCESS reply copies FILTER_FLAG into the result. Other replies leave
      // strFilterResult null, so null means "no flag" as well as "empty reply".
      if(((String)ht.get("RESULT")).equals("SUCCESS")){
      	strFilterResult =  (String)ht.get("FILTER_FLAG");
      }
      
      // The flag is logged whatever RESULT is, which helps trace replies that were not SUCCESS.
      logger.debug("filterFlag >>> "+ht.get("FILTER_FLAG"));
    
    }catch(Exception e){
    	// "FAIL" shares the return channel with real FILTER_FLAG values, so callers need to
    	// compare against it explicitly.
    	strFilterResult = "FAIL";
      logger.error(e.getMessage());
    }	
  	logger.debug(LP.END);
  	
  	return strFilterResult;
  }

  /**
   * 고객정보와 설문조사내역을 포함하여 필터링 Rule 을 실행하고 FILTER_FLAG 를 반환한다.
   * 
   * @param	domainId
   * @param	nodeId
   * @param	Monitoring monitoring
   * @param	customerIp
   * @param	url
   * @return String
   */
  public String callFilteringRuleWithSurvey(String domainId, String nodeId, Monitoring monitoring, String customerIp, String url) {
  	// Filtering request like callFilteringRule, with the visit's stored customer fields and its
  	// system-survey responses added. Outcomes are the same: a flag, null or "FAIL".
  	logger.debug(LP.BEGIN);
  	String strFilterResult = null;
  	
    try{
      ///////////////////////////////////////////////////////////////////////////////
      //초기 파라미터 설정
      //////////////////////////////////////////////////////////////////////////////
      String strRuleUrl = "";
      strRuleUrl = RULE_CHAT_URL;
      
      // 1.
      strRuleUrl = strRuleUrl + URLEncoder.encode("chatProcess") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode("0");
      strRuleUrl = strRuleUrl+"&";
      
      // 2.
      strRuleUrl = strRuleUrl + URLEncoder.encode("domainId") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(domainId);
      strRuleUrl = strRuleUrl+"&";
      
      
      // 3.
      strRuleUrl = strRuleUrl + URLEncoder.encode("nodeId") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(nodeId);
      strRuleUrl = strRuleUrl+"&";
      
      
      // 4.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerIp") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(customerIp);
      strRuleUrl = strRuleUrl+"&";
      
      // 5.
      strRuleUrl = strRuleUrl + URLEncoder.encode("url") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(url);
      // Unlike callFilteringRule, the url pair ends with "&" here because more pairs follow.
      strRuleUrl = strRuleUrl+"&";
      
      // 6.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerIp") + "=";
      // A second customerIp pair follows, this one taken from the monitoring row, so the query
      // carries the key twice: first the argument, then the stored value.
      strRuleUrl = strRuleUrl + URLEncoder.encode(monitoring.getCustomerIp());
      strRuleUrl = strRuleUrl+"&";
      
      
      // 7.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerId") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerId(), "") );
      strRuleUrl = strRuleUrl+"&";
      
      // 8.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerEmail") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerEmail(), "")   );
      strRuleUrl = strRuleUrl+"&";
      
      // 9.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerName") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerName(), "") );
      strRuleUrl = strRuleUrl+"&";
      
      // 10.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerTel") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerTel(), "")  );
      strRuleUrl = strRuleUrl+"&";
      
      // 11.
      strRuleUrl = strRuleUrl + URLEncoder.encode("customerNo") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getCustomerNo(), "")  );
      strRuleUrl = strRuleUrl+"&";
      
      // 12.
      strRuleUrl = strRuleUrl + URLEncoder.encode("inputKeyword") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getInputKeyword(), "")  );
      strRuleUrl = strRuleUrl+"&";
      
      // 13.
      strRuleUrl = strRuleUrl + URLEncoder.encode("inputPath") + "=";
      strRuleUrl = strRuleUrl + URLEncoder.encode(StringUtil.defaultString(monitoring.getInputPath(), "")  );
      strRuleUrl = strRuleUrl+"&";
      
      // 14.
      strRuleUrl = strRuleUrl + URLEncoder.encode("connectDate") + "=";
      // connectDate is not wrapped in defaultString, so a monitoring row without a connect date
      // makes this call return "FAIL".
      strRuleUrl = strRuleUrl + URLEncoder.encode(monitoring.getConnectDate()  );
      strRuleUrl = strRuleUrl+"&";
      
      // 15.
      strRuleUrl = strRuleUrl + URLEncoder.encode("updatedDate") + "=";
      // Last base pair, with no trailing "&". The survey pairs below each start with "&".
      strRuleUrl = strRuleUrl + URLEncoder.encode( StringUtil.defaultString(monitoring.getUpdatedDate(),"") );

      //////////////////////////////////////////////////////////////////////////////////////////////
      /**
       * SurveyResponse 시스템조사ID 정보를 조회하여 가져온다.
       */
      SurveyResponseDaoImpl surveyResponseDao = new SurveyResponseDaoImpl();
      // Survey responses are looked up by the visit's monitoring id, not by any argument of this
      // method.
      List surveyResponseList = surveyResponseDao.selectSystemSurveyByTargetId(monitoring.getMonitoringId());
      
      
      // A null list is treated as empty, so only the base pairs are sent.
      int iListSize = (surveyResponseList == null ? 0 : surveyResponseList.size());
             
      for (int i = 0; i < iListSize; i++) {
        SurveyResponse sr = (SurveyResponse)surveyResponseList.get(i);


        // Same per-response layout as callAlarmRuleWithSurvey: indexed keys, with targetId, value,
        // responder id and responder name URL-encoded, and the rest appended as they are.
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].responseId=" + sr.getResponseId();
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].surveyId=" + sr.getSurveyId();
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].surveyItemId=" + sr.getSurveyItemId();
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].domainId=" + sr.getDomainId();
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].targetId=" + URLEncoder.encode( sr.getTargetId() ) ;
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].processSeq=" + sr.getProcessSeq();
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].responseValue=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponseValue()));
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].responderId=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponderId()).trim());
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].responderName=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponderName()));
        strRuleUrl = strRuleUrl + "&surveyResponseList["+i+"].createdDate=" + sr.getCreatedDate();
      }      

      String strResult = "";

      strResult = WebUtil.getResponseContent(strRuleUrl, "POST");
      strResult = URLDecoder.decode(strResult);
      
      if(strResult==null || strResult.equals("")){
      	return null;
      }
      
      // Reply handling is the same as callFilteringRule: FILTER_FLAG on SUCCESS, otherwise null.
      TransAjax ta = TransAjax.reverseTransform(strResult, (byte)1);
      
      Hashtable ht = ta.get();
      if(((String)ht.get("RESULT")).equals("SUCCESS")){
      	strFilterResult =  (String)ht.get("FILTER_FLAG");
      }
      
      logger.debug("filterFlag >>> "+ht.get("FILTER_FLAG"));
    
    }catch(Exception e){
    	strFilterResult = "FAIL";
      logger.error(e.getMessage());
    }	
  	logger.debug(LP.END);
  	
  	return strFilterResult;
  }  
  

  /**
   * 모니터 오픈시 내부 고객 DB Interface 호출 메소드
   * 
   * @param domainId
   * @param nodeId
   * @param monitoringId
   * @param userId
   * @return int
   */
  public int callCustomDbLink(String domainId, String nodeId, String monitoringId, String userId) {
  	// Calls the domain's configured customer-data interface and stores the fields it returns as
  	// system-survey answers for this visit. It returns 0 once insertSystemSurvey has been invoked
  	// and -1 otherwise. A failure inside insertSystemSurvey is not reflected in the result.
  	logger.debug(LP.BEGIN);
  	
 	  // Stays -1 unless a non-empty reply yields at least one value.
 	  int iResult = -1;
  	try {
	    InterfacePageDaoImpl interfacePageDao = new InterfacePageDaoImpl();
	    CommonService commonService = new CommonService();
	    // One interface-page definition per domain. When it is null, nothing is called and -1 is
	    // returned.
	    InterfacePageForm interfacePageForm = interfacePageDao.selectCustomDbLinkInterfacePageForm(domainId);
	    
	    if(interfacePageForm != null){
		    List lstParam = interfacePageForm.getInterfacePageParamList();
		    InterfacePageParam param = null;
		    String paramValue = "";
		    String strLinkUrlParam = "";
		    
		    // Each configured parameter becomes "name=value&", with the value URL-encoded as UTF-8
		    // and the name left as it is. For example, parameters a="1" and b="x y" give
		    // "a=1&b=x+y&", with a trailing "&".
		    for(Iterator it = lstParam.iterator(); it.hasNext();){
		    	param = (InterfacePageParam)it.next();
		    	paramValue = param.getParamValue();
		    	
		    	logger.debug("Before ParamName : "+param.getParamName() + ", ParmaValue : "+paramValue);
		    	
		    	// A value containing "[%" is treated as a template and expanded by
		    	// CommonService.translateMonitorScript for this monitoring id. Other values are
		    	// sent literally.
		    	if (!StringUtil.isEmpty(paramValue)) {
			    	if (paramValue.indexOf("[%") >= 0) {
				    	paramValue = commonService.translateMonitorScript(monitoringId, paramValue);
				    	logger.debug("ParamName : "+param.getParamName() + ", ParmaValue : "+paramValue);
			    	}
		    	}
		    	
			    strLinkUrlParam += param.getParamName() + "=" + URLEncoder.encode(paramValue, "UTF-8") + "&";
			    
		    }
		    
		    // The parameter string is appended directly to the link URL, so the configured URL
		    // must already end with its own "?" or "&".
		    String strUrl = interfacePageForm.getLinkUrl() + strLinkUrlParam;
		    String strMethod = "GET";
		    
		    // Call type "TYPST" selects POST; any other value keeps GET. A null call type throws,
		    // which is logged by the catch, and -1 is returned.
		    if(interfacePageForm.getUrlCallType().equals("TYPST")){
		    	strMethod = "POST";
		    }
		    
		    // The three-argument WebUtil call also passes 30000 along with the URL and method.
		    String strResult = WebUtil.getResponseContent(strUrl, strMethod, 30000);
		    
		    if(!strResult.equals("")){
		    	// The reply is split on character code 29, and the pieces are taken in order as
		    	// answers to the survey items. For example, "A", code 29, then "B" gives
		    	// {"A","B"}. A reply made only of that character splits into an empty array,
		    	// because split drops trailing empty strings, so the length test below can fail.
		    	String delemeter = String.valueOf((char)29);
		    	String[] cusomerDBValues = strResult.split(delemeter);
		    	if (cusomerDBValues.length > 0) {
		    		// Values are matched to survey items by position; see insertSystemSurvey.
		    		insertSystemSurvey(monitoringId, domainId, nodeId, userId, cusomerDBValues);
		    		iResult = 0;
		    	}
		    	
		    }
		    logger.debug("Custom DB Link Result : "+ strResult);
	    }else{
	    	logger.debug("Custom DB Link Result : There is no interfacePage !!");	    	
	    }
	    
		}catch(Exception e){
			logger.error(LP.EXCEPTION, e);	
		}	
  	logger.debug(LP.END);
  	
  	return iResult; 
  }
  
  /**
   * Chat 테이블에 인바운드 채팅 레코드를 생성한다.
   * 
   * @param domainId
   * @param nodeId
   * @param monitoringId
   * @return String (생성된 Chat id) 
   */
  public String createInboundChat(String domainId, String nodeId, String monitoringId) {
  	// Creates an inbound chat record for a visit, linked to the visit's monitoring row and its
  	// navigation id, and returns the new chat id. The id is returned even when the DAO reports no
  	// row created. It is "" only if an exception is thrown before the id is assigned.
  	logger.debug(LP.BEGIN);
  	
  	int iResult = 0;
  	String strChatId = "";
  	
    try{
      ChatDaoImpl chatDao = new ChatDaoImpl();
      
      MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
      PageNavigationDaoImpl pageNavigationDao = new PageNavigationDaoImpl();
      
      // The full monitoring row is loaded so the chat DAO can copy visit details from it.
      Monitoring monitoring = monitoringDao.selectByPK(monitoringId);
      // The DAO's selectByMonitoringId returns an int navigation id for this visit, which is
      // passed to the chat insert.
      int iPageNavigationId = pageNavigationDao.selectByMonitoringId(monitoringId);
      
      // The id is "CHAT" followed by the next key. For example, a next key of 1024 gives
      // "CHAT1024".
      String strNewChatId = "CHAT" + chatDao.selectNextKey();
      iResult = chatDao.createInboundChat(domainId, nodeId, monitoring, strNewChatId, iPageNavigationId);
      strChatId = strNewChatId;
      // A result of zero or less is only logged, and the generated id is still returned below.
      if(iResult <= 0){
      	logger.error("createInboundChat Fail... monitoringId : ["+iResult+"]"+monitoringId);
      }
      
    }catch(Exception e){
    	logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	
  	return strChatId;
  }

  /**
   * Monitoring 테이블의 updatedDate 갱신
   * 
   * @param monitoringId
   */
  public void updateMonitoringTimeStamp(String monitoringId) {
  	// Only the monitoring id and a fresh updatedDate are set, so the DAO statement decides which
  	// columns change.
  	logger.debug(LP.BEGIN);
  	
    try{
      
      Monitoring monitoring = new Monitoring();
      monitoring.setMonitoringId(monitoringId);
      monitoring.setUpdatedDate(DateUtil.getCurrDate("yyyyMMddHHmmss"));
      
      MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
      monitoringDao.updateMonitoringTimeStamp(monitoring);			
    
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  }

  /**
   * Monitoring 테이블의 updatedDate 갱신
   * 
   * @param monitoringId
   */
  public void updateUpdatedDate(String monitoringId) {
    // Builds the same object as updateMonitoringTimeStamp. The two methods differ only in the DAO
    // statement they run.
    logger.debug(LP.BEGIN);
    
    try{
      
      Monitoring monitoring = new Monitoring();
      monitoring.setMonitoringId(monitoringId);
      monitoring.setUpdatedDate(DateUtil.getCurrDate("yyyyMMddHHmmss"));
      
      MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
      monitoringDao.updateUpdatedDate(monitoring);      
    
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    } 
    logger.debug(LP.END);
  }
  
  /**
   * 방문자 웹푸쉬 거절/수신 여부 설정
   * 
   * @param monitoringId
   * @param webpushAcceptFlag
   */
  public void updateWebpushAccpetFlag(String monitoringId, String webpushAcceptFlag) {
    // Stores the visitor's webpush accept flag exactly as passed, with no check of its value, and
    // refreshes updatedDate on the same row.
    logger.debug(LP.BEGIN);
    
    try{
      
      Monitoring monitoring = new Monitoring();
      monitoring.setMonitoringId(monitoringId);
      monitoring.setWebpushAcceptFlag(webpushAcceptFlag);
      monitoring.setUpdatedDate(DateUtil.getCurrDate("yyyyMMddHHmmss"));
      
      MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
      monitoringDao.updateWebpushAccpetFlag(monitoring);      
    
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    } 
    logger.debug(LP.END);
  }
  
  /**
   * 웹푸쉬 읽음 확인
   * 
   * @param webpushHistoryId
   * @param readStatus
   */
  public void updateWebpushReadStatusByPK(String webpushHistoryId, String readStatus) {
    logger.debug(LP.BEGIN);
    
    try{
      
      WebpushHistory webpushHistory = new WebpushHistory();
      // The history id arrives as text. A non-numeric value throws NumberFormatException, which is
      // logged by the catch, and nothing is updated.
      webpushHistory.setWebpushHistoryId(Integer.parseInt(webpushHistoryId));
      webpushHistory.setReadStatus(readStatus);
      webpushHistory.setUpdatedDate(DateUtil.getCurrDate("yyyyMMddHHmmss"));
      
      WebpushHistoryDaoImpl webpushHistoryDao = new WebpushHistoryDaoImpl();
      webpushHistoryDao.updateReadStatusByPK(webpushHistory);      
    
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    } 
    logger.debug(LP.END);
  }
  
  /**
   * 자동광고 읽음 확인
   * 
   * @param autoAdHistoryId
   * @param readStatus
   */
  public void updateAutoAdReadStatusByPK(String autoAdHistoryId, String readStatus) {
    logger.debug(LP.BEGIN);
    
    try{
      
      AutoAdHistory autoAdHistory = new AutoAdHistory();
      // Same parsing rule as the webpush method: a non-numeric id skips the update and is only
      // logged.
      autoAdHistory.setAutoAdHistoryId(Integer.parseInt(autoAdHistoryId));
      autoAdHistory.setReadStatus(readStatus);
      autoAdHistory.setUpdatedDate(DateUtil.getCurrDate("yyyyMMddHHmmss"));
      
      AutoAdHistoryDaoImpl autoAdHistoryDao = new AutoAdHistoryDaoImpl();
      autoAdHistoryDao.updateReadStatusByPK(autoAdHistory);      
    
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    } 
    logger.debug(LP.END);
  }

  /**
   * Chat 테이블의 Flag 값을 변경한다.
   * 
   * @param	chatId
   * @param	chatFlag
   * @return	int
   */
  public int updateChatFlag(String chatId, String chatFlag) {
  	// Returns the DAO's update result, or -100 when an exception occurs, so callers can tell a
  	// failed call from an update that matched no rows.
  	logger.debug(LP.BEGIN);
  	
    int iResult = 0;
    // getCurrDateTimeStamp is used here instead of the yyyyMMddHHmmss pattern used for monitoring
    // rows. End date and updated date get the same value.
    String strUpdatedDate = DateUtil.getCurrDateTimeStamp();
    
    try{
      
    	Chat chat = new Chat();
    	chat.setChatId(chatId);
    	chat.setChatFlag(chatFlag);
    	chat.setChatEndDate(strUpdatedDate);
    	chat.setUpdatedDate(strUpdatedDate);
      
    	ChatDaoImpl chatDao = new ChatDaoImpl();
      iResult = chatDao.updateChatFlag(chat);
      
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
      iResult =  -100;
    }	
  	logger.debug(LP.END);
  	
  	return iResult; 
  }

  /**
   * url 패턴에 맞는 대상 페이지가 부합되는 MonitoringPage를 선별한다.
   * 
   * @param domainId
   * @param url
   * @return MonitoringPage
   */
  public MonitoringPage selectMonitoringPageByUrl(String domainId, String url) {
  	logger.debug(LP.BEGIN);
  	
    // Starts as a probe that holds domain and url. If the DAO throws, this probe, not null, is
    // what the caller receives.
    MonitoringPage monitoringPage = new MonitoringPage();
    
    try{
    	monitoringPage.setDomainId(domainId);
    	monitoringPage.setUrl(url);
      
      MonitoringPageDaoImpl monitoringPageDao = new MonitoringPageDaoImpl();
      // On success the DAO result replaces the probe, so which page matches the URL is decided by
      // the DAO query.
      monitoringPage = monitoringPageDao.selectMonitoringPageByUrl(monitoringPage);
      
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	
  	return monitoringPage; 
  }

  /**
   * Monitoring 대상페이지 목록을 반환
   * 
   * @return List
   */
  public List selectMonitoringPageAll() {
  	logger.debug(LP.BEGIN);
  	// Stays null when the DAO throws, so callers must handle a null list.
  	List listMonitoringPage = null;
    try{
      MonitoringPageDaoImpl monitoringPageDao = new MonitoringPageDaoImpl();
      listMonitoringPage = monitoringPageDao.selectMonitoringPageAll();

    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	return listMonitoringPage; 
  }

  /**
   * Monitoring 테이블의 레코드를 가져오는 메소드
   * 
   * @param	monitoringId
   * @return Monitoring
   */
  public Monitoring selectMonitoringByPK(String monitoringId) {
  	logger.debug(LP.BEGIN);
  	
    // An empty Monitoring is returned when the DAO throws. Otherwise the DAO's result is returned
    // as it is.
    Monitoring monitoring = new Monitoring();
    
    try{
      
      MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
      monitoring = monitoringDao.selectByPK(monitoringId);
      
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	
  	return monitoring; 
  }

  /**
   * MonitoringId에 해당하는 가장 최근의 PageNavigation 레코드를 반환
   * 
   * @param monitoringId
   * @return PageNavigation
   */
  public PageNavigation selectPageNavigationByMonitoringId(String monitoringId) {
  	logger.debug(LP.BEGIN);
  	
    // An empty PageNavigation is returned when the lookup throws. Otherwise the DAO decides which
    // record counts as the latest.
    PageNavigation pageNavigation = new PageNavigation();
    
    try{
      PageNavigationDaoImpl pageNavigationDao = new PageNavigationDaoImpl();
      pageNavigation = pageNavigationDao.selectPageNavigationByMonitoringId(monitoringId);
      
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	
  	return pageNavigation; 
  }

  /**
   * 가장 최근의 WebpushHistory 레코드를 반환
   * 
   * @param monitoringId
   * @param readStatus
   * @return WebpushHistory
   */
  public WebpushHistory selectWebpushByMonitoringIdReadStatus(String monitoringId, String readStatus) {
  	logger.debug(LP.BEGIN);
  	
  	// Probe holding the monitoring id and read status. If the DAO throws, the caller gets this
  	// probe back.
  	WebpushHistory webpushHistory = new WebpushHistory();
    
    try{
    	webpushHistory.setMonitoringId(monitoringId);
    	webpushHistory.setReadStatus(readStatus);
      
    	WebpushHistoryDaoImpl webpushHistoryDao = new WebpushHistoryDaoImpl();
      webpushHistory = webpushHistoryDao.selectByMonitoringIdReadStatus(webpushHistory);
      
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	
  	return webpushHistory;
  }

  /**
   * 
   * @param monitoringId
   * @param readStatus
   * @return AutoAdHistory
   */
  public AutoAdHistory selectAutoAdByMonitoringIdReadStatus(String monitoringId, String readStatus) {
  	logger.debug(LP.BEGIN);
  	
  	// Same probe pattern as the webpush lookup: on an exception the caller gets an object that
  	// holds only the monitoring id and read status.
  	AutoAdHistory autoAdHistory = new AutoAdHistory();
    
    try{
    	autoAdHistory.setMonitoringId(monitoringId);
    	autoAdHistory.setReadStatus(readStatus);
      
    	AutoAdHistoryDaoImpl autoAdHistoryDao = new AutoAdHistoryDaoImpl();
    	autoAdHistory = autoAdHistoryDao.selectByMonitoringIdReadStatus(autoAdHistory);
      
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	
  	return autoAdHistory;
  }

  /**
   * MonitoringId 에 해당되는 채팅 요청 Chat Record를 반환
   * 
   * @param monitoringId
   * @return Chat
   */
  public Chat selectChatRequestByMonitoringId(String monitoringId) {
  	logger.debug(LP.BEGIN);
  	
    Chat chat = new Chat();
    
    try{
      // The id is set on the chat, but the DAO is given the plain id string. The object only
      // matters as the fallback returned when the DAO throws.
      chat.setMonitoringId(monitoringId);
      ChatDaoImpl chatDao = new ChatDaoImpl();
      chat = chatDao.selectChatRequestByMonitoringId(monitoringId);

    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	
  	return chat; 
  }

  /**
   * MonitoringId 에 해당되는 활성 Chat Record를 반환
   * 
   * @param monitoringId
   * @return Chat
   */
  public Chat selectActiveChatByMonitoringId(String monitoringId) {
  	logger.debug(LP.BEGIN);
  	
    Chat chat = new Chat();
    
    try{
      chat.setMonitoringId(monitoringId);
      ChatDaoImpl chatDao = new ChatDaoImpl();
      // This DAO call takes the chat object itself, so the active-chat query is driven by the
      // monitoring id set on it.
      chat = chatDao.selectActiveChatByMonitoringId(chat);

    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	
  	return chat; 
  }

  /**
   * MonitoringId 에 해당되는 Chat Record를 반환
   * 
   * @param monitoringId
   * @return Chat
   */
  public Chat selectOutboundChatByMonitoringId(String monitoringId) {
  	logger.debug(LP.BEGIN);
  	
    Chat chat = new Chat();
    
    try{
      chat.setMonitoringId(monitoringId);
      // Narrows the lookup to chats of type "SVCHO" with flag "CHATING" for this visit.
      chat.setChatType("SVCHO");
      chat.setChatFlag("CHATING");
      ChatDaoImpl chatDao = new ChatDaoImpl();
      chat = chatDao.selectChatByMonitoringId(chat);

    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	
  	return chat; 
  }

  /**
   * AutoAdHisotryId 로 ChatImage Record 반환
   * 
   * @param autoAdHistoryId
   * @return ChatImage
   */
  public ChatImage selectByAutoAdHistoryId(String autoAdHistoryId) {
  	logger.debug(LP.BEGIN);
  	
    ChatImage chatImage = new ChatImage();
    
    try{
      ChatImageDaoImpl chatImageyDao = new ChatImageDaoImpl();
      // The history id is passed to the DAO as text. On an exception an empty ChatImage is
      // returned.
      chatImage = chatImageyDao.selectByAutoAdHistoryId(autoAdHistoryId);

    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	
  	return chatImage; 
  }

  /**
   * MonitoringId 로 ChatImageFile 목록 반환
   * 
   * @param monitoringId
   * @return List
   */
  public List selectChatImageFileByMonitoringId(String monitoringId) {
  	logger.debug(LP.BEGIN);
  	
    // Stays null when the DAO throws.
    List listChatImageFile = null;
    
    try{
      ChatImageFileDaoImpl chatImageFileDao = new ChatImageFileDaoImpl();
      listChatImageFile = chatImageFileDao.selectByMonitoringId(monitoringId);

    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  	
  	return listChatImageFile; 
  }
  
  /**
   * MonitoringId에 해당하는 레코드 ChatFlag = INITIAL로 업데이트
   * 
   * @param monitoringId
   */
  public void updateChatAccept(String monitoringId) {
  	logger.debug(LP.BEGIN);
  	
    // The timestamp is taken before the try so it is ready when the update object is built.
    String strUpdatedDate = DateUtil.getCurrDateTimeStamp();
    Chat chat = new Chat();
    
    try{
    	chat.setMonitoringId(monitoringId);
    	// Sets the chat for this monitoring id to "INITIAL" without setting an end date, while the
    	// refuse path below also records one.
    	chat.setChatFlag("INITIAL");
    	chat.setUpdatedDate(strUpdatedDate);
      
      ChatDaoImpl chatDao = new ChatDaoImpl();
      chatDao.updateChatAccept(chat);
      
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  }

  /**
   * MonitoringId에 해당하는 ChatFlag = OREJECT로 업데이트
   * 
   * @param monitoringId
   */
  public void updateChatRefuse(String monitoringId) {
  	logger.debug(LP.BEGIN);
  	
    String strUpdatedDate = DateUtil.getCurrDateTimeStamp();
    // The DAO is created outside the try, so only errors from the update itself are caught and
    // logged.
    ChatDaoImpl chatDao = new ChatDaoImpl();
    
    try{
      Chat chatUpdate = new Chat();
      
      chatUpdate.setMonitoringId(monitoringId);
      // A refused chat is marked "OREJECT", and its end date and updated date are set to the same
      // timestamp.
      chatUpdate.setChatFlag("OREJECT");
      chatUpdate.setChatEndDate(strUpdatedDate);
      chatUpdate.setUpdatedDate(strUpdatedDate);
      
      chatDao.updateChatRefuse(chatUpdate);
      
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }
  	logger.debug(LP.END);
  }	

  /**
   * 대화창이 처음으로 오픈된 시간을 업데이트한다.
   * 
   * @param monitoringId
   */
  public void updateChatImageOpenDate(String monitoringId) {
  	logger.debug(LP.BEGIN);
  	
    String strUpdatedDate = DateUtil.getCurrDateTimeStamp();
    Chat chat = new Chat();
    
    try{
    	chat.setMonitoringId(monitoringId);
    	// Only the monitoring id and a timestamp are supplied, so which date column gets it, and
    	// under what condition, is decided by the DAO statement.
    	chat.setUpdatedDate(strUpdatedDate);
      
      ChatDaoImpl chatDao = new ChatDaoImpl();
      chatDao.updateChatImageOpenDate(chat);
      
    }catch(Exception e){
      logger.error(LP.EXCEPTION, e);
    }	
  	logger.debug(LP.END);
  }

  /**
   * 이미지 파일을 읽어서 바이트 배열로 반환한다.
   * 
   * @param	strImageName
   * @return byte[]
   * @throws FileIOException
   * @throws IOException
   */
  public byte[] readImage(String strImageName) throws FileIOException, IOException {
  	// Reads an image from the images folder under DIR_MONITOR. File errors and a name that
  	// resolves outside that folder are thrown to the caller instead of being logged.
  	logger.debug(LP.BEGIN);
  	
    String strTemp = new String();
    strTemp = DIR_MONITOR;
    strTemp += "/images/";
    strTemp += strImageName;
    
    String strImgPath = strTemp;

    // Both paths are made canonical, so "..", "." and symbolic links are resolved before
    // comparing.
    File imageDir = new File(DIR_MONITOR + "/images/").getCanonicalFile();
    File imageFile = new File(strImgPath).getCanonicalFile();
    // The separator added to the prefix makes a sibling folder such as "images2" fail the test,
    // and rejects the images folder itself. For example, "../x.png" resolves to DIR_MONITOR/x.png,
    // which is outside images, so FileNotFoundException is thrown.
    if (!imageFile.getPath().startsWith(imageDir.getPath() + File.separator)) {
      throw new FileNotFoundException(strImageName);
    }

    // The file is read through the path built above, which has just passed the canonical-path
    // test.
    return FileUtil.readFileToByteArray(strImgPath);
  }
  
  /**
   * 채팅 이미지 파일을 읽어서 바이트 배열로 반환한다.
   * 
   * @param strImageName
   * @return byte[]
   * @throws FileIOException
   * @throws IOException
   */
  public byte[] readImageChat(String strImageName) throws FileIOException, IOException {
  	logger.debug(LP.BEGIN);

    // The argument is used as the complete file path, with no base folder joined and no folder
    // check as in readImage.
    return FileUtil.readFileToByteArray(strImageName);
  }
  
  /**
   * 채팅 이미지 파일을 Remote 에서 읽어드린다.
   * 
   * @param strImageName
   * @return byte[]
   */
  public byte[] readImageChatFromRemote(String strImageName) {
  	// Downloads an image from the attachment endpoint with a fixed pathname prefix. It returns the
  	// bytes for an HTTP 200 reply and null for any other status or IO error.
  	logger.debug(LP.BEGIN);
  	
    byte[] img = (byte[]) null;
    
  	HttpURLConnection connect = null;
  	ByteArrayOutputStream baos = null;
  	
    try {
    	// The image name is appended to the query string without URL encoding, so it has to be
    	// valid in a URL as it is.
    	String strImageDownUrl = URL_WEBAPPS + ATTACH_DOWNLOAD_URL + "?useMime=Y&pathname=/attach/chat/env" + "/" + strImageName;
    	connect = (HttpURLConnection) new URL(strImageDownUrl).openConnection();
      InputStream in = null;
      
      try {
        // getResponseCode sends the request. A status other than 200 is logged, and img stays
        // null.
        int response = connect.getResponseCode();
        
        if (response == HttpURLConnection.HTTP_OK) {
          in = connect.getInputStream();
          baos = new ByteArrayOutputStream();
          
          byte buf[] = new byte[2048];
          
          int rbyte;
          // Copies the body in 2048-byte chunks until read returns -1 at end of stream. A buffer
          // of this size never makes read return 0 before the end.
          while ((rbyte = in.read(buf, 0, buf.length)) > 0) {
          	baos.write(buf, 0, rbyte);
          }
          img = baos.toByteArray();
          baos.close();
        } else {
          logger.error("HttpURLConnection Response Error ");
        }
      } finally {
        // Nested finally blocks make sure disconnect runs even when closing the stream throws.
        try {
          if (in != null) {
            in.close();
          }
        } finally {
          connect.disconnect();
        }
      }
    } catch (FileNotFoundException e) {
      logger.error(LP.EXCEPTION, e);
    } catch (IOException e1) {
      logger.error(LP.EXCEPTION, e1);
    }

  	logger.debug(LP.END);
    
    return img;
  }

  /**
   * 채팅 이미지 파일을 Remote 에서 읽어드린다.
   * 
   * @param strPath
   * @param strImageName
   * @return byte[]
   */
  public byte[] readImageChatFromRemote(String strPath, String strImageName) {
  	// Same download as the one-argument overload, except the caller chooses the pathname prefix
  	// instead of the fixed attachment folder.
  	logger.debug(LP.BEGIN);
  	
    byte[] img = (byte[]) null;
    
  	HttpURLConnection connect = null;
  	ByteArrayOutputStream baos = null;
  	
    try {
    	// Path and name are joined with "/" and appended to the query string without encoding.
    	String strImageDownUrl = URL_WEBAPPS + ATTACH_DOWNLOAD_URL + "?useMime=Y&pathname="+strPath+"/" + strImageName;
    	connect = (HttpURLConnection) new URL(strImageDownUrl).openConnection();
      InputStream in = null;
      
      try {
        int response = connect.getResponseCode();
        
        if (response == HttpURLConnection.HTTP_OK) {
          in = connect.getInputStream();
          baos = new ByteArrayOutputStream();
          
          byte buf[] = new byte[2048];
          
          int rbyte;
          while ((rbyte = in.read(buf, 0, buf.length)) > 0) {
          	baos.write(buf, 0, rbyte);
          }
          img = baos.toByteArray();
          baos.close();
        } else {
          logger.error("HttpURLConnection Response Error ");
        }
      } finally {
        try {
          if (in != null) {
            in.close();
          }
        } finally {
          connect.disconnect();
        }
      }
    } catch (FileNotFoundException e) {
      logger.error(LP.EXCEPTION, e);
    } catch (IOException e1) {
      logger.error(LP.EXCEPTION, e1);
    }	

  	logger.debug(LP.END);
    
    return img;
  }
  
  /**
   * 방문자가 이전에 유입된 Path를 계산한다.
   * 
   * @param strInputPath
   * @return String
   */
  protected String inputPath(String strInputPath){
    
    if (strInputPath.length() == 0 || (strInputPath.indexOf("http://") < 0 && strInputPath.indexOf("https://") < 0)) {
      return strInputPath;
    }
    
    // mail
    if (strInputPath.indexOf("mail.yahoo") > 0) {
      strInputPath = "Yahoo Mail";
    } else if (strInputPath.indexOf("empal.empas") > 0 || strInputPath.indexOf("mail.empas") > 0) {
      strInputPath = "Empas Mail";
    } else if (strInputPath.indexOf("mail.freechal") > 0) {
      strInputPath = "Freechal Mail";
    } else if (strInputPath.indexOf("hotmail.com") > 0 || strInputPath.indexOf("/cgi-bin/linkrd") > 0) {
      strInputPath = "Hot Mail";
    } else if (strInputPath.indexOf("hanmail.net") > 0 || strInputPath.indexOf("mail.daum") > 0) {
      strInputPath = "Daum Mail";
    } else if (strInputPath.indexOf("daum.net") > 0 && strInputPath.indexOf("/Mail-bin") > 0) {
      strInputPath = "Daum Mail";
    } else if (strInputPath.indexOf("mail.dreamwiz") > 0) {
      strInputPath = "Dreamwiz Mail";
    } else if (strInputPath.indexOf("mail.korea") > 0) {
      strInputPath = "Korea.Com Mail";
    } else if (strInputPath.indexOf("/mail") > 0 && strInputPath.indexOf("paran") > 0) {
      strInputPath = "Paran Mail";
    } else if (strInputPath.indexOf("mail.naver") > 0) {
      strInputPath = "Naver Mail";
    } else if (strInputPath.indexOf("netian") > 0 && strInputPath.indexOf("/mail") > 0) {
      strInputPath = "Netian Mail";
    } else if (strInputPath.indexOf("mail.nate") > 0) {
      strInputPath = "Nate Mail";
    } else if (strInputPath.indexOf("mail.chol") > 0) {
      strInputPath = "Cholian Mail";
    } else if (strInputPath.indexOf("/mail") > 0 || strInputPath.indexOf("mailbox") > 0 || strInputPath.indexOf("mbox") > 0) {
      strInputPath = "Etc Mail";
      
      // search engine
    } else if (strInputPath.indexOf("google.co.kr") > 0) {
      strInputPath = "Google";
    } else if (strInputPath.indexOf("yahoo.co.kr") > 0 || strInputPath.indexOf("yahoo.com") > 0) {
      strInputPath = "Yahoo";
    } else if (strInputPath.indexOf("lycos.co.kr") > 0) {
      strInputPath = "Lycos";
    } else if (strInputPath.indexOf("naver.com") > 0) {
      strInputPath = "Naver";
    } else if (strInputPath.indexOf("empas.com") > 0) {
      strInputPath = "Empas";
    } else if (strInputPath.indexOf("chol.com") > 0) {
      strInputPath = "Cholian";
    } else if (strInputPath.indexOf("altavista.com") > 0) {
      strInputPath = "Altavista";
    } else if (strInputPath.indexOf("hotbot.co.kr") > 0) {
      strInputPath = "Hotbot";
    } else if (strInputPath.indexOf("paran.com") > 0) {
      strInputPath = "Paran";
    } else if (strInputPath.indexOf("overture.com") > 0) {
      strInputPath = "Overture";
    } else if (strInputPath.indexOf("daum.net") > 0) {
      strInputPath = "Daum";
    } else if (strInputPath.indexOf("freechal.com") > 0) {
      strInputPath = "Freechal";
    } else if (strInputPath.indexOf("hanafos.com") > 0) {
      strInputPath = "Hanafos";
    } else if (strInputPath.indexOf("msn.co.kr") > 0) {
      strInputPath = "Msn";
    } else if (strInputPath.indexOf("korea.com") > 0) {
      strInputPath = "Korea";
    } else if (strInputPath.indexOf("dreamwiz.com") > 0) {
      strInputPath = "Dreamwiz";
    } else if (strInputPath.indexOf("nate.com") > 0) {
      strInputPath = "Nate";
    } else if (strInputPath.indexOf("hajai.com") > 0) {
      strInputPath = "Hajai";
    } else if (strInputPath.indexOf("imbc.com") > 0) {
      strInputPath = "iMbc";
      
      // other search engine
    } else if (strInputPath.indexOf("http://search") >= 0 || strInputPath.indexOf("https://search") >= 0) {
      strInputPath = "Etc Search Engine";
    } else {
      strInputPath = "Etc.";
    }
    
    return strInputPath;
  }
  
  /**
   * 검색한 키워드를 찾아낸다.
   * 
   * @param strKeyName
   * @param strUrl
   * @return String
   */
  protected String searchKeyword(String strKeyName, String strUrl) {
    // Returns "" when the key is not found, so callers can test length without a null check.
    String strKeyword = "";
    // The key is matched as a plain substring anywhere in the URL, not only at a parameter
    // boundary. A match at index 0 is ignored by the test below.
    int iKeyIndex = strUrl.indexOf(strKeyName);
    
    if (iKeyIndex > 0) {
      int iStartIndex = strUrl.indexOf("=", iKeyIndex);
      int iEndIndex = strUrl.indexOf("&", iStartIndex);
      
      if (iEndIndex > 0) {
        strKeyword = strUrl.substring(iStartIndex + 1, iEndIndex);
      } else {
        strKeyword = strUrl.substring(iStartIndex + 1);
      }
      
      try {
        // Decoded as UTF-8. The catch only covers an unsupported charset, which UTF-8 never is.
        strKeyword = URLDecoder.decode(strKeyword, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        logger.error(LP.EXCEPTION, e);
      }
    }
    
    return strKeyword;
  }
  
  /**
   * <pre>
   * - Class 구분    : PSP
   * - 설      명    :고객 updated
   * </pre>
   * 
   * @param request
   * @return int
   */
  public int insertSystemSurvey(ParameterParser request, String monitoringId, String domainId, String nodeId, String userId) {
	  // Saves request parameters as system-survey answers for a visit and also updates the visit's
	  // customer fields. It returns 0 only when at least one answer was inserted. It returns -1
	  // when no system survey applies, when this visit already has answers for that survey, when
	  // no parameter matched, or on error.
	  logger.debug(LP.BEGIN);

	  int iResult = -1;
    try {
      // Looks up the survey of type "SYSTM" for service "SVCHT" in this domain and node, valid at
      // the current time.
      String strSurveyType = "SYSTM"; //시스템조사
      String strTargetId = monitoringId;
      String strUpdatedDate = DateUtil.getCurrDateTimeStamp();
      
      SurveySearchForm surveySearchForm = new SurveySearchForm();
      
      surveySearchForm.setDomainId(domainId);
      surveySearchForm.setNodeId(nodeId);
      surveySearchForm.setServiceType("SVCHT");
      surveySearchForm.setSurveyType(strSurveyType); // 시스템설문조사
      surveySearchForm.setCurrentDate(strUpdatedDate);
      
      SurveyDaoImpl surveyDao = new SurveyDaoImpl();
      SurveyForm surveyForm = null;
      Monitoring monitoring = new Monitoring();

      surveyForm = surveyDao.selectSurveyFormWithCondition(surveySearchForm);

      // 시스템 설문할 대상이 없는 경우
      if (surveyForm == null) {
        // With no applicable survey the method returns before touching the monitoring row, so
        // customer fields in the request are not saved either.
        logger.debug("Monitoring System Survey Not Exist.");
        return iResult;
      }
      String strSurveyId = surveyForm.getSurveyId();
      
      SurveyResponseDaoImpl surveyResponseDao = new SurveyResponseDaoImpl();
      // Existing answers are looked up by target id (the monitoring id), process sequence 0 and
      // survey id.
      List surveyResList = surveyResponseDao.selectSystemSurveyByTargetIdSurveyId(monitoringId, 0, strSurveyId);

      // 이미 시스템설문을 한 대상인 경우
      if (surveyResList.size() > 0) {
  	    logger.debug("Already Survey Monitoring System");
        return iResult;
      }
      String strItemIdValue = "";
      SurveyItemForm surveyItem = new SurveyItemForm();
      List listSurveyItem = surveyForm.getSurveyItemList();
      List listSurveyResponse = new ArrayList();
      
      
      String strRowIds = "";

      // 요청 파라미터에 값이 있는 설문항목으로 응답 목록 생성
      for (int i = 0; i < listSurveyItem.size(); i++) {
          // Each survey item names the request parameter it reads through its target field.
          int number = i + 1;
          SurveyResponse surveyResponse = new SurveyResponse();
          surveyItem = (SurveyItemForm)listSurveyItem.get(i);
          strItemIdValue = request.getParameter(surveyItem.getTargetField());
          // Only non-empty parameter values become answers. Each accepted item id is appended to
          // strRowIds followed by character code 30. For example, items I1 and I2 give "I1", code
          // 30, "I2", code 30, with a trailing separator.
          if (strItemIdValue != null && !strItemIdValue.equals("")) {
              // RowId
              strRowIds += surveyItem.getSurveyItemId() + (char)30;
              
              surveyResponse.setDomainId(domainId);
              surveyResponse.setTargetId(strTargetId);
              surveyResponse.setSurveyId(strSurveyId);
              surveyResponse.setSurveyItemId(surveyItem.getSurveyItemId());
              surveyResponse.setResponseValue(strItemIdValue);
              surveyResponse.setResponderId(userId);
              surveyResponse.setCreatedDate(strUpdatedDate);
              listSurveyResponse.add(surveyResponse);
          }
      }
      // 요청에 고객정보가 있으면 모니터링 고객정보 UPDATE
      if (updateMappingInfo(request, monitoring) > 0 ) {
    	  //암호화
    	  resolveEncrypt(monitoring, domainId);
    	  
	      MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
	      // The id and date are set after encryption and just before the update, so only the
	      // customer fields pass through resolveEncrypt.
	      monitoring.setMonitoringId(monitoringId);
	      monitoring.setUpdatedDate(strUpdatedDate);
	      monitoringDao.updateMonitoringCustomerInfo(monitoring);
      }
      
      /**
       * 매핑 테이블 정보를 업데이트한다.
       */
      if(listSurveyResponse.size() > 0){
        surveyResponseDao.insertMonitoringSystemSurvey(listSurveyResponse);
      	// After the insert, every answer stored for this visit is reloaded and passed to the
      	// mapping step, not only the ones just inserted.
      	listSurveyResponse =  surveyResponseDao.selectSurveyByMonitoringId(monitoringId);
      	
        if (!strRowIds.equals("")) {
          IdListForm idListForm = new IdListForm();
          idListForm.setRowIds(strRowIds);
          idListForm.setUpdatedBy(userId);
          idListForm.setUpdatedDate(strUpdatedDate);
	        // SurveyService.insertCodeAndMapping receives the separated item ids, the full answer
	        // list and the monitoring id.
	        SurveyService surveyService = new SurveyService();
	        surveyService.insertCodeAndMapping(idListForm, listSurveyResponse, monitoringId);
        }

    	logger.info("SurveyResponse Success");
      
    	// 0 is set only after the insert and mapping steps have run without throwing.
    	iResult = 0;
        
      }else{
      	logger.info("SurveyResponse Not Exist");
      }
      
    } catch (Exception e) {
    	logger.debug(e.getMessage());
      logger.error(LP.EXCEPTION, e);
    }

	  logger.debug(LP.END);

    return iResult;
  }

  /**
   * <pre>
   * - Class 구분    : PSP
   * - 설      명   																	:고객 updated
   * </pre>
   * @param monitoringId
   * @param domainId
   * @param nodeId
   * @param userId
   * @param cusomerDBValues
   */
  public void insertSystemSurvey(String monitoringId, String domainId, String nodeId, String userId, String[] cusomerDBValues) {
    // Saves values from the external customer interface as system-survey answers, matching values
    // to survey items by position. Unlike the request-based overload, it does not stop when
    // answers already exist. It skips already-answered items one by one and returns nothing.
    logger.debug(LP.BEGIN);
    
    try {
      String strSurveyType = "SYSTM"; //시스템조사
      String strTargetId = monitoringId;
      String strUpdatedDate = DateUtil.getCurrDateTimeStamp();

      SurveySearchForm surveySearchForm = new SurveySearchForm();
      
      surveySearchForm.setDomainId(domainId);
      surveySearchForm.setNodeId(nodeId);
      surveySearchForm.setServiceType("SVCHT");
      surveySearchForm.setSurveyType(strSurveyType); // 시스템설문조사
      surveySearchForm.setCurrentDate(strUpdatedDate);
      
      SurveyDaoImpl surveyDao = new SurveyDaoImpl();
      SurveyForm surveyForm = null;

      surveyForm = surveyDao.selectSurveyFormWithCondition(surveySearchForm);

      // 시스템 설문할 대상이 없는 경우
      if (surveyForm == null) {
        return;
      }
      String strSurveyId = surveyForm.getSurveyId();
      
      SurveyResponseDaoImpl surveyResponseDao = new SurveyResponseDaoImpl();
      // Existing answers for this visit and survey are loaded once and checked for each item
      // below.
      List surveyResList = surveyResponseDao.selectSystemSurveyByTargetIdSurveyId(monitoringId, 0, strSurveyId);

      String strItemIdValue = "";
      SurveyItemForm surveyItem = new SurveyItemForm();
      List listSurveyItem = surveyForm.getSurveyItemList();
      List listSurveyResponse = new ArrayList();

      MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
      ChatOptionDaoImpl chatOptionDao = new ChatOptionDaoImpl() ;
      
      // iCustom indexes cusomerDBValues and advances only when a value is used, so answered items
      // do not use up values.
      int iCustom = 0;
      boolean bFlag = true;
      
      String strRowIds = "";
      
      for (int i = 0; i < listSurveyItem.size(); i++) {
        bFlag = true;
        SurveyResponse surveyResponse = new SurveyResponse();
        SurveyResponse surveyResponseDB = new SurveyResponse();
        surveyItem = (SurveyItemForm)listSurveyItem.get(i);

        // An item counts as already answered when any stored answer has the same survey item id.
        // It is then skipped.
        for(int j = 0; j < surveyResList.size(); j++){
          surveyResponseDB = (SurveyResponse)surveyResList.get(j);
          if(surveyItem.getSurveyItemId().equals(surveyResponseDB.getSurveyItemId())){
            logger.info("이미 DB에 시스템설문이 들어가 있습니다. " + surveyItem.getSurveyItemId() + " , " + surveyResponseDB.getSurveyItemId());
            bFlag = false;
            break;
          }
        }
        
        // Example: items A, B, C with A already stored and values {v0, v1}: B gets v0 and C gets
        // v1. With fewer values than open items, the later items are left unanswered, and extra
        // values are ignored. Empty strings are stored as given.
        if(bFlag && iCustom < cusomerDBValues.length){
        	strItemIdValue = cusomerDBValues[iCustom];
          logger.info("surveyItem.getSurveyItemId() : cusomerDBValues :" + surveyItem.getSurveyItemId() + ", " + strItemIdValue);

          // RowId
          strRowIds += surveyItem.getSurveyItemId() + (char)30;
          
          surveyResponse.setDomainId(domainId);
          surveyResponse.setTargetId(strTargetId);
          surveyResponse.setSurveyId(strSurveyId);
          surveyResponse.setSurveyItemId(surveyItem.getSurveyItemId());
          surveyResponse.setResponseValue(strItemIdValue);
          surveyResponse.setResponderId(userId);
          surveyResponse.setCreatedDate(strUpdatedDate);
          listSurveyResponse.add(surveyResponse);
          iCustom++;
        }
      }
      
      
      /**
       * 매핑 테이블 정보를 업데이트한다.
       */
      if(listSurveyResponse.size() > 0){
        surveyResponseDao.insertMonitoringSystemSurvey(listSurveyResponse);
      	// The stored answers are reloaded before mapping, so the mapping step sees every answer
      	// for the visit.
      	listSurveyResponse =  surveyResponseDao.selectSurveyByMonitoringId(monitoringId);
          
        IdListForm idListForm = new IdListForm();
        idListForm.setRowIds(strRowIds);
        idListForm.setUpdatedBy(userId);
        idListForm.setUpdatedDate(strUpdatedDate);

        SurveyService surveyService = new SurveyService();
        surveyService.insertCodeAndMapping(idListForm, listSurveyResponse, monitoringId);

      	logger.info("SurveyResponse Success");
        
      }else{
      	logger.info("SurveyResponse Not Exist");
      }
      
    } catch (Exception e) {
     logger.debug(e.getMessage());
     logger.error(LP.EXCEPTION, e);
    }

    logger.debug(LP.END);
  }

  /**
   * <pre>
   * - Class 구분    : PSP
   * - 설      명    : 고객필드 맵핑임 
   * </pre>
   *
   * @param request
   * @param monitoring Monitoring
   * @return int
   */
  protected int updateMappingInfo(ParameterParser request, Monitoring monitoring) {
    
	  // Copies each customer_* request parameter that is present onto the monitoring object and
	  // returns how many were found, from 0 to 5. A parameter that is present but empty still
	  // counts. For example, sending only customer_name and customer_tel returns 2.
	  int iResult = 0;
    try {
      /**
       * 매핑필드인 고객 ID 값
       * 매핑필드인 고객 EMAIL 값
       * 매핑필드인 고객 NAME 값
       * 매핑필드인 고객 전화번호 값
       * 매핑필드인 고객 번호 값
       */
      if (request.getParameter("customer_id") != null) {
        monitoring.setCustomerId(request.getParameter("customer_id"));
        iResult++;
      }
      if (request.getParameter("customer_email") != null) {
        monitoring.setCustomerEmail(request.getParameter("customer_email"));
        iResult++;
      }
      if (request.getParameter("customer_name") != null) {
        monitoring.setCustomerName(request.getParameter("customer_name"));
        iResult++;
      }
      if (request.getParameter("customer_tel") != null) {
        monitoring.setCustomerTel(request.getParameter("customer_tel"));
        iResult++;
      }
      if (request.getParameter("customer_no") != null) {
        monitoring.setCustomerNo(request.getParameter("customer_no"));
        iResult++;
      }
    } catch (Exception e) {
         logger.error(LP.EXCEPTION, e);
    }
    return iResult;  
  }
  
  /**
   * <pre>
   * - 메소드 구분   : PSP
   * - 설      명       : 암호화 
   * </pre>
   *
   * @param  objForm
   * @param  strDomainId domain of the visit: its field list decides, as when the fields are decrypted
   * @return Object
   */
  protected Object resolveEncrypt(Object objForm, String strDomainId) {
  	//객체확인
  	Object retObjForm = objForm;
  	// Changes the given object in place and returns that same object. Objects other than Chat or
  	// Monitoring are returned untouched.
  	CryptManagerChatImpl cryptManagerChat = new CryptManagerChatImpl();
  	if(objForm instanceof Chat){
  		Chat chat = (Chat) retObjForm;
  		// A Chat is encrypted under its own domain id, and strDomainId is ignored in this branch.
  		chat.setCustomerId(cryptManagerChat.resolveEncrypt(chat.getDomainId(), "CUSTOMER_ID", chat.getCustomerId()));
  		chat.setCustomerName(cryptManagerChat.resolveEncrypt(chat.getDomainId(), "CUSTOMER_NAME", chat.getCustomerName()));
  		chat.setCustomerEmail(cryptManagerChat.resolveEncrypt(chat.getDomainId(), "CUSTOMER_MAIL", chat.getCustomerEmail()));
  		chat.setCustomerNo(cryptManagerChat.resolveEncrypt(chat.getDomainId(), "CUSTOMER_NO", chat.getCustomerNo()));
  		chat.setCustomerTel(cryptManagerChat.resolveEncrypt(chat.getDomainId(), "CUSTOMER_TEL", chat.getCustomerTel()));
  		return chat;
  	}else if(objForm instanceof Monitoring){
  		Monitoring monitoring = (Monitoring) retObjForm;
  		// A Monitoring carries no domain here, so the caller's strDomainId is used. Each field is
  		// passed with its key, and CryptManagerChatImpl returns the value to store.
  		monitoring.setCustomerId(cryptManagerChat.resolveEncrypt(strDomainId, "CUSTOMER_ID", monitoring.getCustomerId()));
  		monitoring.setCustomerName(cryptManagerChat.resolveEncrypt(strDomainId, "CUSTOMER_NAME", monitoring.getCustomerName()));
  		monitoring.setCustomerEmail(cryptManagerChat.resolveEncrypt(strDomainId, "CUSTOMER_MAIL", monitoring.getCustomerEmail()));
  		monitoring.setCustomerNo(cryptManagerChat.resolveEncrypt(strDomainId, "CUSTOMER_NO", monitoring.getCustomerNo()));
  		monitoring.setCustomerTel(cryptManagerChat.resolveEncrypt(strDomainId, "CUSTOMER_TEL", monitoring.getCustomerTel()));
  		return monitoring;
  	}else return retObjForm;
  }
  
}
