/*
 * Serves the customer side of a web chat: doGet and doPost hand each request to doDispatch, which
 * picks a handler from the "cmd" parameter. Most handlers end by forwarding to a JSP under the
 * configured web client path; checkSurveyExist and a cancelled chat in goChat instead write a text
 * body through writeResult. The Member object stored in the session under "member" is the shared
 * state: goSurvey or goOpenChatWindow create or refresh it, and the chat, end and cancel commands
 * read it and send the customer to the error page when it is missing. Survey answers posted with
 * the chat or end command are saved by doSurvey before the page is forwarded.
 */
package spectra.ee.modules.chat.chatserver.servlet;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.apps.code.model.Code;
import spectra.ee.commons.apps.survey.model.SurveyItem;
import spectra.ee.commons.apps.survey.model.SurveyResponse;
import spectra.ee.commons.apps.survey.model.form.SurveyForm;
import spectra.ee.commons.apps.survey.model.form.SurveyItemForm;
import spectra.ee.commons.apps.survey.model.form.SurveySearchForm;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.commons.chat.model.OffchatRequest;
import spectra.ee.commons.common.model.form.IdListForm;
import spectra.ee.modules.chat.BaseServlet;
import spectra.ee.modules.chat.ChatCommon;
import spectra.ee.modules.chat.ChatPublic;
import spectra.ee.modules.chat.Result;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.dao.ibatis.OffchatRequestDaoImpl;
import spectra.ee.modules.chat.chatserver.service.Member;
import spectra.ee.modules.chat.chatserver.service.SurveyService;
import spectra.ee.modules.chat.common.dao.ISurveyDao;
import spectra.ee.modules.chat.common.dao.ibatis.SurveyDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.SurveyItemDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.SurveyResponseDaoImpl;
import spectra.ee.modules.chat.common.service.ChatConfig;
import spectra.ee.modules.chat.monitor.dao.ibatis.MonitoringDaoImpl;
import spectra.ee.modules.security.service.CryptManagerChatImpl;

/**
 * 메신저 고객용 Controller Servlet.
 * 
 * - Action에 해당하는 메소드를 수행한다.
 * - Action에 따른 세부 페이지를 포워딩한다.
 * 
 */
public class CustomerServlet extends BaseServlet {
	private static final long serialVersionUID = -4435917126410849864L;

	private static final String FQCN = CustomerServlet.class.getName();
	/**
	 * Both loggers are created once per class; loggerParam uses a "param." prefix so request
	 * parameter dumps can be routed apart from the normal log.
	 */
	private static Logger logger = Logger.getLoggerInstance(FQCN);
	private static Logger loggerParam = Logger.getLoggerInstance("param." + FQCN);
	
	/**
	 * Computed once when the class is initialised from config key CHAT/URL_CHAT_WEBCLIENT, so with
	 * the default the value is "/webclient/chatCustomer.jsp"; the page constants below are built
	 * the same way.
	 */
	private static final String DEFAULT_CHAT_CLIENT = ChatConfig.getConfigValue("CHAT", "URL_CHAT_WEBCLIENT", "/webclient") + "/chatCustomer.jsp";	
	
	/**
	 * Command values are matched against the "cmd" parameter with case-sensitive equals in
	 * doDispatch, so "Chat" would fall through to the error page.
	 */
	private static final String COMMAND_WAIT_CANCEL = "wait_cancel";
	private static final String COMMAND_AFTER_SURVEY_CANCEL = "afterSurveyCancel";
	private static final String COMMAND_BEFORE_SURVEY_CANCEL = "beforeSurveyCancel";
	private static final String COMMAND_END = "end";
	private static final String COMMAND_CHAT = "chat";
	private static final String COMMAND_OPEN_CHAT = "openchat";
	private static final String COMMAND_SURVEY = "survey";
	private static final String COMMAND_OFFCHAT_REQUEST = "offchatRequest"; 
	private static final String COMMAND_CHECK_SURVEY_EXIST = "checkSurveyExist";
	
	/**
	 * Session attribute key under which every handler stores and reads the customer's Member.
	 */
	private static final String SESSION_MEMBER = "member";
	
	private static final String ERROR_PAGE = ChatConfig.getConfigValue("CHAT", "URL_CHAT_WEBCLIENT", "/webclient") + "/notAvailable.jsp";
	private static final String END_PAGE = ChatConfig.getConfigValue("CHAT", "URL_CHAT_WEBCLIENT", "/webclient") + "/end.jsp";
	private static final String CANCEL_PAGE = ChatConfig.getConfigValue("CHAT", "URL_CHAT_WEBCLIENT", "/webclient") + "/noChatEnd.jsp";
	
	private static final String ONLINE_LINKPAGE = ChatConfig.getConfigValue("CHAT", "URL_CHAT_WEBCLIENT", "/webclient") + "/surveyRequest.jsp";
	/**
	 * Relative URL back to this servlet with cmd=chat; forwarding here runs goChat within the same
	 * request, so request attributes such as "surveyId" set before the forward are still visible
	 * to doSurvey.
	 */
	private static final String ONLINE_LINKPAGE_SKIP = "./CustomerServlet?cmd=chat";
	

	
	/* (Javadoc에서 제외)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST is handled exactly like GET, so every command accepts either method.
		doGet(request, response);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Default body type for the request; writeResult replaces it with text/html in UTF-8 when
		// a text answer is written.
		response.setContentType("text/plain");
		doDispatch(request, response);
	}
	
	 /**
     * Action에 해당하는 메소드를 수행한다.
     *
     * @param req the http request.
     * @param res the http response.
     * @exception ServletException 시스템 예외 처리
     */
	protected void doDispatch(HttpServletRequest req, HttpServletResponse res) throws ServletException {
		logger.debug(LP.BEGIN);
		
		try {
			// Only a missing "cmd" parameter is rejected here; in that case the client receives
			// the invalidation code instead of a forwarded page.
			int iValidation = logParameterWithValidation(req);

			if (iValidation == ChatPublic.RETURN_INVALIDATION) {
				writeExecutionResult(res, "Exception", ChatPublic.RETURN_INVALIDATION);

				return;
			}
			
			// Cannot be null at this point because the validation above returns early when "cmd"
			// is absent.
			String szCmd = req.getParameter("cmd");
			
			/** 컨트롤 */						
			if (szCmd.equals(COMMAND_SURVEY)) {
				 goSurvey(req, res);					
			} else if (szCmd.equals(COMMAND_CHAT)) {
				goChat(req, res);				
			} else if(szCmd.equals(COMMAND_OPEN_CHAT)) {
				goOpenChatWindow(req, res);	
			} else if(szCmd.equals(COMMAND_END)) {
				goEnd(req, res);				
			} else if(szCmd.equals(COMMAND_BEFORE_SURVEY_CANCEL)) {
				goBeforeSurveyCancel(req, res);	
			} else if(szCmd.equals(COMMAND_AFTER_SURVEY_CANCEL)) {
				goAfterSurveyCancel(req, res);	
			} else if (szCmd.equals(COMMAND_WAIT_CANCEL)) {
				goWaitCancel(req, res);				
			} else if (szCmd.equals(COMMAND_OFFCHAT_REQUEST)) {
				goOffchatRequest(req, res);
			} else if (szCmd.equals(COMMAND_CHECK_SURVEY_EXIST)) {
				checkSurveyExist(req, res);
			} else {
				// Any command value not listed above, including an empty string, lands on the
				// error page.
				goError(req, res);				
			}
		} catch (IOException e) {
			// 로그 : 에러
			logger.error(LP.EXCEPTION, e);
		}
		
		// Only IOException is caught in this method; a ServletException raised by a forward passes
		// on to the container.
		logger.debug(LP.END);
	}	
	
    /**
     * 사전조사 이전 채팅종료 페이지로 이동한다.
     * 
     * @param req the http request.
     * @param res the http response.
     * @exception IOException 입출력 에러 처리
     * @exception ServletException 시스템 예외 처리
     */
    protected void goBeforeSurveyCancel(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
    	// Marks the session's chat as SURVEND, with the end time and the update time set to the
    	// same timestamp, and then shows the cancel page.
    	logger.debug(LP.BEGIN);
    	
    	HttpSession session = req.getSession();
    	Member member = (Member)session.getAttribute(SESSION_MEMBER);
    	
    	if (member == null) {
    		goError(req, res);
    		
    		return;
    	}
    	
    	/** 채팅 상태 및 채팅종료 시간 업데이트 */
    	try {
    		String strUpdatedDate = DateUtil.getCurrDateTimeStamp();
    		
    		ChatDaoImpl chatDao = new ChatDaoImpl();
    		
    		Chat chat = new Chat();
    		chat.setChatId(member.getChatId());
    		chat.setChatFlag("SURVEND");
    		chat.setChatEndDate(strUpdatedDate);
    		chat.setUpdatedDate(strUpdatedDate);
    		chatDao.updateChatFlag(chat);
    	} catch (Exception e) {
    		// A failed update is only logged; the customer is still forwarded to the cancel page
    		// below.
    		logger.error(LP.EXCEPTION, e.getMessage());
    	}
    	
    	String nextPage = CANCEL_PAGE;
        
    	logger.debug(LP.END);
    	
    	forward(req, res, nextPage);   	
    }	
	
    /**
     * 사후조사 이전 채팅 종료 페이지로 이동한다.
     *
     * @param req the http request.
     * @param res the http response.
     * @exception IOException 입출력 에러 처리
     * @exception ServletException 시스템 예외 처리
     */
    protected void goAfterSurveyCancel(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
    	// Same flow as goBeforeSurveyCancel, but the chat is flagged ERROEND.
    	logger.debug(LP.BEGIN);
    	
    	HttpSession session = req.getSession();
    	Member member = (Member)session.getAttribute(SESSION_MEMBER);
    	
    	if (member == null) {
    		goError(req, res);
    		
    		return;
    	}
    	
    	/** 채팅 상태 및 채팅종료 시간 업데이트  */
    	try {
    		String strUpdatedDate = DateUtil.getCurrDateTimeStamp();
    		
    		ChatDaoImpl chatDao = new ChatDaoImpl();
    		
    		Chat chat = new Chat();
    		chat.setChatId(member.getChatId());
    		chat.setChatFlag("ERROEND");
    		chat.setChatEndDate(strUpdatedDate);
    		chat.setUpdatedDate(strUpdatedDate);
    		chatDao.updateChatFlag(chat);
    	} catch (Exception e) {
    		logger.error(LP.EXCEPTION, e);
    	}
    	
    	String nextPage = CANCEL_PAGE;
    	
        forward(req, res, nextPage);    
        
        logger.debug(LP.END);
    }	

    /**
     * 고객이 대기 중 종료 버튼을 누를 경우 실행된다. <br/>
     * 채팅 취소 종료 페이지로 이동한다.
     * 
     * @param req the http request.
     * @param res the http response.
     * @exception IOException 입출력 에러 처리
     * @exception ServletException 시스템 예외 처리
     */
    protected void goWaitCancel(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
        // Same flow as the other cancel handlers, with the chat flagged WAITEND.
        logger.debug(LP.BEGIN);
        
        HttpSession session = req.getSession();
    	Member member = (Member)session.getAttribute(SESSION_MEMBER);
    	
    	if (member == null) {
    		goError(req, res);
    		
    		return;
    	}
    	
    	/** 채팅 상태 및 채팅종료 시간 업데이트 */
    	try {
	        String strUpdatedDate = DateUtil.getCurrDateTimeStamp();
	        
	        ChatDaoImpl chatDao = new ChatDaoImpl();
	        
	        Chat chat = new Chat();
	        chat.setChatId(member.getChatId());
	        chat.setChatFlag("WAITEND");
	        chat.setChatEndDate(strUpdatedDate);
	        chat.setUpdatedDate(strUpdatedDate);
	        chatDao.updateChatFlag(chat);
        } catch (Exception e) {
        	logger.error(LP.EXCEPTION, e);
        }
        
        String nextPage = CANCEL_PAGE;
        
        forward(req, res, nextPage);

        logger.debug(LP.END);
    }
    
    /**
     * 에러 페이지로 이동한다.
     * 
     * @param req the http request.
     * @param res the http response.
     * @exception IOException 입출력 에러 처리
     * @exception ServletException 시스템 예외 처리
     * */	
    protected void goError(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {  
    	// Used as the fallback by every handler when the session member is missing or an exception
    	// is caught.
    	logger.debug(LP.BEGIN);
    	
    	String nextPage = ERROR_PAGE;
    	
    	forward(req, res, nextPage);
    	
    	logger.debug(LP.END);
    }	
        

    /**
     * 채팅 종료로 이동한다.
     * 
     * @param req the http request.
     * @param res the http response.
     * @exception IOException 입출력 에러 처리
     * @exception ServletException 시스템 예외 처리
     */
    protected void goEnd(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
        // doSurvey runs before the member check; it catches its own exceptions, so a request
        // without a session member still reaches goError below.
        logger.debug(LP.BEGIN);
        
        /* 사후 조사 응답 저장 */
    	doSurvey(req);
        
        HttpSession session = req.getSession();
        Member member = (Member)session.getAttribute(SESSION_MEMBER);
    	
    	if (member == null) {
    		goError(req, res);
    		
    		return;
    	}
        
    	String nextPage = END_PAGE;
        
        forward(req, res, nextPage);
        
        logger.debug(LP.END);     
    }
   
    
    /**
     * 사전조사로 페이지를 이동한다.
     * 
     * @param req the http request.
     * @param res the http response.
     * @exception IOException 입출력 에러 처리
     * @exception ServletException 시스템 예외 처리
     */
    protected void goSurvey(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
    	// Entry point for starting a chat: stores the customer in the session, then shows the
    	// survey request page, skips straight to the chat, or goes to the chat client or end page
    	// when no survey is configured.
    	logger.debug(LP.BEGIN);
    	
    	try {
    		String strChatId = StringUtil.defaultString(req.getParameter("chatId"));
    		String strDomainId = StringUtil.defaultString(req.getParameter("domainId"));
    		String strNodeId = StringUtil.defaultString(req.getParameter("nodeId"));
    		String strMonitoringId = StringUtil.defaultString(req.getParameter("monitoringId"));
    		String strSurveyType = StringUtil.defaultString(req.getParameter("surveyType"));
    		String strChatType = StringUtil.defaultString(req.getParameter("chatType"));
    		String strOutBoundType = StringUtil.defaultString(req.getParameter("outboundType"));
    		String strUserId = StringUtil.defaultString(req.getParameter("customer_id"));
    		String strSkipSurveyPage = StringUtil.defaultString(req.getParameter("skipSurveyPage"));
    		String nextPage = "";
    		
    		/* 사전조사 이전 확인 작업 */
        	Result result = confirmBeforeSurvey(strDomainId, strNodeId, strSurveyType, strChatType, strOutBoundType, strChatId);
            
        	if (result.getCode() == 0) {
	            HttpSession session = req.getSession();
	            // For survey type CUSBE a new Member is created; for other types the existing
	            // session member is reused and may be null, which matters only if the CUSBE branch
	            // at the end were reached without it.
	            Member member = setMemberSession(session, strChatId, strDomainId, strNodeId, strMonitoringId, strUserId, strSurveyType, strChatType);
	            String strCurrentDate = DateUtil.getCurrDateTimeStamp();
		    	
		    	SurveySearchForm surveySearchForm = new SurveySearchForm();
		    	surveySearchForm.setDomainId(strDomainId);
		    	surveySearchForm.setNodeId(strNodeId);
		    	// The lookup is limited to the chat service type SVCHT and to this domain, node
		    	// and survey type, with the current timestamp passed as a criterion.
		    	surveySearchForm.setServiceType("SVCHT");
		    	surveySearchForm.setSurveyType(strSurveyType);
		    	surveySearchForm.setCurrentDate(strCurrentDate);
		    	
		    	/* 설문 화면 생성 */
		    	ISurveyDao surveyDao = new SurveyDaoImpl();
		    	SurveyForm surveyForm = surveyDao.selectSurveyFormWithCondition(surveySearchForm);
		    	
		    	if (surveyForm != null) {
		    		
		    		List lstSurveyItem = surveyForm.getSurveyItemList();
		    		SurveyItemForm surveyItemForm = null;
		    		List lstCode = null;
		    		
		    		/* 설문 아이템의 입력 타입이 코드일 경우, 코드아이템을 가져온다 */
		    		for (Iterator it = lstSurveyItem.iterator(); it.hasNext();) {
		    			surveyItemForm = (SurveyItemForm) it.next();
		    			 
		    			if ("CODES".equals(surveyItemForm.getInputType())
		    				|| "CREPT".equals(surveyItemForm.getInputType())
		    				|| "CVALE".equals(surveyItemForm.getInputType())) {
		    				lstCode = surveyDao.selectCodeByCodesetId(surveyItemForm.getCodesetId());
			    			surveyItemForm.setCodeList(lstCode);
		    			}
		    		}
		    		
		    		// With skipSurveyPage=Y the survey page is bypassed and the request goes
		    		// directly to cmd=chat; the survey id is handed over as a request attribute
		    		// because no "surveyId" parameter was posted.
		    		if ("Y".equals(strSkipSurveyPage)) {
		    			nextPage = ONLINE_LINKPAGE_SKIP;
		    			req.setAttribute("surveyId", surveyForm.getSurveyId());
		    		} else {
		    			nextPage = ONLINE_LINKPAGE;	
		    		}
		    		req.setAttribute("surveyForm", surveyForm);
		    		forward(req, res, nextPage);
		    		return;
		    	}
		    	
		        // No survey found: a CUSBE customer gets the domain's CHT_CUSTOMER_NICKNAME
		        // (default "고객") as display name and goes straight to the chat client; any other
		        // survey type ends at the end page.
		        if (strSurveyType.equals("CUSBE")) {
		        	member.setName(ChatConfig.getEnvValue(strDomainId, "CHT_CUSTOMER_NICKNAME", "고객"));
		        	nextPage = DEFAULT_CHAT_CLIENT;
		        } else {
		        	nextPage = END_PAGE;
		        }
        	}
        	logger.debug("nextPage :" + nextPage + ":");
        	forward(req, res, nextPage);
    	} catch (Exception e) {
    		logger.error(LP.EXCEPTION, e);
    		// Any failure in lookup or forwarding sends the customer to the error page.
    		goError(req, res);
    	}
    	
    	logger.debug(LP.END);
    }

    /**
     * Answers with one line: the HTML-escaped chat id when a survey matches the domain, node and
     * survey type, an empty line when none matches, and "false" when the lookup throws, so the
     * caller can tell the three cases apart.
     */
    protected void checkSurveyExist(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
    	logger.debug(LP.BEGIN);
    	
    	try {
    		String strChatId = StringUtil.defaultString(req.getParameter("chatId"));
    		String strDomainId = StringUtil.defaultString(req.getParameter("domainId"));
    		String strNodeId = StringUtil.defaultString(req.getParameter("nodeId"));
    		String strSurveyType = StringUtil.defaultString(req.getParameter("surveyType"));
    		String strCurrentDate = DateUtil.getCurrDateTimeStamp();
    		
    		SurveySearchForm surveySearchForm = new SurveySearchForm();
	    	surveySearchForm.setDomainId(strDomainId);
	    	surveySearchForm.setNodeId(strNodeId);
	    	surveySearchForm.setServiceType("SVCHT");
	    	surveySearchForm.setSurveyType(strSurveyType);
	    	surveySearchForm.setCurrentDate(strCurrentDate);
	    	
	    	ISurveyDao surveyDao = new SurveyDaoImpl();
	    	SurveyForm surveyForm = surveyDao.selectSurveyFormWithCondition(surveySearchForm);
	    	
	    	if (surveyForm != null) {
	    		// Escaping keeps a chat id such as a<b from being read as markup; it is written as
	    		// a&lt;b.
	    		writeResult(res, escapeHtml(strChatId));
	    		return;
		    }
	    	writeResult(res, "");
    	} catch (Exception e) {
    		logger.error(LP.EXCEPTION, e);
    		logger.debug(LP.END);
    		writeResult(res, "false");
    	}
    }
    
        
    /** 
     * 사전조사 이전에 수행되는 확인 작업.
     * 현재는 별도 확인 없이 항상 성공(0)과 설문 요청 페이지를 반환한다.
     * 
     * @param domainId
     * @param szGroupID
     * @param strSurveyType
     * @param chatType
     * @param szOutBoundType
     * @param chatId
     * @return
     * @throws IOException
     */
    protected Result confirmBeforeSurvey(String domainId, String szGroupID, String strSurveyType, String chatType, 
    		String szOutBoundType, String chatId) throws IOException {
    	logger.debug(LP.BEGIN);

    	/* 
    	 * TODO 확인해야하는 3가지 조건 : 1. 정원 초과 확인, 2. 응대 가능 에이전트가 없는 경우, 3. 취소 확인
    	 */
    	
    	Result result = new Result();
		// The data carries the survey request page, which goOpenChatWindow uses as its forward
		// target when a survey exists.
		result.setCode(0);
		result.setData(ONLINE_LINKPAGE);
    	
    	logger.debug(LP.END);
    	
    	
        return result;
    }  
    
    /**
     * 확인 작업 3번째 조건인 취소 작업 확인.
     * 
     * @param domainId 도메인 아이디
     * @param chatId 채팅 아이디
     * @return 취소 작업이 발생하였을때는 0 아닐 경우 -1 
     */
    protected Result isCanceledChat(String domainId, String chatId) {
        // Reads the chat by primary key and reports code 0 when its flag is OCANCEL and -1 for any
        // other flag; goChat treats 0 as a cancelled chat.
        logger.debug(LP.BEGIN);
        
        Result result = new Result();
        
        try {	
        	ChatDaoImpl chatDao = new ChatDaoImpl();
        	
        	Chat chat = chatDao.selectByPK(chatId);
        	
        	if (chat.getChatFlag().equals("OCANCEL")) {
        		result.setCode(0);
        		
        		logger.debug("취소된 아웃바운드 채팅입니다.");
        	} else {
        		result.setCode(-1);
        		
        		logger.debug("아웃바운드 채팅 진행합니다.");
        	}
        }
        catch(Exception e) {
        	logger.error(LP.EXCEPTION, e);
        }
        
        logger.debug(LP.END);
        
        return result;
    }
     
    /**
     * 
     * @param session
     * @param strChatId
     * @param domainId
     * @param nodeId
     * @param monitoringId
     * @param userId
     * @param surveyType
     * @param chatType
     * @return
     */
    protected Member setMemberSession(HttpSession session, String strChatId, String domainId, String nodeId, String monitoringId, String userId, String surveyType, String chatType) {
        // Builds or refreshes the session Member: CUSBE starts a fresh member for the given chat
        // id, while other survey types update the member already in the session and return null
        // when there is none, leaving the session untouched.
        Member member = null;
        
        if (surveyType.equals("CUSBE")) {
        	logger.debug("session member is created");
        	member = new Member();
        	member.setChatId(strChatId);
        } else {
        	member = (Member) session.getAttribute(SESSION_MEMBER);
        }
        
        if (member != null) {
            member.setDomainId(domainId);
            member.setMonitoringId(monitoringId);
            member.setSurveyType(surveyType);
            member.setBoundType(chatType);            
            member.setNodeId(nodeId);
            member.setUserId(userId);
            
            // Re-storing the member keeps the session attribute current even when a new object was
            // created above.
            session.setAttribute(SESSION_MEMBER, member);
        }
        
        return member;
    }
    
    
    /**
     * 채팅 페이지로 이동한다.
     * 
     * @param req the http request.
     * @param res the http response.
     * @exception UnsupportedEncodingException 인코딩 타입 지원하지 않음 예외
     * @exception ServletException 시스템 예외 처리
     * @exception IOException 입출력 예외 처리
     */
    protected void goChat(HttpServletRequest req, HttpServletResponse res) throws UnsupportedEncodingException, ServletException, IOException {
    	logger.debug(LP.BEGIN);
    	
    	String strNextPage = "";  // 이동 페이지
    	
    	Result result = new Result();
    	
    	HttpSession session = req.getSession();
    	
    	Member member = (Member)session.getAttribute(SESSION_MEMBER);
    	
    	if (member == null) {
    		goError(req, res);
    		
    		return;
    	}
    	
    	String strChatId = member.getChatId();
    	String strDomainId = member.getDomainId();
    	
    	// Falls back to the "chatId" request parameter when the session member carries no chat id.
    	if ((strChatId == null) || strChatId.equals("")) {
    		strChatId = req.getParameter("chatId");
        }

    	result = isCanceledChat(strDomainId, strChatId);
    	
    	// A cancelled chat gets a small HTML page built with the message "채팅이 취소되었습니다." instead of
    	// a forward, and survey answers are not saved.
    	if (result.getCode() == 0) {
    		strNextPage = result.getData();
    		
    		String data = ChatCommon.constructCloseHtmlWithMsg("채팅이 취소되었습니다.");
    		
    		writeResult(res, data);
    		logger.debug("취소된 채팅입니다.");
    		return;
    	}
    	
        /* 사전 조사 응답 저장 */
    	doSurvey(req);
    	
        strNextPage = DEFAULT_CHAT_CLIENT; 
        
        forward(req, res, strNextPage);

        logger.debug(LP.END);        
    }
    

    /**
     * 채팅 오픈 페이지로 이동한다.
     * 
     * @param req the http request.<br>
     * @param res the http response.<br>
     * @exception IOException 입출력 에러 처리
     * @exception ServletException 시스템 예외 처리
     */
    protected void goOpenChatWindow(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
    	// Like goSurvey, but the survey page target comes from confirmBeforeSurvey's data and
    	// there is no option to skip the survey page.
    	logger.debug(LP.BEGIN);
    	
    	try {
	    	String strChatId = StringUtil.defaultString(req.getParameter("chatId"));
	    	String strDomainId = StringUtil.defaultString(req.getParameter("domainId"));
	    	String strNodeId = StringUtil.defaultString(req.getParameter("nodeId"));
	    	String strMonitoringId = StringUtil.defaultString(req.getParameter("monitoringId"));
	    	String strSurveyType = StringUtil.defaultString(req.getParameter("surveyType"));
	    	String szBoundType = StringUtil.defaultString(req.getParameter("chatType"));
	    	String szOutBoundType = StringUtil.defaultString(req.getParameter("outboundType"));		    	
	    	String szUserId = StringUtil.defaultString(req.getParameter("customer_id"));
	    	
	    	HttpSession session = req.getSession();
	    	
	    	//세션이 존재하지 않을 경우
	    	if (session == null) {
	    		goError(req, res);
		    	
		    	return;    		
	    	}
	    	
	    	// 사전조사 이전 확인작업 수행
	    	Result result = confirmBeforeSurvey(strDomainId, strNodeId, strSurveyType, 
	    			szBoundType, szOutBoundType, strChatId);
	    	String nextPage = result.getData();
	    	
	    	if (result.getCode() == 0) {
	    		Member member = setMemberSession(session, strChatId, strDomainId, strNodeId, strMonitoringId, szUserId, strSurveyType, szBoundType);
	            
	            /** 세션이 설정되지 않은 경우 */
	    		if (member == null) {
	    			forward(req, res, END_PAGE);
	    			
	    			return;
	    		}
                
                String strCurrentDate = DateUtil.getCurrDateTimeStamp();
            	
            	SurveySearchForm surveySearchForm = new SurveySearchForm();
            	surveySearchForm.setDomainId(strDomainId);
            	surveySearchForm.setNodeId(strNodeId);
            	surveySearchForm.setServiceType("SVCHT");
            	surveySearchForm.setSurveyType(strSurveyType);
            	surveySearchForm.setCurrentDate(strCurrentDate);
            	
            	ISurveyDao surveyDao = new SurveyDaoImpl();
            	SurveyForm surveyForm = surveyDao.selectSurveyFormWithCondition(surveySearchForm);

            	if (surveyForm != null) {
            		List lstSurveyItem = surveyForm.getSurveyItemList();
            		SurveyItemForm surveyItemForm = null;
            		List lstCode = null;
            		
            		for (Iterator it = lstSurveyItem.iterator(); it.hasNext();) {
            			surveyItemForm = (SurveyItemForm) it.next();
            			 
            			if ("CODES".equals(surveyItemForm.getInputType())
            				|| "CREPT".equals(surveyItemForm.getInputType())
            				|| "CVALE".equals(surveyItemForm.getInputType())) {
            				lstCode = surveyDao.selectCodeByCodesetId(surveyItemForm.getCodesetId());
                			surveyItemForm.setCodeList(lstCode);
            			}
            		}
            		req.setAttribute("surveyForm", surveyForm);
            		// nextPage still holds the survey request page returned by confirmBeforeSurvey
            		// at this point.
            		forward(req, res, nextPage);
            		return;
            	}
    			
            	// Without a configured survey, CUSBE customers go to the chat client under the
            	// domain's default nickname; any other type goes to the end page.
            	if (strSurveyType.equals("CUSBE")) { // 설문조사 없이 채팅하는 경우
                	member.setName(ChatConfig.getEnvValue(strDomainId, "CHT_CUSTOMER_NICKNAME", "고객"));
                    nextPage = DEFAULT_CHAT_CLIENT;
                } else {
                	nextPage = END_PAGE;
                }
	        }
            
            forward(req, res, nextPage);
    	} catch (Exception e) {
    		logger.error(LP.EXCEPTION, e);
    		goError(req, res);
    	}
        
    	logger.debug(LP.END);
    }
    
    
    /**
     * Replaces the five HTML-sensitive characters with entities and returns an empty string for
     * null; for example, O'Neil & <x> becomes O&#39;Neil &amp; &lt;x&gt;.
     */
    private static String escapeHtml(String value) {
    	if (value == null) {
    		return "";
    	}
    	StringBuffer sb = new StringBuffer(value.length());
    	for (int i = 0; i < value.length(); i++) {
    		char c = value.charAt(i);
    		switch (c) {
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * Writes the text followed by a line separator in UTF-8; a null result is sent as an empty
     * line.
     */
    protected void writeResult(HttpServletResponse res, String result) throws IOException {
    	if (result == null) {
            result = "";
        }
    	
    	res.setContentType("text/html; charset=UTF-8");
    	// The writer is created with auto-flush enabled, so println pushes the text to the client
    	// without an explicit flush.
    	PrintWriter out = new PrintWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"), true);
    	out.println(result);
    }
    
    
    /**
     * 설문조사 응답 저장.
     * 
     * @param req the http request.
     */
    protected void doSurvey(HttpServletRequest req) {
    	// Saves one SurveyResponse per answered item of the survey named by "surveyId", then
    	// records any feedback code on the chat and the code mapping, and finally sets the CUSBE
    	// customer's display name.
    	logger.debug(LP.BEGIN);
    	
        try {
            HttpSession session = req.getSession();
            Member member = (Member) session.getAttribute(SESSION_MEMBER);
            
            // With no member in the session this throws; the outer catch logs it and nothing is
            // saved.
            String strChatId = member.getChatId();
            String strDomainId = member.getDomainId();
            String strUserId = member.getUserId();
            String strSurveyType = StringUtil.defaultString(member.getSurveyType());
            String strMonitoringId = StringUtil.defaultString(member.getMonitoringId());
            String strTargetId = strChatId;
            
			String strUpdatedDate = DateUtil.getCurrDateTimeStamp();

            if (strUserId == null || strUserId.equals("")) {
                // Anonymous customers are recorded as responder "customer".
                strUserId = "customer";
            }
            
            if (strSurveyType.equals("SYSTM")) {
				// Answers to SYSTM surveys are attached to the monitoring id instead of the chat
				// id.
				strTargetId = strMonitoringId;
			}            
            
            /** surveyId **/			
            String strSurveyId = StringUtil.defaultString(req.getParameter("surveyId"), (String)req.getAttribute("surveyId"));
            
            if (strSurveyId == null || strSurveyId.equals("")) {
                logger.error("surveyId is not exist !!!! ERROR !!!!");
                
                return;
            }
            
            boolean isCodeSurvey = false;
            String feedbackCodeId = "";
            String feedback = "";
            /** surveyItems **/
            String strItemIdValue = "";
			SurveyItem surveyItem = new SurveyItem();
            SurveyItemDaoImpl surveyItemDao = new SurveyItemDaoImpl();
			
			List listSurveyItem = surveyItemDao.selectBySurveyId(strSurveyId);
			List listSurveyResponse = new ArrayList();
			
			ChatDaoImpl chatDao = new ChatDaoImpl();
			SurveyResponseDaoImpl surveyResponseDao = new SurveyResponseDaoImpl();
			
			String strRowIds = "";
			String[] arrStrTemp = null;
			
			for (int i = 0; i < listSurveyItem.size(); i++) {
			    SurveyResponse surveyResponse = new SurveyResponse();
				surveyItem = (SurveyItem) listSurveyItem.get(i);
				
				/** Item Id Values **/
				if ("CHECK".equals(surveyItem.getAnswerType())) {
					arrStrTemp = req.getParameterValues(surveyItem.getSurveyItemId());
					
					strItemIdValue = "";
					
					if (arrStrTemp != null) {
						for (int j = 0; j < arrStrTemp.length; j++) {
							if (j > 0) {
								strItemIdValue += ",";
							}
							
							// Each posted value is re-decoded from ISO-8859-1 to UTF-8 before
							// storing.
							strItemIdValue += convertString(arrStrTemp[j]);
						}
					}
				} else {
					strItemIdValue = convertString(req.getParameter(surveyItem.getSurveyItemId()));
				}
				
				// Unanswered items produce no response row.
				if (strItemIdValue == null || strItemIdValue.equals("")) {
				    continue;
				}
				
				// Any value containing "CODE00" is looked up as a code; when the code belongs to
				// codeset CSET0000000001 its value is kept as the chat feedback, and if several
				// items qualify the last one wins.
				if (strItemIdValue.indexOf("CODE00") > -1) {
					SurveyDaoImpl surveyDao = new SurveyDaoImpl();
					
					Code code = surveyDao.selectCodeByCodetId(strItemIdValue);
					
					if (code != null && "CSET0000000001".equals(code.getCodesetId())) { // 코드셋 CSET0000000001의 응답일 경우
						feedbackCodeId = strItemIdValue;
						feedback = code.getCodeValue();
						isCodeSurvey = true;
					}
				}
				
				// Item ids are joined with the record separator character U+001E, with one after
				// each id, e.g. ITEM1 then U+001E, ITEM2 then U+001E.
				strRowIds += surveyItem.getSurveyItemId() + '\u001e';
				
				/** Put SurveyResponseVO **/
				surveyResponse.setDomainId(strDomainId);
				surveyResponse.setCodesetId(surveyItem.getCodesetId());
				surveyResponse.setTargetId(strTargetId);
				surveyResponse.setSurveyId(strSurveyId);
				surveyResponse.setSurveyItemId(surveyItem.getSurveyItemId());
				surveyResponse.setResponseValue(strItemIdValue);
				surveyResponse.setResponderId(strUserId);
				surveyResponse.setCreatedDate(strUpdatedDate);
				
				listSurveyResponse.add(surveyResponse);
            }
			
			if (listSurveyResponse.size() > 0) {	
				// All responses of this request are inserted in a single DAO call.
				surveyResponseDao.insert(listSurveyResponse);
				
				// 조회한 응답 목록은 코드 및 매핑 저장에 사용된다.
				listSurveyResponse = surveyResponseDao.selectSurveyByChatId(strTargetId, strSurveyId);
				if (isCodeSurvey) {
					Chat chat = new Chat();
					chat.setFeedbackCodeId(feedbackCodeId);
					// The code value must be an integer; otherwise parseInt throws, the outer
					// catch logs it, and the steps after this point are skipped although the
					// responses are already inserted.
					chat.setFeedback(Integer.parseInt(feedback));
					chat.setChatId(strChatId);
					chat.setUpdatedDate(strUpdatedDate);
					
					chatDao.updateChatCustomerInfo(chat);
				}
				
				/** code insert 는 코드가 있을때 실행 */
				if (!strRowIds.equals("")) {
				    IdListForm idListForm = new IdListForm();
				    
				    idListForm.setRowIds(strRowIds);
					idListForm.setUpdatedBy(strUserId);
					idListForm.setUpdatedDate(strUpdatedDate);
					
					SurveyService surveyService = new SurveyService();
					surveyService.insertCodeAndMapping(idListForm, listSurveyResponse, strMonitoringId);
				}
				
				logger.debug("SurveyResponse Success ");
				
			} else {
				logger.debug("SurveyResponse Not Exist ");
			}
            
            // For CUSBE the display name is the nickname stored on the chat, or the domain's
            // configured default when the chat has none.
            if (strSurveyType.equals("CUSBE")) {
            	Chat chat = new Chat();
            	chat = chatDao.selectByPK(strChatId);
            	
            	if (chat.getCustomerNickname() != null && !"".equals(chat.getCustomerNickname())) {
                    member.setName(chat.getCustomerNickname());
                } else {
                	member.setName(ChatConfig.getEnvValue(strDomainId, "CHT_CUSTOMER_NICKNAME", "고객"));
                }
            }		    
        } catch (Exception e) {
        	logger.debug(e.getMessage());
        	logger.error(LP.EXCEPTION, e);
        }
        
        logger.debug(LP.END);
    }
    
    
    /**
     * 메신저 개설 폼에서 오프채팅 요청하는 메소드
     * 
     * @param req the http request.
     * @param res the http response.
     * @exception IOException 입출력 에러 처리
     */
    protected void goOffchatRequest(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
    	// Stores an offline chat request from the chat opening form, taking customer details from
    	// the form and filling any blank field from the monitoring record.
    	logger.debug(LP.BEGIN);
    	
    	try {
    		String strCurrentDate = DateUtil.getCurrDateTimeStamp();
    		String strMonitoringId = StringUtil.defaultString(req.getParameter("monitoringId"));
	    	String strNodeId = StringUtil.defaultString(req.getParameter("nodeId"));
	    	String strDomainId = StringUtil.defaultString(req.getParameter("domainId"));
	    	// Customer fields and the message are re-decoded from ISO-8859-1 to UTF-8 as they are
	    	// read.
	    	String strCustomerId = StringUtil.defaultString(convertString(req.getParameter("customerId")));
	    	String strCustomerEmail = StringUtil.defaultString(convertString(req.getParameter("customerEmail")));
	    	String strCustomerName = StringUtil.defaultString(convertString(req.getParameter("customerName")));
	    	String strCustomerTel = StringUtil.defaultString(convertString(req.getParameter("customerTel")));
	    	String strCustomerNo = StringUtil.defaultString(convertString(req.getParameter("customerNo")));
	    	String strMessage = StringUtil.defaultString(convertString(req.getParameter("message")));
	    	
			MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
    		// A missing monitoring record makes the decrypt calls below throw, which sends the
    		// customer to the error page.
    		Monitoring monitoring = monitoringDao.selectByPK(strMonitoringId);

			CryptManagerChatImpl cryptManagerChat = new CryptManagerChatImpl();
			// Stored customer fields are encrypted per domain and field key, so they are decrypted
			// before being used as fallbacks.
			monitoring.setCustomerId(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_ID", monitoring.getCustomerId()));
			monitoring.setCustomerName(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_NAME", monitoring.getCustomerName()));
			monitoring.setCustomerEmail(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_MAIL", monitoring.getCustomerEmail()));
			monitoring.setCustomerNo(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_NO", monitoring.getCustomerNo()));
			monitoring.setCustomerTel(cryptManagerChat.resolveDecrypt(strDomainId, "CUSTOMER_TEL", monitoring.getCustomerTel()));
			
			// Posted values take precedence; an empty form field falls back to the decrypted
			// monitoring value, e.g. a blank email uses the one recorded for the monitoring
			// session.
			if (strCustomerId == null || strCustomerId.equals("")) strCustomerId = monitoring.getCustomerId();
	    	if (strCustomerEmail == null || strCustomerEmail.equals("")) strCustomerEmail = monitoring.getCustomerEmail();
	    	if (strCustomerName == null || strCustomerName.equals("")) strCustomerName = monitoring.getCustomerName();
	    	if (strCustomerTel == null || strCustomerTel.equals("")) strCustomerTel = monitoring.getCustomerTel();
	    	if (strCustomerNo == null || strCustomerNo.equals("")) strCustomerNo = monitoring.getCustomerNo();
	    	
	    	OffchatRequestDaoImpl offchatRequestDao = new OffchatRequestDaoImpl();
			OffchatRequest offchatRequest = new OffchatRequest();
			
			// The id comes from the DAO's key sequence before the insert.
			offchatRequest.setOffchatRequestId(offchatRequestDao.selectNextKey());
			offchatRequest.setMonitoringId(strMonitoringId);
			offchatRequest.setNodeId(strNodeId);
			offchatRequest.setDomainId(strDomainId);
			offchatRequest.setCustomerId(strCustomerId);
			offchatRequest.setCustomerEmail(strCustomerEmail);
			offchatRequest.setCustomerName(strCustomerName);
			offchatRequest.setCustomerTel(strCustomerTel);
			offchatRequest.setCustomerNo(strCustomerNo);
			offchatRequest.setMessage(strMessage);
			// A new request starts unanswered and not deleted.
			offchatRequest.setAnswerFlag("N");
			offchatRequest.setDeleteFlag("N");
			offchatRequest.setCreatedDate(strCurrentDate);
			offchatRequest.setUpdatedDate(strCurrentDate);
			
			// The same field keys are used to encrypt the customer fields again before the row is
			// stored.
			offchatRequest.setCustomerId(cryptManagerChat.resolveEncrypt(strDomainId, "CUSTOMER_ID", offchatRequest.getCustomerId()));
		    offchatRequest.setCustomerName(cryptManagerChat.resolveEncrypt(strDomainId, "CUSTOMER_NAME", offchatRequest.getCustomerName()));
		    offchatRequest.setCustomerEmail(cryptManagerChat.resolveEncrypt(strDomainId, "CUSTOMER_MAIL", offchatRequest.getCustomerEmail()));
		    offchatRequest.setCustomerNo(cryptManagerChat.resolveEncrypt(strDomainId, "CUSTOMER_NO", offchatRequest.getCustomerNo()));
		    offchatRequest.setCustomerTel(cryptManagerChat.resolveEncrypt(strDomainId, "CUSTOMER_TEL", offchatRequest.getCustomerTel()));
			
			// On success nothing is written or forwarded, so the client receives an empty
			// text/plain response.
			offchatRequestDao.insert(offchatRequest);
			
    	} catch (Exception e) {
    		logger.error(LP.EXCEPTION, e);
    		goError(req, res);
    	}
    	
    	logger.debug(LP.END);
    }
    
    /**
     * WAS의 인코딩 타입과 다른 타입으로 넘어온 값을 변환한다.
     * 
     * @param strTemp String 변환될 문자열.
     * @return String 변환된 문자열.
     */
    protected String convertString(String strTemp) {
        // Undoes a request decoded as ISO-8859-1 when the client sent UTF-8: a character sent as
        // three UTF-8 bytes and read as three Latin-1 characters comes back as the original single
        // character. Applying it to text that was already decoded correctly turns non-ASCII
        // characters into garbage.
        if (strTemp == null) return null;
        
        try {
            byte[] btXmlData = strTemp.getBytes("8859_1");
            
            if (btXmlData == null) return null;
            
            return new String(btXmlData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        	logger.error(LP.EXCEPTION, e);
            // Null also signals an encoding failure, so callers treat a failed conversion like an
            // absent value.
            return null;
        }
    }
    
    /**
     * 다음 페이지로 포워드 하는 메소드
     * 
     * @param req the http request.
     * @param res the http response.
     * @exception ServletException 시스템 예외 처리
     * @exception IOException 입출력 에러 처리
     */
    protected void forward(HttpServletRequest req, HttpServletResponse res, String toUrl) throws ServletException, IOException {
    	// The path is resolved against the current request, so relative targets such as
    	// ./CustomerServlet?cmd=chat reach this servlet again; callers return right after
    	// forwarding because the response is then committed.
    	RequestDispatcher dispatcher = req.getRequestDispatcher(toUrl);
		
		dispatcher.forward(req, res);
    }
    
    /**
     * 파라미터 로그를 Validation 체크하여 로그를 남기는 메소드
     *
     *
     * @param req the http request.
     * @return 커맨드값이 없으면 -1610612737, 그 외에는 0
     */
    protected int logParameterWithValidation(HttpServletRequest req) {
		// Returns RETURN_INVALIDATION only when "cmd" is absent; any other value, even an unknown
		// one, yields 0 so that doDispatch can route it to goError.
		String strCommand = req.getParameter("cmd");
		
		/** 커맨드값이 없으면 에러 처리 */
		if (strCommand == null) {
			logger.error("Invalidation Error : -1610612737");
			return ChatPublic.RETURN_INVALIDATION;
		}
		
		if (strCommand.equals("end") && strCommand.equals("chat")) {
			if (logger.isDebugEnabled()) {
				int iResult = getReqParametersWithValidation(req);
				
				String strResult = getReqParametersToString(req);
	            
				loggerParam.debug(FQCN + ".logParameter", LP.PARAM, iResult + "");
				loggerParam.debug(FQCN + ".logParameter", LP.PARAM, strResult);
			}
			
			return 0;
		}
		
		return 0;
	}
}
