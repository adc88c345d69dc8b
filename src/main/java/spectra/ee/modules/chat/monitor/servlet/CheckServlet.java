package spectra.ee.modules.chat.monitor.servlet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import spectra.base.BaseConfig;
import spectra.base.cache.ChatCacheManager;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.FileIOException;
import spectra.base.util.FileUtil;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.category.model.NodeExt;
import spectra.ee.commons.chat.model.AutoAdHistory;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.commons.chat.model.ChatImage;
import spectra.ee.commons.chat.model.ChatImageFile;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.commons.chat.model.MonitoringPage;
import spectra.ee.commons.chat.model.PageNavigation;
import spectra.ee.commons.chat.model.ReachPage;
import spectra.ee.commons.chat.model.ReachPageLog;
import spectra.ee.commons.chat.model.WebpushHistory;
import spectra.ee.commons.rule.model.RuleWhen;
import spectra.ee.modules.chat.ChatCommon;
import spectra.ee.modules.chat.ChatPublic;
import spectra.ee.modules.chat.chatserver.dao.IChatDao;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.service.SurveyService;
import spectra.ee.modules.chat.common.dao.INodeDao;
import spectra.ee.modules.chat.common.dao.ibatis.NodeDaoImpl;
import spectra.ee.modules.chat.common.service.ChatConfig;
import spectra.ee.modules.chat.common.service.CommonService;
import spectra.ee.modules.chat.monitor.dao.ibatis.ReachPageDaoImpl;
import spectra.ee.modules.chat.monitor.dao.ibatis.ReachPageLogDaoImpl;
import spectra.ee.modules.chat.monitor.dao.ibatis.RuleWhenDaoImpl;
import spectra.ee.modules.chat.monitor.service.MonitoringService;
import spectra.ee.modules.chat.util.ParameterParser;
import spectra.ee.modules.security.service.CryptManagerChatImpl;

/**
 * 모니터링 인입과 관련된 정보를 처리하는 서블릿 
 */
public class CheckServlet extends HttpServlet
{
  private static Logger         logger = Logger.getLoggerInstance(CheckServlet.class.getName());
  private static final String FQCN = CheckServlet.class.getName();

  /**
   * A value of 0 selects the able image in the send methods. Every other value, such as
   * IMAGE_FORWARD_EMAIL, selects the unable image.
   */
  public static final int IMAGE_CAN_ACCEPT = 0;

  // 상담 불가 이미지 유형
  public static final int IMAGE_FORWARD_EMAIL = 1;

  public static final String CUSTOMER_CHECK               = "customerCheck";
  public static final String MAKE_JS                      = "makeJs";
  public static final String CHAT_IMG                     = "chatImg";
  public static final String FORWARD_SURVEY               = "forwardSurvey";
  public static final String CHAT_ACCEPT                  = "chatAccept";
  public static final String CHAT_REFUSE                  = "chatRefuse";
  public static final String OPEN_CHAT_IMAGE              = "openChatImg";
  public static final String OPEN_AUTO_IMAGE              = "openAutoImg";
  public static final String CHECK_ACCOUNT_AVAILABLE      = "checkAccountAvailable";
  public static final String WEBPUSH                      = "webpush";
  public static final String WEBPUSH_CONFIRM              = "webpushConfirm";
  public static final String AUTO_AD_ACCEPT               = "autoAdAccept";
  public static final String AUTO_AD_CANCEL               = "autoAdCancel";
  public static final String AUTO_IMG                     = "autoImg";
  public static final String FORWARD_OFFCHAT_REQUEST      = "forwardOffchatRequest";
  /**
   * These three keys also serve as the request parameter names for the same values.
   */
  public static final String SESSION_DOMAIN_ID            = "domainId";
  public static final String SESSION_MONITORING_ID        = "monitoringId";
  public static final String SESSION_NODE_ID              = "nodeId";
  public static final String SESSION_NAVIGATOR            = "la_navigator";
  public static final String SESSION_WEBPUSH_HISTORY_ID   = "webpushHistoryId";
  /**
   * The backup keys hold the last accepted, rejected or cancelled history id, so the same one is
   * not offered again.
   */
  public static final String SESSION_WEBPUSH_HISTORY_ID_BACKUP = "backupWebpushHistoryId";
  public static final String SESSION_WEBPUSH_NEVER_SEE    = "webpushNeverSee";
  // 모니터링 세션 필터링을 위한 키
  public static final String SESSION_FILTER_FLAG          = "filterFlag";
  public static final String SESSION_AUTO_AD_HISTORY_ID   = "autoAdHistoryId";
  public static final String SESSION_AUTO_AD_HISTORY_ID_BACKUP   = "backupAutoAdHistoryId";

  public static final String NODE_INFO_LIST = "nodeInfoList";

  // 모니터링페이지 설정 시 선택된 페이지에 대한 키
  public static final String PAGE_ID                      = "pageId";
  
  /**
   * This is filled in init by readJSP, and it is null if the file could not be read.
   */
  private static String pushUrlConfirmJsp = "";
  public static final String DIR_MONITOR  =
      ChatConfig.getConfigValue("CHAT", "DIR_CHAT_WEBAPPS") + "/monitor";
  public static final String URL_CHAT_WEBAPPS = ChatConfig.getConfigValue(
    "CHAT", "URL_CHAT_WEBAPPS", "http://127.0.0.1:8080/enomix");
  public static final String FLAG_PAGE_DURATIONTIME = ChatConfig.getConfigValue(
	    "CHAT", "CHAT_FLAG_PAGE_DURATIONTIME", "Y");
  // 모니터링 페이지 유형 별로 이미지를 관리하기 위해 페이지 아이디별 이미지 정보를 Map 형태로 가지고 있음.
  private static volatile Map monitoringPageOnImageList = Collections.synchronizedMap(new HashMap());
  private static volatile Map monitoringPageOffImageList = Collections.synchronizedMap(new HashMap());
  
  // 각 도메인 별로 상담사 가용여부에 따른 이미지를 제공하기 위한 Map
  private static volatile Map onImageList = Collections.synchronizedMap(new HashMap());
  private static volatile Map offImageList = Collections.synchronizedMap(new HashMap());
  
  private MonitoringService     monitoringService   = new MonitoringService();
  private INodeDao nodeDao = NodeDaoImpl.getInstance();
  
  /**
   * This is a relative path, so callers prefix it with URL_CHAT_WEBAPPS.
   */
  private static final String OFFLINE_LINKPAGE = ChatConfig.getConfigValue("CHAT", "URL_CHAT_WEBCLIENT", "/webclient") +"/notAvailable.jsp?messageId=string107";
  private static final String OFFREQUEST_LINKPAGE = ChatConfig.getConfigValue("CHAT", "URL_CHAT_WEBCLIENT", "/webclient") +"/offChatRequest.jsp";

  // 고객 연동정보 DB 링크 사용 여부. Y면 연동 프로시저를 호출한다.
  private static final String CHAT_DB_LINK_USE_FLAG = ChatConfig.getConfigValue("CHAT", "CHAT_DB_LINK_USE_FLAG", "N");
  
  /**
   * This is captured when the servlet instance is created. makeJS compares against it so scripts
   * and domain images reload once per change.
   */
  private String startEnvDate = ChatConfig.getStatusValue("ENV_VALUE_LAST_UPDATE");

  /**
   * 서블릿을 초기화한다.
   */
  public void init(ServletConfig servletConfig) throws ServletException
  {
	super.init(servletConfig);

    // 서블릿에서 사용하는 JS를 읽어들인다.
    readJS();

    // 서블릿에서 사용하는 이미지를 읽어들인다.
    readChatImage();

    pushUrlConfirmJsp = readJSP();
    
    // 서블릿에서 사용하는 이미지를 읽어들인다. 모니터링 페이지 별 이미지 정보.
    readChatImageMonitoringPage();
  }

  /**
   * 도메인별 인바운드 가능/불가 이미지를 읽어온다.
   */
  public void readChatImage()
  {
    logger.debug(LP.BEGIN);
    byte[] imgOn;                      // 이미지 바이트
    byte[] imgOff;                      // 이미지 바이트
    Map newOnImageList = new HashMap();
    Map newOffImageList = new HashMap();
    try
    {
    	// 도메인 정보를 불러옴
    	CommonService commonService = new CommonService();
    	List domainList = commonService.selectValidNodeListByNodeType();
    	for(int iIndex=0; iIndex < domainList.size(); iIndex++)
    	{
    		Node node = (Node)domainList.get(iIndex);
    		String strDomainId = node.getNodeId();	// 도메인 아이디
    		
    		imgOn = null;
  		  	imgOff = null;
  		  	String strImageOnName = "";
  		  	String strImageOffName = "";
    		strImageOnName = ChatConfig.getEnvValue(strDomainId, "CHT_INBOUND_ABLE_IMAGE", "CHT_INBOUND_ABLE_IMAGE.gif");
    		strImageOffName = ChatConfig.getEnvValue(strDomainId, "CHT_INBOUND_UNABLE_IMAGE", "CHT_INBOUND_UNABLE_IMAGE.gif");
    		imgOn  = monitoringService.readImageChatFromRemote(strImageOnName);
    		newOnImageList.put(strDomainId, imgOn);
    		imgOff = monitoringService.readImageChatFromRemote(strImageOffName);
    		newOffImageList.put(strDomainId, imgOff);

    	}
    	onImageList = Collections.synchronizedMap(newOnImageList);
    	offImageList = Collections.synchronizedMap(newOffImageList);
    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
    } 
    logger.info("onImageList size : " + onImageList.size() + ", offImageList size : " + offImageList.size());
    logger.debug(LP.END);
  }
  
  /**
   * 모니터링 페이지 별 이미지 정보 변경 시 이미지 맵을 다시 불러오는 조회함수
   */
  public void readChatImageMonitoringPage()
  {
    logger.debug(LP.BEGIN);
    byte[] imgOn;
    byte[] imgOff;
    Map newPageOnImageList = new HashMap();
    Map newPageOffImageList = new HashMap();
    try
    {
    	MonitoringService monitoringService = new MonitoringService();
    	MonitoringPage monitoringPage = new MonitoringPage();
    	List listMonitoringPage = monitoringService.selectMonitoringPageAll();	// 모니터링 페이지 bean을 불러옴.
    	for(int i=0;i<listMonitoringPage.size();i++)
    	{
    		imgOn = null;
   		  	imgOff = null;
    		monitoringPage = null;
    		monitoringPage = (MonitoringPage)listMonitoringPage.get(i);
    		if(monitoringPage.getOnlineImagePath() != null && monitoringPage.getOnlineImagePath().length() > 0)
    		{
    			imgOn = monitoringService.readImageChatFromRemote("/attach/chat/chatimage", monitoringPage.getOnlineImagePath());
    			newPageOnImageList.put(monitoringPage.getPageId(), imgOn);
    		}
    		if(monitoringPage.getOfflineImagePath() != null && monitoringPage.getOfflineImagePath().length() > 0)
    		{
    			imgOff = monitoringService.readImageChatFromRemote("/attach/chat/chatimage", monitoringPage.getOfflineImagePath());
    			newPageOffImageList.put(monitoringPage.getPageId(), imgOff);
    		}
    	}
    	monitoringPageOnImageList = Collections.synchronizedMap(newPageOnImageList);
    	monitoringPageOffImageList = Collections.synchronizedMap(newPageOffImageList);
    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);

    } 
    logger.info("monitoringPageOnImageList size : " + monitoringPageOnImageList.size() + ", monitoringPageOffImageList size : " + monitoringPageOffImageList.size());
    logger.debug(LP.END);
  }
  /**
   * JS를 읽어들여 도메인별로 캐시에 담는다.
   */
  public void readJS()
  {
    logger.debug(LP.BEGIN);

    // basic.js파일을 변수에 할당
    ChatCacheManager cacheManager = null;
    cacheManager = ChatCacheManager.getInstance();
    Cache basicJsCache = cacheManager.getCache("BasicJsCache");

    String strPath = new StringBuilder(DIR_MONITOR).append("/js/basic.js").toString();
    String strBasicJs = "";

    try
    {
      //variable에 basic.js파일을 읽어들인다.
      strBasicJs = FileUtil.readFileToString(strPath);
      
      // 도메인 정보를 불러옴
      CommonService commonService = new CommonService();
      List domainList = commonService.selectValidNodeListByNodeType();
      for(int iIndex=0; iIndex < domainList.size(); iIndex++)
      {
    	  String durationTime = "";
    	  Node node = (Node)domainList.get(iIndex);
    	  String strDomainId = node.getNodeId();	// 도메인 아이디
    	  String strDomainBasicJs = strBasicJs;
    	  
          // 자동 아웃바운드 CHK_DURATION_TIME 값 가져오기
    	  String strOutboundUseType = ChatConfig.getEnvValue(strDomainId, "CHT_OUTBOUND_USE_TYPE", "USE_SYSTEM");
    	  // 시스템 설정인 경우에만 체크한다.
          if(strOutboundUseType.equals("USE_SYSTEM")) {
          	RuleWhenDaoImpl ruleWhenDao = new RuleWhenDaoImpl();
          	List ruleWhenList = ruleWhenDao.selectRuleWhenDurationTimeListByDomainId(strDomainId);
          	if (ruleWhenList.size() > 0) {
          		for(int j=0;j<ruleWhenList.size();j++) {
          			RuleWhen ruleWhen = (RuleWhen)ruleWhenList.get(j);
          			durationTime += (ruleWhen.getWhenValue())+",";
          		}
          	}
          }
          if (durationTime.equals("")) {
        	  durationTime = "null";
          } else {
        	  // Example: rule values 30 and 60 with the default maximum give "new
        	  // Array(30,60,1800)". With no rules, or when the outbound type is not USE_SYSTEM,
        	  // the placeholder becomes the JavaScript literal null.
        	  durationTime = "new Array("+durationTime + ChatConfig.getEnvValue(strDomainId, "CHT_MONITORING_MAX_REQUEST_TIME", "1800")+")";
          }

          // The placeholders contain no regex metacharacters, so each one matches literally. The
          // replacement values are passed unquoted, so replaceAll reads a $ or \ in a configured
          // value as a group reference or an escape.
          strDomainBasicJs = strDomainBasicJs.replaceAll("<%URL_CHAT_WEBAPPS%>", URL_CHAT_WEBAPPS);
          strDomainBasicJs = strDomainBasicJs.replaceAll("<%TIMER_MONITOR_REQUEST%>", ChatConfig.getEnvValue(strDomainId, "CHT_MONITORING_MAX_REQUEST_TIME", "1800"));
          strDomainBasicJs = strDomainBasicJs.replaceAll("<%TIMER_MONITOR_TERM%>", ChatConfig.getEnvValue(strDomainId, "CHT_MONITORING_PERIOD", "4"));
          strDomainBasicJs = strDomainBasicJs.replaceAll("<%FLAG_MONITOR%>", ChatConfig.getEnvValue(strDomainId, "CHT_MONITORING_USE_FLAG", "Y"));
          strDomainBasicJs = strDomainBasicJs.replaceAll("<%SPEED_OUTBOUND_IMG%>", ChatConfig.getEnvValue(strDomainId, "CHT_OUTBOUND_IMAGE_MOVE_TIME", "2"));
          strDomainBasicJs = strDomainBasicJs.replaceAll("<%MAX_FLASH_WIDTH%>", ChatConfig.getEnvValue(strDomainId, "CHT_OUTBOUND_FLASH_WIDTH", "250"));
          strDomainBasicJs = strDomainBasicJs.replaceAll("<%MAX_FLASH_HEIGHT%>", ChatConfig.getEnvValue(strDomainId, "CHT_OUTBOUND_FLASH_HEIGHT", "150"));
          strDomainBasicJs = strDomainBasicJs.replaceAll("<%CHT_OUTBOUND_USE_TYPE%>", ChatConfig.getEnvValue(strDomainId, "CHT_OUTBOUND_USE_TYPE", "USE_SYSTEM"));
          strDomainBasicJs = strDomainBasicJs.replaceAll("<%DOMAIN_ID%>", strDomainId);
          strDomainBasicJs = strDomainBasicJs.replaceAll("<%CHK_DURATION_TIME%>", durationTime);
          
          // 도메인에 따른 JS를 캐시에 담는다.
          basicJsCache.put(new Element(strDomainId, strDomainBasicJs));    	  
      }
    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);

    }
    logger.debug(LP.END);
  }

  /**
   * JSP페이지를 읽어들인다.
   * @return JSP 페이지, 읽지 못하면 null
   */
  protected String readJSP()
  {
    logger.debug(LP.BEGIN);

    String strJspFile = new String();
    strJspFile = new StringBuilder(DIR_MONITOR).append("/pushpage/confirm.jsp").toString();
    try
    {
      // 웹 푸쉬 확인 JSP 파일을 읽어들인다.
      return FileUtil.readFileToString(strJspFile, "UTF-8");
    }
    catch (FileIOException e)
    {
        logger.error(LP.EXCEPTION, e);
    }
    catch (UnsupportedEncodingException e)
    {
        logger.error(LP.EXCEPTION, e);
    }
    catch (IOException e) 
    {
        logger.error(LP.EXCEPTION, e);
    }
    logger.debug(LP.END);
    return null;
  }


  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
    doPost(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
    logger.debug(LP.BEGIN);

    // This must run before the first getParameter call, because once parameters are parsed the
    // container ignores a later encoding change.
    request.setCharacterEncoding("UTF-8");
    String strMethod = request.getParameter("method");

    // A request without a method parameter returns before getSession, so no session is created and
    // no headers are set.
    if (strMethod == null)
    {
      return;
    }

    HttpSession session = request.getSession();

    // 세션 타임아웃 시간을 아주 짧께 설정하여 임의로 세션을 삭제하도록 한다.
    session.setMaxInactiveInterval(30); 

    // 가능하면 모든 서버에서 캐쉬를 하지 않도록 하는 헤더
    response.setHeader("Pragma", "no-cache");
    response.setHeader("Cache-Control", "no-cache");
    // A value of 0 sets an Expires date at the epoch, which is always in the past.
    response.setDateHeader("Expires", 0);

    // privacy policy및 w3c 인증에 대한 p3p 셋팅
    String strP3p = new StringBuilder("policyref=\"").append(URL_CHAT_WEBAPPS).append("/monitor/w3c/p3p.xml\", CP=\"NOI DSP COR CURa DEVa OUR NOR\" ").toString();
    response.setHeader("P3P", strP3p);

    // 클라이언트의 요청이 무엇인지 파악
    if (strMethod.equals(CUSTOMER_CHECK))
    {
      // ping server
      customerCheck(request, response, session);
    }
    else if (strMethod.equals(MAKE_JS))
    {
      // basic.js를 만든다.
        makeJS(request, response, session);
    }
    else if (strMethod.equals(CHAT_IMG) )
    {
      // outbound chat image
      chatImg(request, response, session);
    }
    else if (strMethod.equals(AUTO_IMG) )
    {
      // outbound auto image
      autoImg(request, response, session);
    }
    else if (strMethod.equals(CHAT_ACCEPT))
    {
      // accept button
      chatAccept(request, response, session);
    }
    else if (strMethod.equals(CHAT_REFUSE))
    {
      // reject button
      chatRefuse(request, response, session);
    }
    else if (strMethod.equals(AUTO_AD_ACCEPT))
    {
      // auto ad accept button
      autoAdAccept(request, response, session);
    }
    else if (strMethod.equals(AUTO_AD_CANCEL))
    {
      // auto ad reject button
      autoAdCancel(request, response, session);
    }
    else if (strMethod.equals(OPEN_CHAT_IMAGE))
    {
        // open chat image - onerror or onload
        openChatImage(request, response, session);
    }
    else if (strMethod.equals(OPEN_AUTO_IMAGE))
    {
        // open auto image - onerror or onload
        openAutoImage(request, response, session);
    }
    else if (strMethod.equals(FORWARD_SURVEY))
    {
      // 채팅 페이지로 포워딩
      forwardSurvey(request, response, session);
    }
    else if (strMethod.equals(CHECK_ACCOUNT_AVAILABLE))
    {
      // check is accout available
      checkAccountAvailable(request, response, session);
    }
    else if (strMethod.equals(WEBPUSH))
    {
      // web push url
      webpush(request, response, session);
    }
    else if (strMethod.equals(WEBPUSH_CONFIRM))
    {
      // web push confirm
      webpushConfirm(request, response, session);
    }
    else if (strMethod.equals(FORWARD_OFFCHAT_REQUEST))
    {
      // 오프라인 요청 
      forwardOffchatRequest(request, response, session);
    }
    else
    {
      // An unknown method ends with an empty body.
      logger.error("method not exist ... " + strMethod);
      return;
    }
    logger.debug(LP.END);
  }

  /**
   * 상담 가능한 계정이 존재하는지 확인하여 그에 맞는 이미지를 보낸다.
   * @param request
   * @param response
   * @param session
   */
  protected void checkAccountAvailable(HttpServletRequest request,
      HttpServletResponse response, HttpSession session)
  {
    logger.debug(LP.BEGIN);

    String strDomainId = request.getParameter(SESSION_DOMAIN_ID);
    String strNodeId = request.getParameter(SESSION_NODE_ID);
    String strPage = request.getHeader("referer");

    try
    {
      boolean isAvailable;
      isAvailable = true;
      // A flag other than Y forces offline without checking work time.
      if("Y".equals(ChatConfig.getEnvValue(strDomainId, "CHT_INBOUND_ONOFF_FLAG", "Y"))) {
	    // 근무시간을 확인하고 계정이 존재하는지 판단하여 응답한다.
	    CommonService commonService = new CommonService();
	    isAvailable = commonService.validChatWorkTime(strDomainId);
	    if (isAvailable)
	    {
	      int iResult = commonService.selectNodeAvaiableAccountCount(strDomainId, strNodeId);
	      isAvailable = (iResult > 0);
	    }
      } else {
    	// 시스템 상담가능 여부 on/off값이 n인 경우...
    	isAvailable = false;
      }
      
      // 설정에 따라 모니터링페이지에 표시되는 이미지를 변경한다.
      MonitoringPage monitoringPage = monitoringService.selectMonitoringPageByUrl(strDomainId, strPage);

      if (isAvailable)
      {
    	  // 설정된 모니터링 페이지가 존재하면서, 설정이미지 존재인 경우에만 따로 처리한다.(나머지는 도메인 이미지)
			  if(monitoringPage != null) {
				  if(monitoringPage.getOnlineImagePath() != null && !monitoringPage.getOnlineImagePath().equals("") && !monitoringPage.getOnlineImagePath().equals("CHT_INBOUND_ABLE_IMAGE.gif")) {
					  sendImagePageId(monitoringPage.getPageId(), IMAGE_CAN_ACCEPT, response);
				  } else {
					  sendImageDomainId(strDomainId, IMAGE_CAN_ACCEPT, response);
				  }
			  } else {
				  sendImageDomainId(strDomainId, IMAGE_CAN_ACCEPT, response);
			  }
      }
      else
      {
    	  // 설정된 모니터링 페이지가 존재하면서, 설정이미지 존재인 경우에만 따로 처리한다.(나머지는 도메인 이미지)
    	  if(monitoringPage != null) {
    		  if(monitoringPage.getOfflineImagePath() != null && !monitoringPage.getOfflineImagePath().equals("") && !monitoringPage.getOfflineImagePath().equals("CHT_INBOUND_UNABLE_IMAGE.gif")) {
    			  sendImagePageId(monitoringPage.getPageId(), IMAGE_FORWARD_EMAIL, response);
    		  } else {
    			  sendImageDomainId(strDomainId, IMAGE_FORWARD_EMAIL, response);    			  
    		  }
    	  } else {
    		  sendImageDomainId(strDomainId, IMAGE_FORWARD_EMAIL, response);    			  
    	  }
      }

  }
  catch (Exception e)
  {
    logger.error(LP.EXCEPTION, e);
  }
    logger.debug(LP.END);
  }

  /**
   * basic.js를 만든다.
   * @param request
   * @param response
   * @param session
   */
  protected void makeJS(HttpServletRequest request,
      HttpServletResponse response, HttpSession session)
  {
    logger.debug(LP.BEGIN);

    try
    {
      //basic.js의 도메인 아이디와 노드 아이디를 가져온다.
      String strDomainId = request.getParameter(SESSION_DOMAIN_ID);
      String strNodeId = request.getParameter(SESSION_NODE_ID);

      // 블록설정값 가져오기
      String strBlockType = ChatConfig.getEnvValue(strDomainId, "CHT_MONITORING_BLOCK_TYPE", "BLOCK_NOT_WORK_TIME");

      String strFlagBlock = "N";
      // 전체 차단인 경우 Y 세팅
      if (strBlockType.equals("BLOCK_ALL"))
      {
        strFlagBlock = "Y";

      }
      else if (strBlockType.equals("BLOCK_NOT_WORK_TIME"))
      {
        //근무시간에만 날린다고 설정했으므로, 근무시간이 아닐경우 차단시킨다.
        CommonService commonService = new CommonService();
        if (!commonService.validChatWorkTime(strDomainId))
        {
          strFlagBlock = "Y";
        }

      }
      else if (strBlockType.equals("BLOCK_AGENT_OFF_CHAT"))
      {
        //가용채팅계정이 있을경우에만 날린다고 설정했으므로, 근무시간이 아니거나 계정이 없을경우 차단.
        CommonService commonService = new CommonService();
        // Because || short-circuits, the agent count is queried only during work time.
        if (!commonService.validChatWorkTime(strDomainId) || commonService.selectNodeAvaiableAccountCount(strDomainId, strNodeId) == 0)
        {
          strFlagBlock = "Y";
        }
      }
      
      // 다른도메인인 경우 세션 값을 변경하도록 한다.
      if(session.getAttribute(SESSION_DOMAIN_ID) != null && session.getAttribute(SESSION_MONITORING_ID)!=null) {
    	  if(!strDomainId.equals(session.getAttribute(SESSION_DOMAIN_ID))) {
    		  session.setAttribute(SESSION_MONITORING_ID, null);
    		  session.setAttribute(SESSION_NAVIGATOR, null);
    	  }
      }

      //도메인아이디와 노드아이디를 세션에 세팅한다.
      session.setAttribute(SESSION_DOMAIN_ID, strDomainId);
      session.setAttribute(SESSION_NODE_ID, strNodeId);

      // env 설정이 변경이 되었을때 다시 로딩한다.
      String strEnvValueLastUpdate = ChatConfig.getStatusValue("ENV_VALUE_LAST_UPDATE");
      // The comparison is per servlet instance, so scripts and domain images reload once per
      // change.
      if(!strEnvValueLastUpdate.equals(startEnvDate)) {
    	  startEnvDate = strEnvValueLastUpdate;
    	  logger.info("START_ENV_DATE : " + startEnvDate + ", strEnvValueLastUpdate : " + strEnvValueLastUpdate);

    	  logger.info("Env value changed... Reloaded ReadJS");
          readJS();

          readChatImage();
      }

      /* basic.js가 저장된 캐시를 가져온다 */
      ChatCacheManager cacheManager = null;
      cacheManager = ChatCacheManager.getInstance();
      Cache basicJsCache = cacheManager.getCache("BasicJsCache");
      Element element = basicJsCache.get(strDomainId);

      // Basic JS가 없는 경우 다시 읽도록 한다
      if(element == null) {
    	  logger.info(LP.NOTE, "Reloaded BasicJs.");
          readJS();
          element = basicJsCache.get(strDomainId);
      }

      Serializable szBasicJs = element.getValue();
      String strBasicJs = (String) szBasicJs;
      // Only text spelled exactly FALG_BLOCK in the script is replaced. This value is filled per
      // request on a copy of the cached per-domain script, so blocking follows the current work
      // time and agent count. strFlagBlock is only ever Y or N.
      strBasicJs = strBasicJs.replaceAll("<%FALG_BLOCK%>", strFlagBlock);
      strBasicJs = strBasicJs.replaceAll("<%NODE_ID%>", Matcher.quoteReplacement(escapeJs(strNodeId)));

      writeResult(response, strBasicJs);

    }
    catch (IOException e)
    {
      logger.error(LP.EXCEPTION, e);
    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
    }
    logger.debug(LP.END);
  }


  /**
   * 모니터링 정보를 서버에 저장한다.
   * @param request
   * @param response
   * @param session
   * @throws UnsupportedEncodingException
   */
  protected void customerCheck(HttpServletRequest request,
      HttpServletResponse response, HttpSession session)
      throws UnsupportedEncodingException
  {
    logger.debug(LP.BEGIN);

    ParameterParser req = new ParameterParser(request, "UTF-8");

    String strFirstFlag = StringUtil.defaultString(request.getParameter("first"));
    String strCustomerId = req.getParameter("customer_id");
    String strMonitoringId = null;
    String strDomainId = "";
    // Image types used here: 1 is the default and the fallback on any exception, 2 marks a web
    // push request, 7 marks an auto ad (always at position 2), and 9 means monitoring is off or
    // the domain or node id cannot be found.
    int iImageType = ChatPublic.NORMAL_NOTHING;
    int iImagePosition = 1;
    boolean bAvailable = true;
    boolean bSurvey =  false;
    try
    {
      if (strCustomerId == null || strCustomerId.equals(""))
      {
        strCustomerId = "customer";
      }

      //세션에 도메인아이디가 존재하지 않으면 에러
      try
      {
        strDomainId = (String)session.getAttribute(SESSION_DOMAIN_ID);
      }
      catch (Exception e)
      {
        logger.debug("session domainId is null ... ");
      }
      if (strDomainId == null)
      {
        strDomainId = request.getParameter(SESSION_DOMAIN_ID);
        if (strDomainId == null)
        {
          logger.error("DomainId is null... Error getting session(param)");
			iImageType = ChatPublic.SITE_IS_NOT_AVAIABLE;
			sendImage(iImageType, iImagePosition, response);
          return;
        }
      }
      
      //모니터링 사용여부를 확인하여 사용안함값의 경우에만 오류이미지를 보여준다.
      if("N".equals(ChatConfig.getEnvValue(strDomainId, "CHT_MONITORING_USE_FLAG", "Y")))
      {
    	logger.debug("isAvailable is false... ");
        iImageType = ChatPublic.SITE_IS_NOT_AVAIABLE;
        sendImage(iImageType, iImagePosition, response);
        return;
      }
      
      //세션이 필터링에 걸렸다면 더이상의 일을 하지 않는다.
      String strFilterFlag = (String)session.getAttribute(SESSION_FILTER_FLAG);
      if(strFilterFlag != null && strFilterFlag.equals("Y"))
      {
        logger.debug("Filtering sesssion ... filterFlag : " + strFilterFlag + ", session Id :"+ session.getId());
        // A filtered session gets no image at all, so the response stays empty.
        return;
      }
      String strNodeId = (String)session.getAttribute(SESSION_NODE_ID);
      if (strNodeId == null)
      {
        strNodeId = request.getParameter(SESSION_NODE_ID);
        if (strNodeId == null)
        {
          logger.error("NodeId is null... Error getting session(param)");
          iImageType = ChatPublic.SITE_IS_NOT_AVAIABLE;
          sendImage(iImageType, iImagePosition, response);
          return;
        }
      }

      // Only a request with first=Y registers records, and any other value only refreshes the
      // timestamp. A blank (non-null) node id with first=Y does neither.
      if (strFirstFlag.equals("Y") && StringUtil.isNotBlank(strNodeId))
      {
        String strPageUrl = null;
        String strPageTitle = null;
        String strTitle = null;
        String strSessionId = session.getId();
        String strIP = request.getRemoteAddr();

        // 세션에 등록된 모니터링 아이디를 가져온다.
        strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);

        // expire time이 지난 후 session 검사시 오류가 발생할수 있으므로 안전하게 다시 체크한다.
        strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);

        // 페이지 생성될때 내비게이션을 타고 온건지, 아님 직접 유알엘로 온것인지에대한 정보를 받아오기 위해 설정된 부분
        String strNavigator = (String)session.getAttribute(SESSION_NAVIGATOR);
        // The request's la_navigator value is used only on the first request of a session and
        // defaults to N. The session then holds Y, so every later page in the same session is
        // recorded with Y.
        if (strNavigator == null)
        {
          strNavigator = request.getParameter(SESSION_NAVIGATOR);
          if (strNavigator == null)
          {
            strNavigator = "N";
          }
          session.setAttribute(SESSION_NAVIGATOR, "Y");
        }

		strPageUrl = request.getHeader("referer");
        if (strPageUrl == null || strPageUrl.equals(""))
        {
          strPageUrl = req.getParameter("url");
        }

        // 페이지 주소의 길이를 제한한다.
        if (strPageUrl != null && strPageUrl.length() > 682)
        {
          strPageUrl = strPageUrl.substring(0, 681);
        }

        // 중복 세션으로 인한, Monitoring이 존재할때는 하지 않음
        if (strMonitoringId == null || strMonitoringId.equals("")) {
		  if(strFilterFlag == null) {
			//세션 필터링 체크가 처리가 안되었다면 필터링 체크를 함
			boolean bFiltered = checkFiltering(session, strDomainId, strNodeId, strIP, strPageUrl);
			if(bFiltered) {
    	      // This return also sends no image, and no monitoring record is created for a
    	      // filtered visitor.
    	      return;
		    }
		  }
	    }

    // 설정 모니터링페이지 상세설정에서 해당 URL과 타이틀을 가져오고 null일 경우 js에서 등록한 값을 가져옴
    MonitoringPage monitoringPage = monitoringService.selectMonitoringPageByUrl(strDomainId, strPageUrl);
    if(monitoringPage == null) {
    	strTitle = req.getParameter("title");
    } else {
	      strPageTitle = monitoringPage.getTitle();
	      if(strPageTitle != null && !strPageTitle.equals("")) {
	    	  strTitle = strPageTitle;
	      } else {
	    	  strTitle = req.getParameter("title");
	      }
    }

    // 페이지의 제목을 보기 쉽도록 설정한다.
    if (strTitle != null && strTitle.length() > 85)
    {
      strTitle = strTitle.substring(0, 84);
    }

    // 제대로 된 페이지 주소를 받아오지 못하여, 등록 에러가 발생하는걸 방지하는 방법
    if (strPageUrl == null || strPageUrl.equals(""))
    {
      strPageUrl = "undefined page url";
    }

    // 제대로 된 페이지 타이틀를 받아오지 못하여, 등록 에러가 발생하는걸 방지하는 방법
    if (strTitle == null || strTitle.equals(""))
    {
      strTitle = "undefined page title";
    }

    // 모니터링 아이디가 없을 경우 새롭게 등록하도록 한다.
    if (strMonitoringId == null || strMonitoringId.equals(""))
    {
      // 모니터링 아이디를 생성한다.
      strMonitoringId = Util.getGuid();

      // 세션에 모니터링 아이디를 등록한다.
      session.setAttribute(SESSION_MONITORING_ID, strMonitoringId);

      // Referer가 없는 경우 빈 페이지로 등록된다.
      String strPage = StringUtil.defaultString(request.getHeader("referer"), "");
      String strInputPath = StringUtil.defaultString(req.getParameter("referrer"), "");      
      // 모니터링 등록
      monitoringService.insertMonitoring(strMonitoringId, strSessionId, strIP, strDomainId, strPage, strInputPath);
    }

    // 페이지 탐색를 등록한다.
    monitoringService.insertPageNavigation(strMonitoringId, strDomainId, strNodeId, strPageUrl,
        strTitle, strNavigator);


    // 시스템 설문을 등록한다.
    int iInsert = monitoringService.insertSystemSurvey(req, strMonitoringId,
        strDomainId, strNodeId, strCustomerId);
    bSurvey =  true;
    
    // 고객 연동정보 DB 링크를 사용하는 경우 연동 정보를 등록한다.
    if (iInsert == 0 && CHAT_DB_LINK_USE_FLAG.equals("Y"))
    {
        int iResult =
                monitoringService.callCustomDbLink(strDomainId,
                    strNodeId, strMonitoringId, strCustomerId);
        if (iResult == 0)
        {
            logger.debug("고객 연동정보 insert . ");
        }
    }

    // 자동 아웃바운드 및 알람 규칙을 확인한다.
    checkAutoAdAndAlarmRulecWithSurvey(strMonitoringId);
    
    // 도달 페이지 방문을 기록한다.
    checkReachPage(request, strDomainId, strMonitoringId, strPageUrl);
 }
 else if (StringUtil.isNotEqual(strFirstFlag, "Y"))
 {
        // 최초 요청이 아니면 Timestamp만 업데이트 시킨다.
        strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);

        // 모니터링의 업데이트 시간을 업데이트한다.
        monitoringService.updateMonitoringTimeStamp(strMonitoringId);

   	 	if(FLAG_PAGE_DURATIONTIME.equals("Y")) {
   	 		// 체류 시간에 따른 자동 아웃바운드 및 알람 규칙을 확인한다.
      		bSurvey =  false;
      		checkAutoAdAndAlarmRulecWithSurvey(strMonitoringId);
   	 	}
	  }

      // Web push takes priority over the auto ad, which is checked (and its history id stored in
      // the session) only when no push is pending; the outbound chat check runs only when neither is.
      boolean bRequestPush = checkRequestWebpush(session, strMonitoringId);
      boolean bRequestAutoAd = !bRequestPush && checkRequestAutoAd(session, strMonitoringId);
      if (bRequestPush)
      {
        logger.debug("###### push url request ###### " + strMonitoringId);
        iImageType = ChatPublic.PUSH_URL;
      }
      else if (bRequestAutoAd) {
    	  logger.debug("###### auto ad request ###### " + strMonitoringId);
    	  iImageType = ChatPublic.SYSTEM_PUSH_IMAGE_REQUEST;
    	  iImagePosition = 2;
      }
      else 
      {
        // 웹푸시나 자동 배너 요청이 없을 때만 아웃바운드 채팅 요청을 확인한다.
        checkRequestOutboundChat(response, strMonitoringId);
        return;
      }
    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
      // The position is left as it was; only the type falls back to 1.
      iImageType = ChatPublic.NORMAL_NOTHING;
    }

    sendImage(iImageType, iImagePosition, response);

    logger.debug(LP.END, strMonitoringId);
  }

  /**
   * 자동 아웃바운드 및 얼럿 규칙을 처리한다.
   * @param  String strMonitoringId
   * @return String - strRuleResult
   */
  protected String checkAutoAdAndAlarmRule(String strMonitoringId)
  {
    logger.debug(LP.BEGIN);
  	try {
		Monitoring monitoring = monitoringService.selectMonitoringByPK(strMonitoringId);
	    PageNavigation pageNavigation = monitoringService.selectPageNavigationByMonitoringId(strMonitoringId);
	    int iDurationTime = 0;
        if (pageNavigation.getConnectDate() != null && !pageNavigation.getConnectDate().equals("")) {
        	iDurationTime = (int) DateUtil.betweenSec(pageNavigation.getConnectDate(), DateUtil.getCurrDateTimeStamp());  	
        }	    

	    pageNavigation.setDurationTime(iDurationTime);

	    String strRuleResult = monitoringService.callAlarmRule(monitoring, pageNavigation);
	    logger.debug("###### callAlarmRule Result : " + strRuleResult);

	    logger.debug(LP.END);
	    return strRuleResult;
  	} catch(Exception e) {
  		logger.error(e.getMessage());
  		return null;
  	}
  }
  
  
  /**
   * 설문 정보를 포함하여 자동 아웃바운드 및 얼럿 규칙을 처리한다.
   * @param  String strMonitoringId
   * @return String - strRuleResult
   */
  protected String checkAutoAdAndAlarmRulecWithSurvey(String strMonitoringId)
  {
    logger.debug(LP.BEGIN);
  	try {
		Monitoring monitoring = monitoringService.selectMonitoringByPK(strMonitoringId);
	    PageNavigation pageNavigation = monitoringService.selectPageNavigationByMonitoringId(strMonitoringId);
	    int iDurationTime = 0;
        if (pageNavigation.getConnectDate() != null && !pageNavigation.getConnectDate().equals("")) {
        	iDurationTime = (int) DateUtil.betweenSec(pageNavigation.getConnectDate(), DateUtil.getCurrDateTimeStamp());  	
        }	    

	    pageNavigation.setDurationTime(iDurationTime);

	    String strRuleResult = monitoringService.callAlarmRuleWithSurvey(monitoring, pageNavigation);
	    logger.debug("###### callAlarmRule Result : " + strRuleResult);

	    logger.debug(LP.END);
	    return strRuleResult;
  	} catch(Exception e) {
  		logger.error(e.getMessage());
  		return null;
  	}
  }

  /**
   * 필터링 여부를 체크한다.
   * @param  HttpSession session
   * @param  String strDomainId
   * @param  String strNodeId
   * @param  String strIP
   * @param  String strPageUrl
   * @return boolean 필터링 된 세션이면 true
   */
  protected boolean checkFiltering(HttpSession session, String strDomainId, String strNodeId, String strIP, String strPageUrl)
  {
    logger.debug(LP.BEGIN);
    boolean bFiltered = false;
    // 필터링 처리
    String strFilterResult = monitoringService.callFilteringRule(strDomainId, strNodeId, strIP, strPageUrl);
    if (strFilterResult == null) {
	  logger.error("filter Rule Error  : " + session.getId());
	  // 필터링 규칙 오류 시 필터링되지 않은 것으로 설정한다.
	  session.setAttribute(SESSION_FILTER_FLAG, "N");
    }
    else if (strFilterResult.equals("Y"))
	{
	  logger.info("This session is filtered  : " + session.getId());
	  session.setAttribute(SESSION_FILTER_FLAG, "Y");
      bFiltered = true;
	}
	else
	{
	  session.setAttribute(SESSION_FILTER_FLAG, "N");
	}
    
    logger.debug(LP.END);
    return bFiltered;
  }
  
  /**
   * 자동 배너 발송 요청여부를 체크한다.
   * @param  HttpSession session
   * @param  String monitoringId
   * @return boolean 자동 아웃바운드 배너 발송 요청이 발생한 세션이면 true
   */
  protected boolean checkRequestAutoAd(HttpSession session, String monitoringId) {
	  logger.debug(LP.BEGIN);
	  // 자동 아웃바운드 URL 요청 체크
	  boolean bRequestAutoAd = false;
      String strAutoAdHistoryId = (String)session.getAttribute(SESSION_AUTO_AD_HISTORY_ID);
      if (strAutoAdHistoryId != null && strAutoAdHistoryId.length() > 0)
      {
        logger.debug("strAutoAdHistoryId : " + strAutoAdHistoryId);
        // 이미 세션 내 해당 아이디가 등록되어 있으므로 그냥 패스.
      }
      else
      {
        logger.debug("strAutoAdHistoryId is nothing " );
        
        // 여기서 자동 아웃바운드가 셋팅되어야 한다.
        String currentAutoAdHistoryId = "";
        AutoAdHistory autoAdHistory = monitoringService.selectAutoAdByMonitoringIdReadStatus(monitoringId, "BEFOR");
        if(autoAdHistory != null) {
        	// Appending "" turns the id into a String so it can be compared with the session
        	// values.
        	currentAutoAdHistoryId = autoAdHistory.getAutoAdHistoryId() + "";
        }
        // 현재 진행하던 자동 아웃바운드와 중복될 경우 처리	
        String backupAutoAdHistoryId = StringUtil.defaultString((String)session.getAttribute(SESSION_AUTO_AD_HISTORY_ID_BACKUP));
        if (currentAutoAdHistoryId.length() > 0 && !backupAutoAdHistoryId.equals(currentAutoAdHistoryId))
        {
          // 아웃바운드 발송 설정
          session.setAttribute(SESSION_AUTO_AD_HISTORY_ID, currentAutoAdHistoryId); 
          bRequestAutoAd = true;
        }
      }
	  logger.debug(LP.END, "bRequestAutoAd : " + bRequestAutoAd);
	  return bRequestAutoAd;
  }

  /**
   * 아웃바운드 데이터 발송 요청 여부를 체크하다.
   * @param  HttpServletResponse	response
   * @param  String monitoringId
   * @return void - N/A
   */
  protected void checkRequestOutboundChat(HttpServletResponse response, String monitoringId)
  {
    logger.debug(LP.BEGIN);
    // 아웃바운드 발송 요청 체크
    int iImageType = ChatPublic.NORMAL_NOTHING;
    int iImagePosition = 1;
    try
    {
      ChatDaoImpl chatDao = new ChatDaoImpl();
      Chat chat = chatDao.selectChatRequestByMonitoringId(monitoringId);
      if (chat != null && chat.getChatId().length() > 0)
      {
        logger.debug("OutBound Chat Exist ...  : " + monitoringId);

    	String strImagePosition = ChatConfig.getEnvValue(chat.getDomainId(), "CHT_OUTBOUND_IMAGE_PLACE", "");
        iImageType = ChatPublic.AGENT_CHAT_IMAGE_REQUEST;  
        iImagePosition = getImagePosition(strImagePosition);

      }else {
        iImageType = ChatPublic.NORMAL_NOTHING;
        iImagePosition = 1;
        
        logger.debug("Outbound Chat Not Exist ... : " + monitoringId);
      }
      sendImage(iImageType, iImagePosition, response);
    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
    }
    logger.debug(LP.END);
  }

  /**
   * 웹 푸쉬 발송 요청 여부를 체크한다.
   * @param  HttpSession session
   * @param  String monitoringId
   * @return boolean 웹 푸쉬 발송 요청이 발생한 세션이면 true
   */
  protected boolean checkRequestWebpush(HttpSession session, String monitoringId)
  {
    logger.debug(LP.BEGIN);

    // 웹 푸쉬 발송 URL 요청 체크
    boolean bRequestPush = false;
    String strWebpushHistoryId = (String)session.getAttribute(SESSION_WEBPUSH_HISTORY_ID);
    // 세션 내 해당 아이디가 등록되어 있지 않은 경우에만 처리한다.
    if (strWebpushHistoryId == null || strWebpushHistoryId.length() <= 0)
    {
      // 여기서 웹 푸쉬가 셋팅되어야 한다.
      String currentWebpushHistoryId = "";
	  WebpushHistory webpushHistory = monitoringService.selectWebpushByMonitoringIdReadStatus(monitoringId, "BEFOR");
	  if(webpushHistory != null) {
		currentWebpushHistoryId = webpushHistory.getWebpushHistoryId() + "";
	  }

	  // 현재 진행하던 웹푸쉬와 중복될 경우 처리
      String backupWebpushHistoryId = StringUtil.defaultString((String)session.getAttribute(SESSION_WEBPUSH_HISTORY_ID_BACKUP));
      if (currentWebpushHistoryId.length() > 0 && !backupWebpushHistoryId.equals(currentWebpushHistoryId))
      {
    	// 고객이 웹 푸쉬를 다시 보지 않기로 한 경우 거절 처리한다.
    	String webpushAcceptFlag = StringUtil.defaultString((String)session.getAttribute(SESSION_WEBPUSH_NEVER_SEE));
    	if(webpushAcceptFlag.equals("N")) {
          monitoringService.updateWebpushReadStatusByPK(
              currentWebpushHistoryId, "REJEC");   
          monitoringService.updateUpdatedDate(monitoringId);
    	} else {
	        //session에 등록한다.
	        session.setAttribute(SESSION_WEBPUSH_HISTORY_ID, currentWebpushHistoryId);
	        bRequestPush = true;
    	}
      }
    }
    logger.debug(LP.END, "bRequestPush : " + bRequestPush);
    return bRequestPush;
  }

  /**
   * 고객이 에이전트와 채팅이 연결된 직후 REACH PAGE 방문 여부를 체크한다.
   *
   */
  protected void checkReachPage(HttpServletRequest request, String domainId, String monitoringId, String url) {
      logger.debug(LP.BEGIN);
      String strCookieDomainId = null;
      String strCookieChatId = null;
      String strCookieAccountId = null;
 
      try {
          strCookieDomainId = getChatCookie(request, "REACH_DOMAIN_ID");
          if(!strCookieDomainId.equals(domainId)) {
      	    return;
          }
          strCookieChatId = getChatCookie(request, "REACH_CHAT_ID");
          strCookieAccountId = getChatCookie(request, "REACH_ACCOUNT_ID");
          logger.info("Cookie chatId : " + strCookieChatId + ", accountId : " +strCookieAccountId);
          if(strCookieChatId == null || strCookieChatId.equals("")) {
      	    return;
          }

          ReachPageDaoImpl reachPageDao = new ReachPageDaoImpl();
          ReachPage reachPage = reachPageDao.selectByUrl(url);
          if(reachPage == null)
      	    return;

          ReachPageLogDaoImpl reachPageLogDao = new ReachPageLogDaoImpl();
          ReachPageLog reachPageLog = new ReachPageLog();

          reachPageLog.setChatId(strCookieChatId);
          reachPageLog.setAccountId(strCookieAccountId);
          reachPageLog.setReachPageId(reachPage.getReachPageId());
          // The timestamp is 14 digits, running from year to seconds with no separators.
          reachPageLog.setCreatedDate(DateUtil.getCurrDate("yyyyMMddHHmmss"));
 
          reachPageLogDao.insert(reachPageLog);
 
      } catch(Exception e) {
          logger.error(LP.EXCEPTION, e);
      }

      logger.debug(LP.END, "Reach page, chatId :" + strCookieChatId);  
 }

    /**
    * http cookie 추출
    *
    */
    protected String getChatCookie(HttpServletRequest req, String name) {
    	String value = "";
		Cookie[] cookies = req.getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				if (cookies[i].getName().equals(name)) {
					value = cookies[i].getValue();
					break;
				}
			}
		}
		return value;
	}

  /**
   * 웹 푸쉬 URL 발송 확인 페이지를 보낸다.
   * @param  HttpServletRequest reqorg
   * @param  HttpServletResponse res
   * @param  HttpSession session
   * @return void N/A
   */
  protected void webpushConfirm(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session)
  {
    logger.debug(LP.BEGIN);

    try
    {
      String url="";
      // The link ends with an empty showFlag, and webpush() acts on the values Y, N or NA.
      url = URL_CHAT_WEBAPPS + "/Check/?method="+WEBPUSH+"&showFlag=";
      String jspPage = "";
      jspPage = pushUrlConfirmJsp; 
      jspPage = jspPage.replaceAll("<%URL_FLAG%>", url);
      url = URL_CHAT_WEBAPPS + "/monitor/images/";
      jspPage = jspPage.replaceAll("<%URL_MONITOR_IMGAGE%>", url);
      String strSystemMessage = "고객님께 유용한 정보를 보내려고 합니다.<br>받으시겠습니까?";
  	  jspPage = jspPage.replaceAll("<%SYSTEM_TEMPLATE_MESSAGE%>", strSystemMessage);
      
      writeResult(res, jspPage);
    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
    }
    logger.debug(LP.END);
  }

  /**
   * 웹 푸쉬 URL을 발송한다.
   * @param  HttpServletRequest reqorg
   * @param  HttpServletResponse res
   * @param  HttpSession session
   * @return void N/A
   */
  protected void webpush(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session)
  {
    logger.debug(LP.BEGIN);
    String data = "";
    try
    {
      if (session.isNew())
      {
        logger.debug("invalidated session");
        data = ChatCommon.constructCloseHtml();
        writeResult(res, data);
        return;
      }
      String monitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);
      String webpushHistoryId = (String)session.getAttribute(SESSION_WEBPUSH_HISTORY_ID);
      String showOption = reqorg.getParameter("showFlag");
      if (monitoringId == null)
      {
        logger.error("Error getting session");
        data = ChatCommon.constructForwardHtml("about:blank", "");
        writeResult(res, data);
        return;
      }

      if (logger.isDebugEnabled())
      {
        logger.debug("monitoringId : " + monitoringId);
        logger.debug("webpushHistoryId : " + webpushHistoryId);
        logger.debug("showOption : " + showOption);
      }
      String url;

      if (showOption.equals("Y"))
      {
        //사용자가 확인버튼을 누를경우다. 브라우저를 오픈시킨다.
    	WebpushHistory webpushHistory = monitoringService.selectWebpushByMonitoringIdReadStatus(monitoringId, "BEFOR");
        url = webpushHistory.getUrl();

        // 해당 푸쉬 발송 데이터가 읽힌 데이터라는 표시를 한다.
        monitoringService.updateWebpushReadStatusByPK(webpushHistoryId, "AFTER");

        // 푸쉬 발송건을 읽었다는 표시를 함으로써 유효접속 시간을 늘린다.
        monitoringService.updateMonitoringTimeStamp(monitoringId);

        // 과거의 웹 푸쉬 데이터는 중복으로 발송될 경우, 버퍼링을 하기 위한  데이터이므로, null처리하고 백업 처리한다.
        removeSessionValue(session, SESSION_WEBPUSH_HISTORY_ID, SESSION_WEBPUSH_HISTORY_ID_BACKUP);

        res.setContentType("text/html");
        res.setHeader("Cache-Control", "no-cache");
        
        data = ChatCommon.constructSimpleForwardHtml(url);
        logger.debug("HTML : " + data);
        writeResult(res, data);

      }else if (showOption.equals("N")) {
        //이번에 발송한 URL을 읽지 않으며, 다른 푸쉬가 왔을 경우 재발송하기위한 설정을 한다.
        monitoringService.updateWebpushReadStatusByPK(webpushHistoryId, "REJEC");
        
        // 푸쉬 발송건을 읽었다는 표시를 함으로써 유효접속 시간을 늘린다.
        monitoringService.updateMonitoringTimeStamp(monitoringId);

        // 웹 푸쉬 데이터를 중지하고 디비에서도 읽히지 않은 상태라는 표시를 하고 세션을 백업한다.
        removeSessionValue(session, SESSION_WEBPUSH_HISTORY_ID, SESSION_WEBPUSH_HISTORY_ID_BACKUP);
        
        res.setContentType("text/html");
        res.setHeader("Cache-Control", "no-cache");
        
        data = ChatCommon.constructCloseHtml();
        writeResult(res, data);

      }else if (showOption.equals("NA")) {
        //사용자가 푸쉬 메시지 창 표시를 하지 않으며, 다른 푸쉬가 왔을 경우 재발송이 안되게 하기 위한 체크를 한다.
        monitoringService.updateWebpushReadStatusByPK(webpushHistoryId, "REJEC");

        //웹 푸쉬 사용여부의 상태를 업데이트한다. 사용안함으로 세팅한다.
        monitoringService.updateWebpushAccpetFlag(monitoringId, "N");

        //아에 세션 정보를 삭제한다.
        removeSessionValue(session, SESSION_WEBPUSH_HISTORY_ID, SESSION_WEBPUSH_HISTORY_ID_BACKUP);

        //사용자 세션에 옵션 값을 넣어준다.
        session.setAttribute(SESSION_WEBPUSH_NEVER_SEE, "N");
        res.setContentType("text/html");
        res.setHeader("Cache-Control", "no-cache");
        
        data = ChatCommon.constructCloseHtml();
        logger.debug("return string : " + data);
        writeResult(res, data);
      }
    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
    }
    logger.debug(LP.END);
  }

  /**
   * 이미지 체크시 로그 데이터를 위에서 생성하므로, 이미지 오픈시에는 해당날짜만 업데이트한다.
   * FORWARD_CHAT_IMG_URL 퍼미션에 대한 처리 함수
   * @param  HttpServletRequest reqorg
   * @param  HttpServletResponse res
   * @param  HttpSession session
   * @return void N/A
   */
  protected void openChatImage(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session)
  {
    logger.debug(LP.BEGIN);
    try
    {
      // 모니터링 아이디에서 대상을 가져온다.
      String strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);

      // 채팅요청 이미지가 열린 날짜를 업데이트한다.
      monitoringService.updateChatImageOpenDate(strMonitoringId);

    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
    }
    logger.debug(LP.END);
  }

  /**
   * 이미지 체크시 로그 데이터를 위에서 생성하므로, 이미지 오픈시에는 해당날짜만 업데이트한다.
   * FORWARD_AUTO_IMG_URL 퍼미션에 대한 처리 함수
   * @param  HttpServletRequest reqorg
   * @param  HttpServletResponse res
   * @param  HttpSession session
   * @return void N/A
   */
  protected void openAutoImage(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session)
  {
    logger.debug(LP.BEGIN);
    try
    {
      // 모니터링 아이디에서 대상을 가져온다.
      String strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);

      // 이미지가 열린 날짜를 업데이트한다.
      monitoringService.updateChatImageOpenDate(strMonitoringId);

    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
    }
    logger.debug(LP.END);
  }

  /**
   * 자동 아웃바운드 수락 부분을 처리한다.
   * @param  HttpServletRequest reqorg
   * @param  HttpServletResponse res
   * @param  HttpSession session
   * @return void N/A
   */
  protected void autoAdAccept(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session)
  {
    logger.debug(LP.BEGIN);

    String data = "";
    
    try
    {
      if (session.isNew())
      {
        logger.debug("invalidated session");
        data = ChatCommon.constructCloseHtml();
        writeResult(res, data);
        return;
      }

      //세션에 도메인아이디가 존재하지 않으면 에러
      String strDomainId = (String)session.getAttribute(SESSION_DOMAIN_ID);
      String autoAdHistoryId = (String)session.getAttribute(SESSION_AUTO_AD_HISTORY_ID);

      if (strDomainId == null)
      {
        logger.debug("invalidated session");
        data = ChatCommon.constructForwardHtml("about:blank", "");
        writeResult(res, data);
        return;
      }

      // 아웃바운드 데이터 업뎃
      monitoringService.updateAutoAdReadStatusByPK(autoAdHistoryId, "AFTER");
      
      // 세션의 자동 아웃바운드 아이디를 백업하고 삭제한다.
      removeSessionValue(session, SESSION_AUTO_AD_HISTORY_ID, SESSION_AUTO_AD_HISTORY_ID_BACKUP);
        
      // 아웃바운드 URL로 보낸다.
      ChatImage chatImage = monitoringService.selectByAutoAdHistoryId(autoAdHistoryId);
      
      res.setContentType("text/html");
      res.setHeader("Cache-Control", "no-cache");
        
      data = ChatCommon.constructSimpleForwardHtml(chatImage.getUrl());
      writeResult(res, data);
    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
      sendImage(1,1, res);
    }
    logger.debug(LP.END);
  }

  /**
   * 자동 아웃바운드 취소 부분을 처리한다.
   * @param  HttpServletRequest reqorg
   * @param  HttpServletResponse res
   * @param  HttpSession session
   * @return void N/A
   */
  protected void autoAdCancel(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session)
  {
    logger.debug(LP.BEGIN);

    String data = "";
    
    try
    {
      if (session.isNew())
      {
        logger.debug("invalidated session");
        data = ChatCommon.constructCloseHtml();
        writeResult(res, data);
        return;
      }

      //세션에 도메인아이디가 존재하지 않으면 에러
      String strDomainId = (String)session.getAttribute(SESSION_DOMAIN_ID);
      String autoAdHistoryId = (String)session.getAttribute(SESSION_AUTO_AD_HISTORY_ID);

      if (strDomainId == null)
      {
        logger.debug("invalidated session");
        data = ChatCommon.constructForwardHtml("about:blank", "");
        writeResult(res, data);
        return;
      }
      // 아웃바운드를 취소할 경우 거절 상태로 표시하여 재발송을 방지한다.
      monitoringService.updateAutoAdReadStatusByPK(autoAdHistoryId, "REJEC");  

      removeSessionValue(session, SESSION_AUTO_AD_HISTORY_ID, SESSION_AUTO_AD_HISTORY_ID_BACKUP);

    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
      sendImage(1,1, res);
    }
    logger.debug(LP.END);
  }
  

  /**
   * 아웃바운드를 거절할 경우 처리한다.
   * @param  HttpServletRequest reqorg
   * @param  HttpServletResponse res
   * @param  HttpSession session
   * @return void N/A
   */
  protected void chatRefuse(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session)
  {
    logger.debug(LP.BEGIN);

    try
    {
      String strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);
      String strDomainId = (String)session.getAttribute(SESSION_DOMAIN_ID);
      //세션에 도메인아이디가 존재하지 않으면 에러
      if (strDomainId == null)
      {
        sendImage(1,1, res);
        return;
      }

      monitoringService.updateChatRefuse(strMonitoringId);
    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
    }

    sendImage(1,1, res);
    logger.debug(LP.END);
  }

  /**
   * 아웃바운드 채팅 요청 수락을 처리하여 채팅 화면으로 이동시킨다.
   * @param  HttpServletRequest reqorg
   * @param  HttpServletResponse res
   * @param  HttpSession session
   * @return void N/A
   */
  protected void chatAccept(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session)
  {
    logger.debug(LP.BEGIN);

    try
    {
      String strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);
      String strDomainId = (String)session.getAttribute(SESSION_DOMAIN_ID);
      String strNodeId = (String)session.getAttribute(SESSION_NODE_ID);
      String strOutboundType = null;

      //세션에 도메인아이디가 존재하지 않으면 에러
      if (strDomainId == null) {
        sendImage(1,1, res);
        return;
      }

      String strReturnData = null;

      // 채팅 데이터 가져오기
      Chat chat = monitoringService.selectChatRequestByMonitoringId(strMonitoringId);

      // 상담원의 동시 채팅 수 제한에 걸렸을 경우 고객한테 오류메세지를 전송한다.
      IChatDao chatDao = new ChatDaoImpl();
      int curChatCount = chat != null ? chatDao.selectCountByAccountId(chat.getAccountId()) : 0;
      // No default value is given, so a missing or non-numeric setting makes parseInt throw and
      // the catch sends the 1x1 image.
      int maxChatCount = Integer.parseInt(ChatConfig.getEnvValue(strDomainId,
          "CHT_CONCURRENT_CHAT_MAX_COUNT"));
      if (chat != null && curChatCount >= maxChatCount)
      {
    	String strUpdatedDate = DateUtil.getCurrDateTimeStamp();	
        chat.setChatFlag("OSYSEND");
        chat.setChatEndDate(strUpdatedDate);
        chat.setUpdatedDate(strUpdatedDate);
        new ChatDaoImpl().updateChatRefuse(chat);
        strReturnData = ChatCommon.constructCloseHtmlWithMsg("모든 상담원이 채팅중입니다..");
        writeResult(res, strReturnData);
        return;
      }

      // 진행중인 채팅이 있으면 채팅 화면으로 간다.
      if (chat != null && chat.getChatId()!= null && !(chat.getChatId().equals("")))
      {
        String strChatId = chat.getChatId();
        String strAccountId = chat.getAccountId();
        monitoringService.updateChatAccept(strMonitoringId);

        String target = URL_CHAT_WEBAPPS + "/CustomerServlet";
        String parameter = "<input type='hidden' name='monitoringId' value='" +
            strMonitoringId + "'>\n";
	      parameter += "<input type='hidden' name='chatId' value='" + strChatId +
	          "'>\n";
	      parameter += "<input type='hidden' name='accountId' value='" + strAccountId +
	          "'>\n";
        parameter += "<input type='hidden' name='outboundType' value='" +
            strOutboundType + "'>\n";

	      parameter += "<input type='hidden' name='cmd' value='openchat'>\n";
	      parameter += "<input type='hidden' name='surveyType' value='CUSBE'>\n";
        parameter += "<input type='hidden' name='domainId' value='" + escapeHtml(strDomainId) +
            "'>\n";
        parameter += "<input type='hidden' name='nodeId' value='" + escapeHtml(strNodeId) +
            "'>\n";

            
      // 채팅을 열때 요청 파라메터를 그대로 전달한다.
      for (Enumeration e = reqorg.getParameterNames() ; e.hasMoreElements() ;)
      {
        String name = (String)e.nextElement();
        String value = reqorg.getParameter(name);
        parameter += "<input type='hidden' name='"+escapeHtml(name)+"' value='"+ escapeHtml(value) +"'>\n";
      }
      strReturnData = ChatCommon.constructForwardHtml(target, parameter);
      writeResult(res, strReturnData);
    }
    else
    {
      strReturnData = ChatCommon.constructCloseHtmlWithMsg("상담원이 채팅 요청을 취소하였습니다.");
      writeResult(res, strReturnData);
    }
  }
  catch (Exception e)
  {
    logger.error(LP.EXCEPTION, e);
    sendImage(1,1, res);
  }
  logger.debug(LP.END);
}

/**
 * 채팅 페이지로 포워딩한다.
 * @param  HttpServletRequest request
 * @param  HttpServletResponse response
 * @param  HttpSession session
 * @return void N/A
 */
protected void forwardSurvey(HttpServletRequest request, HttpServletResponse response, HttpSession session)
{
  logger.debug(LP.BEGIN);

  // Only IOException is caught here, so other exceptions leave this method and doPost.
  try
  {
    // 모니터링 아이디
    String strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);
    
    // 고객가 문의하기 버튼을 클릭하여 포워딩시, monitoringid와 domainid, nodeid가 맞지 않을 수가 있어 변경시킨다.(동일 브라우저로 이용시)
    String strDomainId = request.getParameter(SESSION_DOMAIN_ID);
    String strNodeId = request.getParameter(SESSION_NODE_ID);
    String strIP = request.getRemoteAddr();
    
    // A non-empty domain or node id in the request overrides the session's value; an empty or
    // missing one falls back to the session.
    strDomainId =  ((strDomainId == null || "".equals(strDomainId)) == true ? (String)session.getAttribute(SESSION_DOMAIN_ID) : strDomainId);    
    strNodeId =  ((strNodeId == null || "".equals(strNodeId)) == true ? (String)session.getAttribute(SESSION_NODE_ID) : strNodeId);

    String strPageUrl = request.getHeader("referer");
    if (strPageUrl == null || strPageUrl.equals(""))
    {
      strPageUrl = request.getParameter("url");
    }

    // 페이지 주소의 길이를 제한한다.
    if (strPageUrl != null && strPageUrl.length() > 682)
    {
      strPageUrl = strPageUrl.substring(0, 681);
    }
    // 채팅 타입을 세팅한다.
    String strChatType = request.getParameter("chatType");
    String strOutboundType = null;
    String strDummy = request.getParameter("dmy");
    String strChatId = "";

    // 모니터링 아이디가 없거나 모니터링을 사용하지 않는 경우 모니터링 아이디를 다시 만든다.
    if ((strMonitoringId == null || strMonitoringId.equals("") || "N".equals(ChatConfig.getEnvValue(strDomainId, "CHT_MONITORING_USE_FLAG", "Y"))) && strDummy != null)
    {
      checkFiltering(session, strDomainId, strNodeId, strIP, strPageUrl);
      logger.info(LP.NOTE, "monitoringId is null, reCreate MonitoringId");
      strMonitoringId = reCreateMonitoringId(request, response, session);
      strDomainId = ((request.getParameter(SESSION_DOMAIN_ID) == null || "".equals(request.getParameter(SESSION_DOMAIN_ID))) ? strDomainId : request.getParameter(SESSION_DOMAIN_ID));
      strNodeId = ((request.getParameter(SESSION_NODE_ID) == null || "".equals(request.getParameter(SESSION_NODE_ID))) ? strNodeId : request.getParameter(SESSION_NODE_ID));

      //도메인아이디와 노드아이디를 세션에 세팅한다.
      session.setAttribute(SESSION_MONITORING_ID, strMonitoringId);
      session.setAttribute(SESSION_DOMAIN_ID, strDomainId);
      session.setAttribute(SESSION_NODE_ID, strNodeId);
    }

    // 모니터링아이디 자체가 없을 경우 세션이 destroy됬다고 하자.
    if (strMonitoringId == null || strMonitoringId.equals(""))
    {
      logger.error(LP.NOTE, " Session Destroyed... monitor_id is null ! ");
      return;
    }

    boolean isAvailable;
    isAvailable = true;

    if (strChatType.equals("SVCHI")) {
        	// 진행중인 채팅이 이미 있으면 오류 페이지로 보낸다.
        	if("Y".equals(ChatConfig.getEnvValue(strDomainId, "CHT_INBOUND_ONOFF_FLAG", "Y"))) {
        		Chat chat = monitoringService.selectActiveChatByMonitoringId(strMonitoringId);
        		if(chat != null) {
        			if(!chat.getChatType().equals("SVCHO")) {
        				logger.info("### 진행중인 인바운드 채팅이 이미 있습니다....");
        				String strForwardUrl = URL_CHAT_WEBAPPS + OFFLINE_LINKPAGE;
        				Enumeration e = request.getParameterNames();
        				String strParameter = "<input type='hidden' name='strErrorResult' value='CHATTING'" + ">\n";
        				while( e.hasMoreElements() ) {
        					String name = (String)e.nextElement();
        					String value = request.getParameter(name);
        					strParameter += "<input type='hidden' name='"+escapeHtml(name)+"' value='"+ escapeHtml(value) +"'" + ">\n";
        				}
        				String data = ChatCommon.constructForwardHtml(strForwardUrl, strParameter);
        				writeResult(response, data);
        				return;					
        			}
        			logger.info(" Duplicate Chat ... Outbound Chat End ..." + chat.getChatId());
        			// 진행중인 아웃바운드 채팅은 종료한다.
    				int iResult = monitoringService.updateChatFlag(chat.getChatId(), "OREJECT");
    				if( iResult != 0 ) {
    					logger.info("### 진행중인 아웃바운드 채팅이 이미 있습니다....");
    					String strForwardUrl = URL_CHAT_WEBAPPS + OFFLINE_LINKPAGE;
    					Enumeration e = request.getParameterNames();
    					String strParameter = "<input type='hidden' name='strErrorResult' value='CHATTING'" + ">\n";
    					while( e.hasMoreElements() ) {
    						String name = (String)e.nextElement();
    						String value = request.getParameter(name);
    						strParameter += "<input type='hidden' name='"+escapeHtml(name)+"' value='"+ escapeHtml(value) +"'" + ">\n";
    					}
    					String data = ChatCommon.constructForwardHtml(strForwardUrl, strParameter);
    					writeResult(response, data);
    					return;					
    				}
        		}        		

            CommonService commonService = new CommonService();
            isAvailable = commonService.validChatWorkTime(strDomainId);
            logger.info("운영시간 : " + isAvailable);
            if (isAvailable) {
            	logger.info("운영시간인데, 가용상담원이 있는지 검사함. ");
                int iResult = commonService.selectNodeAvaiableAccountCount(strDomainId, strNodeId);
                isAvailable = (iResult > 0);
            }
        	} else {
        		isAvailable = false;
        	}


    // 상담 가능하지 않으면 오프라인 처리한다.
    if(!isAvailable) {
    	logger.info("Available Agent Not Exist. Inbound chatting disabled.");
    	// 상담가용 상태가 아니면 각 연동 유형에 따라 상담원 없음 처리가 필요하다.
		String strUnableLinkType = ChatConfig.getEnvValue(strDomainId, "CHT_INBOUND_UNABLE_LINK_TYPE", "LINK_POPUP");		// 채팅불가시 처리
		String strUnableLink = ChatConfig.getEnvValue(strDomainId, "CHT_INBOUND_UNABLE_LINK", OFFLINE_LINKPAGE);		// 불가시 사용 url
		
		// The test looks for "http" anywhere in the link, ignoring case. A link without it is made
		// absolute with URL_CHAT_WEBAPPS, and this applies to the default OFFLINE_LINKPAGE.
		if(strUnableLink != null && strUnableLink.toLowerCase().indexOf("http") == -1) {
			strUnableLink = URL_CHAT_WEBAPPS + strUnableLink;
		}
		// 오프라인 요청 유형이면 오프라인 요청 페이지로 보낸다.
		if(strUnableLinkType.equals("LINK_OFFCHAT")) {
			
			StringBuffer stParameter = new StringBuffer();
			stParameter.append("<input type='hidden' name='").append(SESSION_MONITORING_ID).append("' value='").append(escapeHtml(strMonitoringId)).append("'").append(">\n");
			stParameter.append("<input type='hidden' name='").append(SESSION_NODE_ID).append("' value='").append(escapeHtml(strNodeId)).append("'").append(">\n");
			stParameter.append("<input type='hidden' name='").append(SESSION_DOMAIN_ID).append("' value='").append(escapeHtml(strDomainId)).append("'").append(">\n");
			stParameter.append("<input type='hidden' name='").append(NODE_INFO_LIST).append("' value='").append(escapeHtml(selectOffchatNodeInfo(strDomainId))).append("'").append(">\n");
			
			Monitoring monitoring = monitoringService.selectMonitoringByPK(strMonitoringId);
            CryptManagerChatImpl cryptManagerChat = new CryptManagerChatImpl();
            // Stored customer fields are decrypted per domain before they go into the form, and
            // null fields become empty values.
            monitoring.setCustomerId(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_ID", monitoring.getCustomerId()));
            monitoring.setCustomerName(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_NAME", monitoring.getCustomerName()));
            monitoring.setCustomerEmail(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_MAIL", monitoring.getCustomerEmail()));
            monitoring.setCustomerNo(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_NO", monitoring.getCustomerNo()));
            monitoring.setCustomerTel(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_TEL", monitoring.getCustomerTel()));

    		stParameter.append("<input type='hidden' name='").append("customerId").append("' value='").append(escapeHtml(StringUtil.defaultString(monitoring.getCustomerId(), ""))).append("'").append(">\n");
    		stParameter.append("<input type='hidden' name='").append("customerName").append("' value='").append(escapeHtml(StringUtil.defaultString(monitoring.getCustomerName(), ""))).append("'").append(">\n");
    		stParameter.append("<input type='hidden' name='").append("customerTel").append("' value='").append(escapeHtml(StringUtil.defaultString(monitoring.getCustomerTel(), ""))).append("'").append(">\n");
    		stParameter.append("<input type='hidden' name='").append("customerEmail").append("' value='").append(escapeHtml(StringUtil.defaultString(monitoring.getCustomerEmail(), ""))).append("'").append(">\n");
    		stParameter.append("<input type='hidden' name='").append("customerNo").append("' value='").append(escapeHtml(StringUtil.defaultString(monitoring.getCustomerNo(), ""))).append("'").append(">\n");
    		
    		String data = ChatCommon.constructForwardHtml(URL_CHAT_WEBAPPS + OFFREQUEST_LINKPAGE, stParameter.toString());
    		writeResult(response, data);

    		return;
		}
		
		
		StringBuffer strData = new StringBuffer();
		strData.append("<html><head><title>Result</title><script language='JavaScript'>\n");
		// LINK_NEW_WINDOW opens the link and closes this window, and LINK_MOVE redirects the
		// opener and then closes. Any other type, including the default LINK_POPUP, navigates this
		// window itself.
		if(strUnableLinkType != null && strUnableLinkType.equals("LINK_NEW_WINDOW")) {
			strData.append("window.open('").append(strUnableLink).append("');\n");
			strData.append("self.close();\n");
		} else if(strUnableLinkType != null && strUnableLinkType.equals("LINK_MOVE")) {
			strData.append("opener.location.href='").append(strUnableLink).append("';\n");
			strData.append("self.close();\n");
		} else {
			strData.append("location.href='").append(strUnableLink).append("';\n");
		}

		strData.append("</script></head>\n");
		strData.append("</html>\n");

		response.setContentType("text/html; charset=UTF-8");
		writeResult(response, strData.toString());			
		
		return;
    }

    // 상담 가능한 경우 인바운드 채팅을 생성한다.
      try {
    	  
    	  logger.info("운영시간이고 가용상담원이 있으므로, 채팅생성");
          // Any failure while creating the chat or its options closes the window instead of
          // forwarding.
          strChatId = monitoringService.createInboundChat(strDomainId, strNodeId, strMonitoringId);
          if (strChatId.length() == 0) {
        	  throw new Exception("createInboundChat failed : " + strMonitoringId);
          }

          // 채팅 옵션을 등록한다.
          SurveyService surveyService = new SurveyService();
          surveyService.insertChatOption(strMonitoringId, strChatId);

      } catch (Exception e) {
    	  logger.info("채팅생성하다가 오류 발생...");
    		// 에러시 종료페이지로 보낸다.
    		String data = ChatCommon.constructCloseHtml();
    		writeResult(response, data);     	  
    		return;
      }
    } else {
    	Chat chat = monitoringService.selectOutboundChatByMonitoringId(strMonitoringId);
        strChatId = chat.getChatId();
    }

    String target = URL_CHAT_WEBAPPS + "/CustomerServlet";
    String parameter = "<input type='hidden' name='monitoringId' value='" + strMonitoringId + "'>\n";
    parameter += "<input type='hidden' name='chatId' value='" + strChatId + "'>\n";
    parameter += "<input type='hidden' name='outboundType' value='" + strOutboundType + "'>\n";

    Enumeration e = request.getParameterNames();
    while( e.hasMoreElements() ) {
    	String name = (String)e.nextElement();
    	String value = request.getParameter(name);
    	parameter += "<input type='hidden' name='"+escapeHtml(name)+"' value='"+ escapeHtml(value) +"'>\n";
    }
    String data = ChatCommon.constructForwardHtml(target, parameter);
    writeResult(response, data);
  }
  catch (IOException e)
  {
    logger.error(LP.EXCEPTION, e);
  }
  logger.debug(LP.END);
}

/**
 * 오프라인 요청 페이지로 포워딩한다.
 * @param  HttpServletRequest request
 * @param  HttpServletResponse response
 * @param  HttpSession session
 * @return void N/A
 */
protected void forwardOffchatRequest(HttpServletRequest request, HttpServletResponse response, HttpSession session)
{
  logger.debug(LP.BEGIN);
  try
  {
    // 모니터링 아이디에서 대상을 가져온다.
    String strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);

    String strDomainId = (String)session.getAttribute(SESSION_DOMAIN_ID);
    String strNodeId = (String)session.getAttribute(SESSION_NODE_ID);

	logger.debug(">>>" + SESSION_MONITORING_ID + " : " + strMonitoringId);
	logger.debug(">>>" + SESSION_DOMAIN_ID + " : " + strDomainId);
	logger.debug(">>>" + SESSION_NODE_ID + " : " + strNodeId);

    String strDummy = request.getParameter("dmy");   

    // 세션이 만료된 뒤 새로고침한 경우 모니터링 아이디를 다시 만든다.
    if( (strMonitoringId == null || strMonitoringId.equals("")) && strDummy != null ) {
    	logger.error(LP.NOTE, " monitoringId is null... reCreate MonitoringId  ");
        strMonitoringId = reCreateMonitoringId(request, response, session);
        strDomainId = request.getParameter(SESSION_DOMAIN_ID);
        strNodeId = request.getParameter(SESSION_NODE_ID);
    }

    // 정정후에도 없으면 그냥 메세지 날린다.
    if (strMonitoringId == null || strMonitoringId.equals(""))
    {
    	logger.error(LP.NOTE, " 모니터링아이디 생성하다가 오류...");
    	return;
    }
    
	StringBuffer stParameter = new StringBuffer();
	stParameter.append("<input type='hidden' name='").append(SESSION_MONITORING_ID).append("' value='").append(escapeHtml(strMonitoringId)).append("'>\n");
	stParameter.append("<input type='hidden' name='").append(SESSION_NODE_ID).append("' value='").append(escapeHtml(strNodeId)).append("'>\n");
	stParameter.append("<input type='hidden' name='").append(SESSION_DOMAIN_ID).append("' value='").append(escapeHtml(strDomainId)).append("'>\n");
	stParameter.append("<input type='hidden' name='").append(NODE_INFO_LIST).append("' value='").append(escapeHtml(selectOffchatNodeInfo(strDomainId))).append("'>\n");

	Monitoring monitoring = monitoringService.selectMonitoringByPK(strMonitoringId);
    CryptManagerChatImpl cryptManagerChat = new CryptManagerChatImpl();
    monitoring.setCustomerId(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_ID", monitoring.getCustomerId()));
    monitoring.setCustomerName(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_NAME", monitoring.getCustomerName()));
    monitoring.setCustomerEmail(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_MAIL", monitoring.getCustomerEmail()));
    monitoring.setCustomerNo(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_NO", monitoring.getCustomerNo()));
    monitoring.setCustomerTel(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_TEL", monitoring.getCustomerTel()));

	stParameter.append("<input type='hidden' name='").append("customerId").append("' value='").append(escapeHtml(StringUtil.defaultString(monitoring.getCustomerId(), ""))).append("'>\n");
	stParameter.append("<input type='hidden' name='").append("customerName").append("' value='").append(escapeHtml(StringUtil.defaultString(monitoring.getCustomerName(), ""))).append("'>\n");
	stParameter.append("<input type='hidden' name='").append("customerTel").append("' value='").append(escapeHtml(StringUtil.defaultString(monitoring.getCustomerTel(), ""))).append("'>\n");
	stParameter.append("<input type='hidden' name='").append("customerEmail").append("' value='").append(escapeHtml(StringUtil.defaultString(monitoring.getCustomerEmail(), ""))).append("'>\n");
	stParameter.append("<input type='hidden' name='").append("customerNo").append("' value='").append(escapeHtml(StringUtil.defaultString(monitoring.getCustomerNo(), ""))).append("'>\n");

	String data = ChatCommon.constructForwardHtml(URL_CHAT_WEBAPPS + OFFREQUEST_LINKPAGE, stParameter.toString());
	writeResult(response, data);
  }
  catch (Exception e)
  {
    logger.error(LP.EXCEPTION, e);
  }
  logger.debug(LP.END);
}

  /**
   * 에러페이지에서 다른탭으로 문의하기버튼 클릭후 에러페이지에서 새로고침할때 모니터링 아이디 생성한다.
   * @param  HttpServletRequest request
   * @param  HttpServletResponse response
   * @param  HttpSession session
   * @return String strMonitoringId - 생성된 모니터링 아이디
   */
  protected String reCreateMonitoringId(HttpServletRequest request, HttpServletResponse response, HttpSession session)
  {
    logger.debug(LP.BEGIN);
    String strMonitoringId = "";

    // 고객 아이디를 가져온다.
    String strCustomerId = request.getParameter("customer_id");
    boolean bAvailable = true;

	try {
      if (strCustomerId == null || strCustomerId.equals(""))
      {
        strCustomerId = "customer";
      }

      ParameterParser req = new ParameterParser(request, "UTF-8");

      //세션에 도메인아이디가 존재하지 않으면 에러
      String strDomainId = (String)session.getAttribute(SESSION_DOMAIN_ID);
      if (strDomainId == null)
      {
        strDomainId = request.getParameter(SESSION_DOMAIN_ID);
        if (strDomainId == null)
        {
		  logger.error("Error getting session");
          bAvailable = false;
        }
      }

      //세션에 노드아이디가 존재하지 않으면 에러
      String strNodeId = StringUtil.defaultString((String)session.getAttribute(SESSION_NODE_ID), "");
      if (strNodeId == null || strNodeId.equals(""))
      {
        strNodeId = request.getParameter(SESSION_NODE_ID);
        if (strNodeId == null)
        {
          logger.error("Error getting session");
          bAvailable = false;
        }
      }
      if (bAvailable)
      {
        String strPageUrl = null;
        String strPageTitle = null;
        String strTitle = null;

        // 고객의 IP 주소...
        String strIP = request.getRemoteAddr();

        // referer가 없으면 요청 파라메터의 url을 사용한다.
        strPageUrl = request.getHeader("referer");

        if (strPageUrl == null || strPageUrl.equals(""))
        {
          strPageUrl = req.getParameter("url");
        }

    	// 설정 모니터링페이지 상세설정에서 해당 URL과 타이틀을 가져오고 null일 경우 js에서 등록한 값을 가져옴
    	MonitoringPage monitoringPage = monitoringService.selectMonitoringPageByUrl(strDomainId, strPageUrl);
    	if(monitoringPage == null) {
    		strTitle = req.getParameter("title");
    	} else {
	      strPageTitle = monitoringPage.getTitle();
	      if(strPageTitle != null && !strPageTitle.equals("")) {
	    	  strTitle = strPageTitle;
	      } else {
	    	  strTitle = req.getParameter("title");
	      }
    	}

        // 페이지의 제목을 보기 쉽도록 설정한다.
        if (strTitle != null && strTitle.length() > 85)
        {
          strTitle = strTitle.substring(0, 84);
        }

        // 제대로 된 페이지 주소를 받아오지 못하여, 등록 에러가 발생하는걸 방지하는 방법
        if (strPageUrl == null || strPageUrl.equals(""))
        {
          strPageUrl = "undefined page url";
        }

        // 제대로 된 페이지 타이틀을 받아오지 못하여, 등록 에러가 발생하는걸 방지하는 방법
        if (strTitle == null || strTitle.equals(""))
        {
          strTitle = "undefined page title";
        }

        // 모니터링 아이디를 생성한다.
        strMonitoringId = Util.getGuid();

        // Referer가 없는 경우 빈 페이지로 등록된다.
        String strPage = StringUtil.defaultString(request.getHeader("referer"), "");
        String strInputPath = StringUtil.defaultString(request.getParameter("referrer"), "");
        monitoringService.insertMonitoring(strMonitoringId, session.getId(),
                strIP, strDomainId, strPage, strInputPath);

        // 페이지 탐색를 등록한다.
        monitoringService.insertPageNavigation(strMonitoringId, strDomainId, strNodeId, strPageUrl,
            strTitle, "N");

        // 시스템 설문을 등록한다.
        int iInsert = monitoringService.insertSystemSurvey(req, strMonitoringId, strDomainId, strNodeId, strCustomerId);

        // 고객 연동정보 DB 링크를 사용하는 경우 연동 정보를 등록한다.
        if (iInsert == 0 && CHAT_DB_LINK_USE_FLAG.equals("Y"))
        {
        	int iResult = monitoringService.callCustomDbLink(strDomainId, strNodeId, strMonitoringId, strCustomerId);
        	if (iResult == 0)
        	{
        		logger.debug("고객 연동정보 insert . ");
        	}
        }       
    }
	} catch (Exception e) {
        logger.error(LP.EXCEPTION, e);    
    }
    logger.debug(LP.END, "monitoringId :" + strMonitoringId);
    return strMonitoringId;
  }

  /**
   * 자동 아웃바운드 이미지를 보낸다.
   * @param  HttpServletRequest reqorg
   * @param  HttpServletResponse res
   * @param  HttpSession session
   */
  public void autoImg(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session)
  {

    logger.debug(LP.BEGIN);


    String strImgKind = reqorg.getParameter("strImgKind");
    byte[] img = readAutoImage(reqorg, res, session, strImgKind);


    OutputStream os = null;
    try
    {
        os = res.getOutputStream();
        if (img != null)
        {
            os.write(img);
        }
    }
    catch (IOException e)
    {
        logger.error(LP.EXCEPTION, e);
    }
    logger.debug(LP.END);
  }


    /**
     * 자동 아웃바운드 수락/거절 이미지를 읽어온다.
     * @param  HttpServletRequest reqorg
     * @param  HttpServletResponse res
     * @param  HttpSession session
     * @return byte[] img - 읽어들인 이미지 스트림
    */
    public byte[] readAutoImage(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session, String strImgKInd)
    {
        logger.debug(LP.BEGIN);

        byte [] img = null;
        String strImgPath = "";
		String strAcceptImage = "CHT_AUTO_ACCEPT_IMAGE.gif";
		String strRejectImage=  "CHT_AUTO_REJECT_IMAGE.gif ";
        String strImageName = "";
        String strImageType = "";

        // 모니터링 아이디 가져오자...
        String strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);
        // 도메인 아이디 가져오자...
        String strDomainId =  (String)session.getAttribute(SESSION_DOMAIN_ID);

        try
        {
        	ChatImageFile chatImageFile = new ChatImageFile();
        	// 기존에 설정된 우선순위에 따라 이미지를 가져옴
			List listChatImageFile = monitoringService.selectChatImageFileByMonitoringId(strMonitoringId);

			// 이미지가 존재하지 않는 경우 처리
			if(listChatImageFile == null || listChatImageFile.size() == 0) {
				return img;
			} else if(listChatImageFile.size() == 1) { // 채팅 하나의 이미지만 조회된 경우는 해당 이미지를 보여줌
				chatImageFile = (ChatImageFile)listChatImageFile.get(0);
				strAcceptImage = chatImageFile.getAcceptImagePath();
				strRejectImage = chatImageFile.getRejectImagePath();
			} else { // 두개 이상이 등록된 경우 무조건 첫번째 것만 보여준다.
				chatImageFile = (ChatImageFile)listChatImageFile.get(0);
				strAcceptImage = chatImageFile.getAcceptImagePath();
				strRejectImage = chatImageFile.getRejectImagePath();
			}

            //이미지의 종류에 따라 수락 또는 거절 이미지를 선택한다.
            if (strImgKInd.equals("accept"))
            {
              strImageName = strAcceptImage;
            }
            else
            {
              strImageName = strRejectImage;
            }

		    if (strImageType.equals("FLASH"))
            {
                res.setContentType("application/x-shockwave-flash");
            }
            else
            {
                res.setContentType("image/gif");
            }

            img = monitoringService.readImageChatFromRemote("/attach/chat/chatimage", strImageName);
        }
        catch (Exception e)
        {
            logger.error("readAutoImage ERROR monitoring_id="+strMonitoringId +",  strImageName+" + strImageName + ",image_kind=" + strImgKInd);
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END);
        return img;
    }


  /**
   * 아웃바운드 채팅 요청 이미지를 보낸다.
   * @param  HttpServletRequest reqorg
   * @param  HttpServletResponse res
   * @param  HttpSession session
   */
  public void chatImg(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session)
  {

    logger.debug(LP.BEGIN);


    String strImgKind = reqorg.getParameter("strImgKind");
    byte[] img = readOutboundChatImage(reqorg, res, session, strImgKind);


    OutputStream os = null;
    try
    {
        os = res.getOutputStream();
        if (img != null)
        {
            os.write(img);
        }
    }
    catch (IOException e)
    {
        logger.error(LP.EXCEPTION, e);
    }
    logger.debug(LP.END);
  }


	/**
	 * 아웃바운드 채팅 수락/거절 이미지를 읽어온다.
	 * @param reqorg
	 * @param res
	 * @param session
	 * @return byte[] - 이미지 Byte Array
	 */
    public byte[] readOutboundChatImage(HttpServletRequest reqorg, HttpServletResponse res, HttpSession session, String strImgKInd)
    {
        logger.debug(LP.BEGIN);

        byte [] byteImg = null;
        String strImageName = "";
		String strImageType = "";

        // 모니터링 아이디 가져오자...
        String strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);
    	// 도메인 아이디 가져오자...
    	String strDomainId =  (String)session.getAttribute(SESSION_DOMAIN_ID);



        try
        {
        	ChatDaoImpl chatDao = new ChatDaoImpl();
            Chat chat = chatDao.selectChatRequestByMonitoringId(strMonitoringId);
            if (chat == null || chat.getChatId().length() <= 0)
            {
              logger.debug("NO RECORD");
              logger.error("monitoring_id="+strMonitoringId +" is Cancled!");
              return byteImg;
            }


		    if (strImageType.equals("FLASH"))
            {
                res.setContentType("application/x-shockwave-flash");
            }
            else
            {
                res.setContentType("image/gif");
            }

            if (strImgKInd.equals("accept"))
            {
              strImageName = ChatConfig.getEnvValue(strDomainId, "CHT_OUTBOUND_ACCEPT_IMAGE", "CHT_OUTBOUND_ACCEPT_IMAGE.gif");
            }
            else
            {
              strImageName = ChatConfig.getEnvValue(strDomainId, "CHT_OUTBOUND_REJECT_IMAGE", "CHT_OUTBOUND_REJECT_IMAGE.gif");
            }

            byteImg = monitoringService.readImageChatFromRemote(strImageName);

        }
        catch (Exception e)
        {
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END);
        return byteImg;
    }


  /**
   * 이미지 위치 설정값을 이미지 위치 번호로 변환한다.
   * @param  String strImagePosition 이미지 위치 설정값
   * @return int    iImagePosition - 변환된 이미지 위치 번호 (알 수 없는 값은 0)
   */
  protected int getImagePosition(String strImagePosition)
  {
    int iImagePosition = 0;

    if (strImagePosition.equals("")  || strImagePosition.equals("PLACE_TOP_MOVE"))
    {
      iImagePosition = 2;
    }
    else if (strImagePosition.equals("PLACE_LEFT_MOVE"))
    {
      iImagePosition = 4;
    }
    else if (strImagePosition.equals("PLACE_RIGHT_MOVE"))
    {
      iImagePosition = 6;
    }
    else if (strImagePosition.equals("PLACE_CENTER"))
    {
      iImagePosition = 5;
    }
    else if (strImagePosition.equals("PLACE_BOTTOM_MOVE"))
    {
      iImagePosition = 8;
    }
    else if (strImagePosition.equals("PLACE_LEFT_TOP"))
    {
      iImagePosition = 1;
    }
    else if (strImagePosition.equals("PLACE_RIGHT_TOP"))
    {
      iImagePosition = 3;
    }
    else if (strImagePosition.equals("PLACE_LEFT_BOTTOM"))
    {
      iImagePosition = 7;
    }
    else if (strImagePosition.equals("PLACE_RIGHT_BOTTOM"))
    {
      iImagePosition = 9;
    }
    return iImagePosition;
  }

  /**
   * Outbound이미지가 오픈되었을때 세션의 모니터링 정보를 확인한다.
   * @param  HttpServletRequest request
   * @param  HttpServletResponse response
   * @param  HttpSession session
   * @return void N/A
   */
  protected void openChatImg(HttpServletRequest request,
      HttpServletResponse response, HttpSession session)
  {
    logger.debug(LP.BEGIN);
    try
    {
      // 모니터링의 아이디와 도메인 아이디를 가져오자..
      String strMonitoringId = (String)session.getAttribute(SESSION_MONITORING_ID);
      String strDomainId = (String)session.getAttribute(SESSION_DOMAIN_ID);
    }
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
    }
  }


    /**
  * 메시지를 리턴해준다.
  * @param response
  * @param result
  * @throws IOException
  */
  protected void writeResult(HttpServletResponse response, String result) throws IOException
  {
    result = (result == null ? "" : result);

    response.setContentType("text/html; charset=UTF-8");
    PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"), true);
    out.println(result);
  }

  /**
   * hidden input 값에 넣을 문자열을 HTML 이스케이프한다.
   * @param value 원본 문자열
   * @return 이스케이프된 문자열, null이면 null
   */
  private static String escapeHtml(String value)
  {
    if (value == null)
    {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '\'': sb.append("&#39;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * 자바스크립트 문자열에 넣을 값을 이스케이프한다.
   * @param value 원본 문자열
   * @return 이스케이프된 문자열, null이면 null
   */
  private static String escapeJs(String value)
  {
    if (value == null)
    {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '/'
          || c < 0x20 || c == 0x2028 || c == 0x2029)
      {
        sb.append(String.format("\\u%04x", Integer.valueOf(c)));
      }
      else
      {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
  * 세션의 strId 값을 backupId 이름으로 백업한 뒤 strId 값을 삭제한다.
  * @param session, strId, backupId
  */
  protected void removeSessionValue(HttpSession session, String strId, String backupId)
  {
    logger.debug(LP.BEGIN);
    try
    {
		  String value = (String)session.getAttribute(strId);
		  session.setAttribute(backupId, value);

	      // 원래 키는 세션에서 삭제한다.
	      session.removeAttribute(strId);

    	}
    catch (Exception e)
    {
      logger.error(LP.EXCEPTION, e);
    }
    logger.debug(LP.END);
  }

  /**
  * 서버에서 고객에게 이미지 유형과 위치에 맞는 이미지를 전송한다.
  * @param iImageType, iImagePosition, response
  */
  public void sendImage(int iImageType, int iImagePosition, HttpServletResponse response)
  {
    logger.debug(LP.BEGIN, iImageType + " x " + iImagePosition);

    // Image files are named type, the letter x, then position. For example, type 7 at position 2
    // reads "7x2.GIF", and the defaults read "1x1.GIF".
    String imgName = iImageType+"x"+iImagePosition+".GIF";

    try
    {
        byte[] img = monitoringService.readImage(imgName);
        response.setContentType("image/gif");
        OutputStream os = null;
        os = response.getOutputStream();
        os.write(img);
    }
    catch (IOException e)
    {
        logger.error(LP.EXCEPTION, e);
    }
    catch (FileIOException e)
    {
        logger.error(LP.EXCEPTION, e);
    }

    logger.debug(LP.END);
  }

  /**
  * 서버에서 고객에게 도메인별 인바운드 이미지 파일을 전송한다.
  * @param domainId, iImageType, response
  */
  public void sendImage(String domainId, int iImageType, HttpServletResponse response)
  {
    logger.debug(LP.BEGIN);

    String imgName = "";

    String strImgPath = BaseConfig.getDirDatafileHome()+"/attach/chat/env"+"/"+domainId+"_";
    byte [] img = null;

    try
    {

        if (iImageType == IMAGE_CAN_ACCEPT)
        {
          imgName = strImgPath+"CHT_INBOUND_ABLE_IMAGE.gif";
          img = monitoringService.readImageChat(imgName);
        }
        else
        {
          imgName = strImgPath+"CHT_INBOUND_UNABLE_IMAGE.gif";
          img = monitoringService.readImageChat(imgName);
        }

        response.setContentType("image/gif");
        OutputStream os = null;
        os = response.getOutputStream();
        os.write(img);
    }
    catch (IOException e)
    {
        logger.error(LP.EXCEPTION, e);
    }
    catch (FileIOException e)
    {
        logger.error(LP.EXCEPTION, e);
    }

    logger.debug(LP.END);
  }


    /**
    * 서버에서 고객에게 도메인별로 읽어둔 인바운드 이미지를 전송한다.
    * 설정이 변경되었으면 이미지를 다시 읽는다.
    * @param domainId, iImageType, response
    */
    public void sendImageDomainId(String domainId, int iImageType, HttpServletResponse response)
    {
        logger.debug(LP.BEGIN);

        boolean bFlag = ChatConfig.getEnvChangeStatus("CONFIG_PROPERTY_LAST_UPDATE");
        if (bFlag) {
		    readChatImage();
        }

        byte [] img = null;
        if (iImageType == IMAGE_CAN_ACCEPT)
        {
          img = (byte [])onImageList.get(domainId);
        }
        else
        {
          img = (byte [])offImageList.get(domainId);
        }
        response.setContentType("image/gif");
        OutputStream out = null;

        try
        {
            out = response.getOutputStream();
            out.write(img);
        }
        catch (IOException e)
        {
            logger.error(LP.EXCEPTION, e);
        }
        logger.debug(LP.END);
    }

    /**
     * 서버에서 고객에게 이미지를 전송한다.
     * 모니터링 페이지 상세설정에서 설정한 정보에 따라 이미지를 변경하기 위한 조회 함수.
     * @param pageId, iImageType, response
     */
     public void sendImagePageId(String pageId, int iImageType, HttpServletResponse response)
     {
         // Page images are reread when the monitoring page setting has changed. The map key is the
         // page id, not the domain id.
         logger.debug(LP.BEGIN);
    	 
         boolean bFlag = ChatConfig.getEnvChangeStatus("MONITORING_PAGE_LAST_UPDATE");
         if (bFlag) {
      	    readChatImageMonitoringPage();
         }
         
         byte [] img = null;
         if (iImageType == IMAGE_CAN_ACCEPT)
         {
           img = (byte [])monitoringPageOnImageList.get(pageId);
         }
         else
         {
           img = (byte [])monitoringPageOffImageList.get(pageId);
         }
         response.setContentType("image/gif");
         OutputStream out = null;

         try
         {
             out = response.getOutputStream();
             out.write(img);
         }
         catch (IOException e)
         {
             logger.error(LP.EXCEPTION, e);
         }
         logger.debug(LP.END);
     }
     
     /**
  * 오프라인 요청 페이지에 전달하기 위한 용도로, 노드 정보와 트리 정보를 정리해서 전송함.
  * @param   String strDomainId	도메인 아이디
  * @return  String returnStr		전송할 파라미터
  */
    protected String selectOffchatNodeInfo(String strDomainId) {
    	logger.debug(LP.BEGIN);
    	StringBuffer returnStr = new StringBuffer();
    	
    	try {
    		Iterator iter = nodeDao.selectNodePathName(strDomainId).iterator();
    		while(iter.hasNext()) {
    			NodeExt nodeItem = (NodeExt)iter.next();
    			returnStr.append(nodeItem.getNodeId()).append("::").append(nodeItem.getNodeName()).append("^^");
    		}
    		
    	} catch(Exception e) {
    		logger.error(LP.EXCEPTION, e);
    	}
    	logger.debug(LP.END);
    	return returnStr.toString();
    }  
}
