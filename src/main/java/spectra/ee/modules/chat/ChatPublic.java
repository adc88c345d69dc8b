package spectra.ee.modules.chat;

/**
 * Holds only constants. Several groups share numbers or strings, so a value is meaningful only
 * within its own group.
 */
public class ChatPublic {
	/** 고객 채팅 시작. STEP 1. */
	public static final int NORMAL_NOTHING = 1;	// 일반 텍스트 띄우기(링크 없음)
	/**
	 * This set reuses the values 1 to 9 that the AGENT_CHAT_REQUEST_* positions below also use. A
	 * bare int means something only when it is known which set it came from.
	 */
	public static final int PUSH_URL = 2; //url만 보내기 (최소화된 창만 띄우기)
	public static final int AGENT_CHAT_IMAGE_REQUEST = 3;		//계정 채팅 이미지
	public static final int SYSTEM_SMS_IMAGE_REQUEST = 4;	//SMS 이미지
	public static final int SYSTEM_SMS_FLASH_REQUEST = 5;	//SMS Flash
	public static final int AGENT_CHAT_FLASH_REQUEST = 6;		//계정 채팅 Flash
	public static final int SYSTEM_PUSH_IMAGE_REQUEST = 7;	// 시스템 푸쉬 이미지
	public static final int SYSTEM_PUSH_FLASH_REQUEST = 8;	// 시스템 푸쉬 Flash
	public static final int SITE_IS_NOT_AVAIABLE = 9;	// 연결 사이트 사용 안함

	/**
	 * These positions form a 3x3 grid numbered row by row from the top left. Row is (n-1)/3 and
	 * column is (n-1)%3, so 6 gives row 1, column 2, the right middle.
	 */
	public static final int AGENT_CHAT_REQUEST_LEFT_TOP = 1;		//계정 채팅 좌측 위
	public static final int AGENT_CHAT_REQUEST_TOP = 2;		//계정 채팅 가운데 위
	public static final int AGENT_CHAT_REQUEST_RIGHT_TOP = 3;		//계정 채팅 우측 위
	public static final int AGENT_CHAT_REQUEST_LEFT = 4;		//계정 채팅 좌측 가운데
	public static final int AGENT_CHAT_REQUEST_CENTER = 5;		//계정 채팅 가운데
	public static final int AGENT_CHAT_REQUEST_RIGHT = 6;		//계정 채팅 우측 가운데
	public static final int AGENT_CHAT_REQUEST_LEFT_BOTTOM = 7;		//계정 채팅 좌측 아래
	public static final int AGENT_CHAT_REQUEST_BOTTOM = 8;		//계정 채팅 가운데 아래
	public static final int AGENT_CHAT_REQUEST_RIGHT_BOTTOM = 9;		//계정 채팅 우측 아래
	
	/**
	 * The nine PLACE_* names follow the same grid order as AGENT_CHAT_REQUEST_* 1 to 9. Only the
	 * middle-edge places end in _MOVE.
	 */
	public static final String PLACE_LEFT_TOP = "PLACE_LEFT_TOP";		//계정 채팅 좌측 위
	public static final String PLACE_TOP_MOVE = "PLACE_TOP_MOVE";		//계정 채팅 가운데 위
	public static final String PLACE_RIGHT_TOP = "PLACE_RIGHT_TOP";		//계정 채팅 우측 위
	public static final String PLACE_LEFT_MOVE = "PLACE_LEFT_MOVE";		//계정 채팅 좌측 가운데
	public static final String PLACE_CENTER = "PLACE_CENTER";		//계정 채팅 가운데
	public static final String PLACE_RIGHT_MOVE = "PLACE_RIGHT_MOVE";		//계정 채팅 우측 가운데
	public static final String PLACE_LEFT_BOTTOM = "PLACE_LEFT_BOTTOM";		//계정 채팅 좌측 아래
	public static final String PLACE_BOTTOM_MOVE = "PLACE_BOTTOM_MOVE";		//계정 채팅 가운데 아래
	public static final String PLACE_RIGHT_BOTTOM = "PLACE_RIGHT_BOTTOM";		//계정 채팅 우측 아래

	/** 공통. */	
	public static final String ENCODING = "UTF-8";
	/**
	 * "8859_1" is a charset name that Java accepts for ISO-8859-1, while ENCODING names UTF-8.
	 */
	public static final String LANG_WEB = "8859_1";

	/**
	 * Status codes are compared as exact strings, including spellings such as "CHATING" and
	 * "ERROEND". Use the constants rather than retyping the text.
	 */
	public static final String CHAT_INBOUND_START = "START"; // 인바운드 채팅 시작 IN   m_eventBuff
	public static final String CHAT_SURVEY = "INITIAL";
	public static final String CHAT_ROUTE_WAIT = "ROUTING";
	public static final String CHAT_ACCEPT_WAIT = "WAITING";
	public static final String CHAT_CHATTING = "CHATING"; // m_chat

	public static final String CHAT_OUTBOUND_START = "REQUEST"; // 아웃바운드 채팅 시작 IN	 m_eventBuff
	public static final String CHAT_FORWARDING = "FORWARD";   // m_chat

	/**
	 * Each end code is seven characters and names one way a chat can close.
	 */
	public static final String CHAT_END = "HOLDEND";
	public static final String CHAT_ABNORMAL_END = "ERROEND";
	public static final String CHAT_SURVEY_END = "SURVEND";
	public static final String CHAT_WAIT_END = "WAITEND";
	public static final String CHAT_REJECT_END = "OREJECT";
	public static final String CHAT_NO_AGENT_END = "TIMEOUT";
	public static final String CHAT_CANCEL_END = "OCANCEL"; //CHAT_FORWARDING PHASE 
	public static final String CHAT_SYSTEM_CANCEL_END = "OSYSEND";
	public static final String CHAT_COMPLETE = "CHATEND";

	/**
	 * Forwarding outcomes all start with "FOWD" and are kept apart from the end codes of a plain
	 * chat.
	 */
	public static final String CHAT_FORWARD_ABNORMAL_END = "FOWDABN";
	public static final String CHAT_FORWARD_ROUTE_WAIT = "FOWDRTW";
	public static final String CHAT_FORWARD_ACCEPT_WAIT = "FOWDAWT";
	public static final String CHAT_FORWARD_REJECT = "FOWDREJ";
	public static final String CHAT_FORWARD_END = "FOWDEND";
	public static final String CHAT_FORWARD_RECALL_END = "FOWDREC";

	/**
	 * 0 means success and negatives mean failure. Values skip numbers, so do not rely on them
	 * being in sequence.
	 */
	public static final int RETURN_SUCCESS = 0;

	public static final int RETURN_NOT_EXIST_ID = -1;
	public static final int RETURN_INCORRECT_PASS = -2;
	public static final int RETURN_NO_RECORD = -3;
	public static final int RETURN_ID_DUPLICATE = -4;

	public static final int RETURN_AGENT_COUNT_OVERFLOW = -23;
	public static final int RETURN_CHAT_COUNT_OVERFLOW = -24;
	public static final int RETURN_AGENT_STATUS_IS_LOGIN = -25;
	public static final int RETURN_ACCEPT_ERROR = -30;
	public static final int RETURN_REJECT_ERROR = -31;
	public static final int RETURN_NO_OTHER_AGENT_ERROR = -32;
	public static final int RETURN_CANCEL_ERROR = -33;
	public static final int RETURN_SURVEY_STATUS = -34;
	public static final int RETURN_NO_AGENT_ERROR = -35;
	public static final int RETURN_FORWARD_ERROR = -36;
	public static final int RETURN_FORWARD_RETURN_ERROR = -37;
	public static final int RETURN_NOT_MY_ACCOUNT = -38;

	/**
	 * Message-delivery and queue failures use the -110 range, away from the login and chat codes.
	 */
	public static final int RETURN_ERROR_SEND_MESSAGE = -110;
	public static final int RETURN_QUEUE_REMOVED = -111;

	/**
	 * An update reports success as 1, not 0 like RETURN_SUCCESS. A caller testing for 0 would
	 * treat a successful update as a failure.
	 */
	public static final int RETURN_SUCCESS_UPDATE = 1;	                                                                                                                                                                                                                                
	public static final int RETURN_NOT_AUTHORIZE = -5;
	public static final int RETURN_LOGIN_USER_FULL = -6;
	public static final int RETURN_SYSTEM_FAULT = -100;
	
	/**
	 * Read as int, these hex literals are negative and count down by one: 0xA0000001 is
	 * -1610612735, 0xA0000000 is -1610612736 and 0x9FFFFFFA is -1610612742. They sit far below the
	 * small negative codes above, so the two ranges never collide.
	 */
	public static final int RETURN_NOMORE_VALID = 0xA0000001;
	public static final int RETURN_NOT_SESSION_YET = 0xA0000000;
	public static final int RETURN_INVALIDATION = 0x9FFFFFFF;
	public static final int RETURN_NOPROP = 0x9FFFFFFE;
	public static final int RETURN_NOMETHOD = 0x9FFFFFFD;
	public static final int RETURN_DB_EXECUTE_FAULT = 0x9FFFFFFC;
	public static final int RETURN_CURRENT_LOGIN = 0x9FFFFFFB;
	public static final int RETURN_AGENT_STATUS_CHANGE = 0x9FFFFFFA;

	/**
	 * The format selectors are the strings "0", "1" and "2", not ints. An int compared against
	 * them never matches.
	 */
	public static final String RETURN_JSON = "2";
	public static final String RETURN_XML = "1";
	public static final String RETURN_STR = "0";
	
	/**
	 * These are the ASCII group separator (29) and record separator (30). STRING_DELIMITER below
	 * is built from RS.
	 */
	public static final char GS = (char)29;
	public static final char RS = (char)30;		
	
	public static final String RESULT_SUCCESS = "Success";
	public static final String RESULT_ERROR = "Error";
	public static final String RESULT_EXCEPTION = "Exception";
	public static final String RESULT_FAIL = "Fail";

	public static final String SESSION_USER = "LOGIN_USER";
	public static final String LOBBY_AGENT = "{LOBBY_AGENT}";
	public static final String P3P_STRING = "policyref=\"http://127.0.0.1:5050/monitor/w3c/p3p.xml\", CP=\"NOI DSP COR CURa DEVa OUR NOR\" ";
	/**
	 * 1 is also RETURN_SUCCESS_UPDATE, so keep login checks compared against these three
	 * constants.
	 */
	public static final int LOGIN_VALID = 1;
	public static final int LOGIN_INVALID = 2;
	public static final int LOGIN_NOTLOGIN = 3;

	public static final String LINK_POPUP = "LINK_POPUP";
	public static final String LINK_NEWWD = "LINK_NEW_WINDOW";
	public static final String LINK_MOVE = "LINK_MOVE";
	public static final String LINK_OFFCHAT = "LINK_OFFCHAT";
	
	/********************************************************
	 * 추가에 위한 재 정의
	 ********************************************************/
	
	/* ================================================================================
	 * Constants
	 * ================================================================================
	 */
	// Result Code
	public static final int RESULT_CODE_SUCCESS   =  0; // Success
	/**
	 * -1 is also RETURN_NOT_EXIST_ID, so a -1 cannot be told apart unless the caller knows which
	 * set of codes it expects.
	 */
	public static final int RESULT_CODE_FAIL      = -1; // Fail

	// Chat Type
	public static final String CHAT_INBOUND       = "SVCHI"; // Inbound Chat
	public static final String CHAT_OUTBOUND      = "SVCHO"; // Outbound Chat
	
	// Monitoring Status Type
	public static final String MONITOR_INSITE     = "INSIT"; // Monitoring 등록 
	/**
	 * "CLOSE" is also the value of WEBPUSH_READ_STATUS_CLOSE. A bare "CLOSE" is ambiguous unless
	 * the field it came from is known.
	 */
	public static final String MONITOR_CLOSE      = "CLOSE"; // Monitoring 삭제
	public static final String MONITOR_INCHAT     = "INCHT"; // Monitoring 채팅 시작
	
	// Channel
	public static final String CHANNEL_HEADER     = "SPECTRA"; // 채널 명
	/**
	 * The lobby channel name starts with the CHANNEL_HEADER value, so a prefix match on
	 * CHANNEL_HEADER also matches the lobby.
	 */
	public static final String LOBBY_CHANNEL      = "SPECTRA_SYSTEM_LOBBY"; // 로비 채널 명
	public static final String ALL_STRING         = "ALL";     // All 문자열
	
	// Service Type
	public static final String SERVICE_TYPE_COM   = "SVCOM"; // 공통 (Default)
	public static final String SERVICE_TYPE_KB    = "SVKNW"; // 정보 네트워크
	public static final String SERVICE_TYPE_FAQ   = "SVFAQ"; // FAQ
	public static final String SERVICE_TYPE_QNA   = "SVQNA"; // Q&A
	public static final String SERVICE_TYPE_CHAT  = "SVCHT"; // Chat
	
	// Survey Type
	public static final String SURVEY_TYPE_CUSTOMER_BEFORE = "CUSBE"; // 고객 채팅 시작전
	public static final String SURVEY_TYPE_CUSTOMER_AFTER  = "CUSAF"; // 고객 대기 중
	public static final String SURVEY_TYPE_CUSTOMER_SYSTEM = "SYSTM"; // 고객 시스템 종료
	public static final String SURVEY_TYPE_ACCOUNT         = "AGNAF"; // 계정 종료
	public static final String SURVEY_TYPE_FAQ_AFTER       = "FAQAF"; // FAQ 종료
	public static final String SURVEY_TYPE_SEARCH_AFTER    = "SCHAF"; // Search 종료
	
	/**
	 * Survey input types are five-character codes, like the survey types above.
	 */
	public static final String SURVEY_INPUT_TYPE_USERS = "USERS";    //간단설문
	public static final String SURVEY_INPUT_TYPE_CODES = "CODES";    //상세설문
	public static final String SURVEY_INPUT_TYPE_MAPPI = "MAPPI";	 //매칭설문
	/**
	 * This value marks a survey answer that was not matched. It is not a real mapping code.
	 */
	public static final String NOT_MAPPING = "MAPPINGNOTHING";   //매칭하지 않았을경우
	
	// Routing Status Type
	public static final String ROUTING_ASSIGN  = "Routing";
	public static final String ROUTING_FAILED  = "Failed";
	public static final String ROUTING_RECALL  = "Recall";
	public static final String ROUTING_CHECK   = "Check";
	public static final String ROUTING_CLOSE   = "Close";

	// Web push Read Status Type
	public static final String WEBPUSH_READ_STATUS_BEFORE  = "BEFOR"; // 만료
	public static final String WEBPUSH_READ_STATUS_AFTER   = "AFTER"; // 읽음 (Default)
	public static final String WEBPUSH_READ_STATUS_REJECT  = "REJEC"; // 거부
	public static final String WEBPUSH_READ_STATUS_CLOSE   = "CLOSE"; // 닫기
	public static final String WEBPUSH_READ_STATUS_ERROR   = "ERROR"; // 문제 발생
	
	// Chat Process Type
	public static final int CHAT_PROCESS_FITERING         =  0; // 필터링 처리 (Default)	
	public static final int CHAT_PROCESS_AUTO_MARKETING   = 10; // 자동화 승인 처리 (무한대기)
	public static final int CHAT_PROCESS_ALARM            = 20; // 고객 알람 처리 (1차 알람, 2차 알람)
	public static final int CHAT_PROCESS_ROUTING          = 30; // 매칭 처리	

	// Insert status id
    public static final String STATUS_ID_CONFIG_PROPERTY_LAST_UPDATE = "CONFIG_PROPERTY_LAST_UPDATE";
    /**
     * Each status id equals its own constant name.
     */
    public static final String STATUS_ID_MONITORING_PAGE_LAST_UPDATE = "MONITORING_PAGE_LAST_UPDATE";
    public static final String STATUS_ID_ENV_VALUE_LAST_UPDATE       = "ENV_VALUE_LAST_UPDATE";

	/* ================================================================================
	 * Chat Server Setting Constants
	 * ================================================================================
	 */
	public static final String STRING_DELIMITER = (new Character(RS)).toString();

	/** Chat Property */
	/** 고객 채팅 화면 범위 */ public static final String CHT_AGENT_CHAT_VIEW_SCOPE      = "CHT_AGENT_CHAT_VIEW_SCOPE";
	/** 아웃바운드 이미지 사용여부 */ public static final String CHT_AGENT_OUTBOUND_IMAGE_FLAG = "CHT_AGENT_OUTBOUND_IMAGE_FLAG";
	/** SMS 발송에 필요한 시스템 번호를 계정 단위로 등록(계정ID로 입력) */ public static final String CHT_AGENT_SMS_SEND_FLAG     = "CHT_AGENT_SMS_SEND_FLAG";
	/** 첨부파일 업로드 크기 제한 */ public static final String CHT_ATTACH_MAX_SIZE          = "CHT_ATTACH_MAX_SIZE";
	/** 첨부파일 사용 여부 */ public static final String CHT_ATTACH_USE_FLAG           = "CHT_ATTACH_USE_FLAG";
	/** 자동 채팅 종료 시간 */ public static final String CHT_AUTOCANCLE_TIME          = "CHT_AUTOCANCLE_TIME";
	/** 자동 채팅 종료 사용 여부 */ public static final String CHT_AUTOCANCLE_USE_FLAG      = "CHT_AUTOCANCLE_USE_FLAG";
	/** 배너 이미지 */ public static final String CHT_BANNER_IMAGE               = "CHT_BANNER_IMAGE";
	/** 배너 링크 URL */ public static final String CHT_BANNER_URL                 = "CHT_BANNER_URL";
	/** 동시 채팅 수 제한 */ public static final String CHT_CONCURRENT_CHAT_MAX_COUNT    = "CHT_CONCURRENT_CHAT_MAX_COUNT";
	/** 닉네임 자동 발송 사용 여부 */ public static final String CHT_CUSTOMER_AUTOSAVE_USE_FALG   = "CHT_CUSTOMER_AUTOSAVE_USE_FALG";
	/** 고객 닉네임 */ public static final String CHT_CUSTOMER_NICKNAME             = "CHT_CUSTOMER_NICKNAME";
	/** 채팅방 종료 경고 시간 */ public static final String CHT_END_NOTIFY_TIME             = "CHT_END_NOTIFY_TIME";
	/** 가능 이미지 */ public static final String CHT_INBOUND_ABLE_IMAGE             = "CHT_INBOUND_ABLE_IMAGE";
	/** 불가능 이미지 */ public static final String CHT_INBOUND_UNABLE_IMAGE           = "CHT_INBOUND_UNABLE_IMAGE";
	/** 불가능 이미지 링크 연결 여부 */ public static final String CHT_INBOUND_UNABLE_LINK            = "CHT_INBOUND_UNABLE_LINK";
	/** 불가능 이미지 링크 타입 */ public static final String CHT_INBOUND_UNABLE_LINK_TYPE       = "CHT_INBOUND_UNABLE_LINK_TYPE";
	/** 색인 시작 주기 */ public static final String CHT_INDEXING_PERIOD               = "CHT_INDEXING_PERIOD";
	/** 색인 사용 여부 */ public static final String CHT_INDEXING_USE_FLAG             = "CHT_INDEXING_USE_FLAG";
	/** 메시지 타임아웃 시간 */ public static final String CHT_MESSAGE_TIMEOUT_TIME         = "CHT_MESSAGE_TIMEOUT_TIME";
	/** 동시 모니터링 수 제한 */ public static final String CHT_MONITORING_COUNT             = "CHT_MONITORING_COUNT";
	/** 모니터링 최대 요청 시간 */ public static final String CHT_MONITORING_MAX_REQUEST_TIME    = "CHT_MONITORING_MAX_REQUEST_TIME";
	/** 모니터링 주기 */ public static final String CHT_MONITORING_PERIOD             = "CHT_MONITORING_PERIOD";
	/** 모니터링 사용 여부 */ public static final String CHT_MONITORING_USE_FLAG           = "CHT_MONITORING_USE_FLAG";
	/** 아웃바운드 수락 이미지 */ public static final String CHT_OUTBOUND_ACCEPT_IMAGE         = "CHT_OUTBOUND_ACCEPT_IMAGE";
	/** 동시 아웃바운드 수 제한 */ public static final String CHT_OUTBOUND_CHAT_MAX_COUNT       = "CHT_OUTBOUND_CHAT_MAX_COUNT";
	/** 아웃바운드 Flash 높이 */ public static final String CHT_OUTBOUND_FLASH_HEIGHT          = "CHT_OUTBOUND_FLASH_HEIGHT";
	/** 아웃바운드 Flash 넓이 */ public static final String CHT_OUTBOUND_FLASH_WIDTH           = "CHT_OUTBOUND_FLASH_WIDTH";
	/** 아웃바운드 이미지 이동시간 */ public static final String CHT_OUTBOUND_IMAGE_MOVE_TIME      = "CHT_OUTBOUND_IMAGE_MOVE_TIME";
	/** 아웃바운드 이미지 위치 */ public static final String CHT_OUTBOUND_IMAGE_PLACE          = "CHT_OUTBOUND_IMAGE_PLACE";
	/** 아웃바운드 거부 이미지 */ public static final String CHT_OUTBOUND_REJECT_IMAGE          = "CHT_OUTBOUND_REJECT_IMAGE";
	/** 리치 쿠키 유효 기한 */ public static final String CHT_REACH_COOKIE_VALID_DATE        = "CHT_REACH_COOKIE_VALID_DATE";
	/** 배타적 라우팅 사용 여부 */ public static final String CHT_ROUTE_EXCLUSIVE_USE_FLAG      = "CHT_ROUTE_EXCLUSIVE_USE_FLAG";
	/** 홈페이지 연동 타입 */ public static final String CHT_SIGNATURE_TYPE                 = "CHT_SIGNATURE_TYPE";
	/** SMS 발송 전용 시스템 번호 */ public static final String CHT_SMS_NO_FIELD                = "CHT_SMS_NO_FIELD";
	/** 채팅서비스 사용여부 */ public static final String CHT_INBOUND_ONOFF_FLAG    		  = "CHT_INBOUND_ONOFF_FLAG";
	
	
	/** Spectra Cache Name */ 
	/** 채널 생성 */ public static final String CHAT_CACHE_CMD_ADD_CHANNEL              = "ADD_CHANNEL";
	/** 채널 삭제 */ public static final String CHAT_CACHE_CMD_REMOVE_CHANNEL           = "REMOVE_CHANNEL";
	/** 큐 생성 (계정) */ public static final String CHAT_CACHE_CMD_CREATE_QUEUE_ACCOUNT   = "CREATE_QUEUE_ACCOUNT";
	/** 큐 생성 (고객) */ public static final String CHAT_CACHE_CMD_CREATE_QUEUE_CUSTOMER  = "CREATE_QUEUE_CUSTOMER";
	/** 큐 삭제 */ public static final String CHAT_CACHE_CMD_REMOVE_QUEUE            = "REMOVE_QUEUE";
	/** 메시지 전송 */ public static final String CHAT_CACHE_CMD_SEND_MESSAGE          = "SEND_MESSAGE";
	
	/** RETURN STRING */ public static final String RETURN_STRING_SUCCESS                  = "SUCCESS";
	/** RETURN STRING */ public static final String RETURN_STRING_FAIL                     = "FAIL";

	/** Spectra Directory path */ public static final String CHAT_ENV_PATH                = "/attach/chat/env";
	
	/** WEEK_DAY */ public static final String[] WEEK_DAY = new String[]{"SUNDY","MONDY","TUEDY","WEDDY","THUDY","FRIDY","SATDY" };

	/** Spectra Request parameter */ 
	public static final String PARAM_COMMAND                       = "cmd";
	/**
	 * Request parameter names are case-sensitive. The client must send exactly these keys.
	 */
	public static final String PARAM_CUSTOMER_CHAT_TYPE            = "chatType"; //인입 아웃바운드 구분
	public static final String PARAM_CUSTOMER_OUTBOUND_TYPE        = "outboundType"; //아웃 바운드 타입
	public static final String PARAM_CUSTOMER_SURVEY_TYPE          = "surveyType"; //설문 타입
	public static final String PARAM_CUSTOMER_MONITORING_ID        = "monitoringId"; //모니터아이디
	public static final String PARAM_CUSTOMER_NODE_ID              = "nodeId";	
	public static final String PARAM_CUSTOMER_DOMAIN_ID            = "domainId";
	public static final String PARAM_CUSTOMER_CHAT_ID              = "chatId";
	public static final String PARAM_CUSTOMER_ACCOUNT_ID           = "accountId";
	public static final String PARAM_CUSTOMER_CUSTOMER_ID          = "customerId";
	public static final String PARAM_CUSTOMER_CUSTOMER_EMAIL       = "customerEmail";
	public static final String PARAM_CUSTOMER_CUSTOMER_NAME        = "customerName";
	public static final String PARAM_CUSTOMER_CUSTOMER_TEL         = "customerTel";
	public static final String PARAM_CUSTOMER_CUSTOMER_NO          = "customerNo";
	public static final String PARAM_CUSTOMER_MESSAGE              = "message";	
	
	/** Cookie Domain명 */
	public static final String COOKIE_REACH_DOMAIN_ID = "REACH_DOMAIN_ID";
	/** Cookie chatid */
	public static final String COOKIE_REACH_CHAT_ID = "REACH_CHAT_ID";
	/** Cookie reach_account_id */
	public static final String COOKIE_REACH_ACCOUNT_ID = "REACH_ACCOUNT_ID";
	/** session sender_type  */
	public static final String SENDER_TYPE_ACCOUNT = "SENDER_TYPE_ACCOUNT";
	/**
	 * Stored in the session to tell whether a message came from an account or a customer. The two
	 * values must differ.
	 */
	public static final String SENDER_TYPE_CUSTOMER = "SENDER_TYPE_CUSTOMER";
	
	/** customer dummy chat_id */
	public static final String DUMMY_CHAT_ID = "CHATXXXXXXXXXX";
	
	/** Client 단말 */ 
	public static final String COMMON_CUSTOMER_ID 	= "customer";
}
