package spectra.ee.modules.search;

/**
 * 검색 모듈의 기본 설정 및 각 객체 별 상수 설정
 */
public class SearchPublic
{
    /** 검색엔진 설정 키 */
    public static final String     SEARCH_ENGINE          = "SEARCH_ENGINE";

    /** 검색서버의 접속을 위한 인증키(default=spectra) */
    public static final String     SEARCH_AUTH_CODE       = "SEARCH_AUTH_CODE";

    /** 검색 로그 설정 키 */
    public static final String     SEARCH_LOG             = "SEARCH_LOG";

    /** 검색서버 정보(ip) - SEARCH_ENGINE별 사용방법이 상이함 */
    public static final String     SEARCH_SERVER          = "SEARCH_SERVER";

    /** 검색서버 정보(port) - SEARCH_ENGINE별 사용방법이 상이함 */
    public static final String     SEARCH_PORT            = "SEARCH_PORT";

    /** 검색엔진의 설정파일 정보(home 디렉토리, config 파일 위치) - SEARCH_ENGINE별 사용방법이 상이함 */
    public static final String     SEARCH_HOME            = "SEARCH_HOME";

    /** KB RW 검색 속성 사용여부 - Y=사용함, N=사용하지 않음(default=N) */
    public static final String     SEARCH_OPTION_USE_FLAG = "SEARCH_OPTION_USE_FLAG";
    
    /** SEARCH 첨부파일 사용여부 - '첨부파일 검색여부'Y=사용함, N=사용하지 않음(default=N) */
    public static final String     SEARCH_FILE_USE_FLAG   = "SEARCH_FILE_USE_FLAG";
    
    /** SEARCH 첨부파일 추출지정하는 속성정 - 첨부파일명을 매칭하여 추출시 지정되는 세미콜론(;)으로 구분된 확장명 문자열(default:htm;html;hwp;docx;rtf;doc;xls;ppt;pdf;hwd;mp3;txt)*/
    public static final String     SEARCH_FILE_EXT_LIST   = "SEARCH_FILE_EXT_LIST";

    /**
     * 현재 검색엔진(konan)을 사용할 때 사전 최대 갯수를 설정
     */
    public static final int        MAX_DOMAIN_COUNT       = 9;
    
    /**
     * Name passed as is; keep it spelled exactly as shown.
     */
    public static final String     VOLUME_VTMP            = "vtmp";

    /**
     * The three dictionary prefixes must stay distinct so each dictionary file name can be told
     * apart.
     */
    public static final String     USER_DIC_FILENAME_PREFIX       = "coined";

    public static final String     SYNONYM_DIC_FILENAME_PREFIX    = "synonym";

    public static final String     STOP_DIC_FILENAME_PREFIX       = "stop";

    /**
     * Charset name written without a hyphen; keep this exact spelling wherever the name is
     * compared or passed on.
     */
    public static final String     SEARCH_CHARSET         = "UTF8";

    /** 색인과정에서 사용되는 Limit값 */
    public static final int        INDEX_LIMIT_COUNT      = 300;

    /**
     * Always CRLF, whatever the platform's own line separator.
     */
    public static final String     LINE_SEPARATOR = "\r\n";     // join string
    /**
     * The same character separates entries in SEARCH_FILE_EXT_LIST and in the per-server search
     * settings.
     */
    public static final String     SEMI_COLON     = ";";

    /**
     * HHmmss strings for the first and last second of a day. Appended to a yyyyMMdd value, they
     * span that whole day.
     */
    public static final String     START_TIME_STRING = "000000";
    public static final String     END_TIME_STRING   = "235959";

    /**
     * Both suffixes are uppercase, matching the other upper-case key names in this class.
     */
    public static final String     ID_STRING      = "ID";
    public static final String     NAME_STRING    = "NAME";

    /** 검색할 테이블이름 */
    public static final String     TABLE_NANE_KB    = "kb";
    /**
     * The table names and the TABLE_KB / TABLE_RAW_KB numbers below describe the same two tables;
     * change them together.
     */
    public static final String     TABLE_NANE_RAWKB = "rawkb";

    /** KB테이블 no */
    public static final byte       TABLE_KB             = 1;
    /** KB raw테이블 no */
    public static final byte       TABLE_RAW_KB         = 2;

    /** 전체검색 */
    public static final byte       SEARCH_RANAGE_QA_TAGS        = 0;
    /** 제목 본문 검색 */
    public static final byte       SEARCH_RANAGE_QA        = 1;
    /** 제목 검색 */
    public static final byte       SEARCH_RANAGE_Q         = 2;
    /** 본문 검색 */
    public static final byte       SEARCH_RANAGE_A         = 3;
    /** 전체검색+첨부파일 검색 */
    public static final byte       SEARCH_RANAGE_QA_TAGS_ATTACH = 4;

    /** OBJECTS선언시 사용할 값 - 검색엔진에서 사용할 모든 OBJECTS */
    public static final byte       RET_OBJ_ALL            = 1;
    /** OBJECTS선언시 사용할 값 - 검색엔진에서 사용할 OBJECTS - LIMIT값보다 tag와 score가 없을때 */
    public static final byte       RET_OBJ_LIMIT_ALL      = 2;
    /** OBJECTS선언시 사용할 값 - 검색엔진에서 사용할 OBJECTS - LIMIT값보다 tag와 content, DOC_ID, LID 필드만 */
    public static final byte       RET_OBJ_QA             = 11;
    /** OBJECTS선언시 사용할 값 - 검색엔진에서 사용할 OBJECTS - LIMIT값보다 tag와 score, content, DOC_ID, LID */
    public static final byte       RET_OBJ_LIMIT_QA       = 12;
    /** OBJECTS선언시 사용할 값 - 검색엔진에서 사용할 OBJECTS - 질의 컨텐츠에 대한 색인 */
    public static final byte       RET_OBJ_Q              = 21;

    /** 노드ID값 */
    public static final String     NODE_ID                = "node_id";
    /** 정렬할 노드 path명 */
    public static final String     NODE_PATH              = "node_path";
    /** 정렬할 노드 id path값 */
    public static final String     NODE_ID_PATH           = "node_id_path";
    /** 색인할 제목 */
    public static final String     TITLE                  = "title";
    /** 색인할 본문 */
    public static final String     CONTENTS               = "contents";
    /** 질문 제목 */
    public static final String     QUESTION_TITLE         = "question_title";
    /** 질문 본문 */
    public static final String     QUESTION_CONTENTS      = "question_contents";
    /** 답변 제목 */
    public static final String     ANSWER_TITLE           = "answer_title";
    /** 답변 본문 */
    public static final String     ANSWER_CONTENTS        = "answer_contents";
    /** 옵션필드명 */
    public static final String     OPTION                 = "option";

    /** 검색된 건수 */
    public static final String     TOTAL_COUNT            = "TOTAL_COUNT";
    /** 시작번호 */
    public static final String     START_NO               = "START_NO";
    /** 테이블의 LIST */
    public static final String     LIST                   = "LIST";
    
    /** 검색로그테이블 SEARCH_LOG_ID */
    public static final String     SEARCH_LOG_ID          = "SEARCH_LOG_ID";
    /** 검색로그테이블 KEYWORD_LOG_ID */
    public static final String     KEYWORD_LOG_ID         = "KEYWORD_LOG_ID";
    /** 검색로그테이블 KEYWORD */
    public static final String     KEYWORD                = "KEYWORD";
    /** 검색단어LIST */
    public static final String     KEYWORD_LIST           = "KEYWORD_LIST";
    
    /**
     * Key for the keyword after conversion, kept separate from KEYWORD so both values can be
     * carried.
     */
    public static final String CONVERT_KEYWORD                = "CONVERT_KEYWORD";
    
    // Search Statistic by Index Table
    
    /** 사전이 변경되었을 경우 */
    public static final String 		COM_DIC_UPDATED_FLAG 				= "COM_DIC_UPDATED_FLAG";
    
    /** 사전(사용자사전)의 자동키워드 색인 작성 */
    public static final String 		COM_AUTO_KWD_USERDIC_FLAG 			= "COM_AUTO_KWD_USERDIC_FLAG";
    
    /** 사전(유의어사전)의 자동키워드 색인 작성  */
    public static final String 		COM_AUTO_KWD_SYNONYMDIC_FLAG	 	= "COM_AUTO_KWD_SYNONYMDIC_FLAG";
    
    /** 인기구문의 자동 키워드 색인작성 */
    public static final String 		COM_AUTO_KWD_TOPKEYWORD_FLAG 		= "COM_AUTO_KWD_TOPKEYWORD_FLAG";
    
    /** 태그(Tag) 자동키워드 색인 작성 */
    public static final String 		COM_AUTO_KWD_KBTAG_FLAG 			= "COM_AUTO_KWD_KBTAG_FLAG";
    
    /** 제목(Title) 자동키워드 색인 작성 */
    public static final String 		COM_AUTO_KWD_KBTITLE_FLAG 			= "COM_AUTO_KWD_KBTITLE_FLAG";
    
    /** 본문(Content) 자동키워드 색인 작성 */
    public static final String 		COM_AUTO_KWD_KBCONTENTS_FLAG 		= "COM_AUTO_KWD_KBCONTENTS_FLAG";
    
    /** 태그(Tag) 자동키워드 색인 작성 */
    public static final byte 		AUTO_KWD_KBTAG_INDEXING					= 0;
    
    /** 제목(Title) 자동키워드 색인 작성 */
    public static final byte 		AUTO_KWD_KBTITLE_INDEXING 				= 1;
    
    /** 본문(Content) 자동키워드 색인 작성 */
    public static final byte 		AUTO_KWD_KBCONTENTS_INDEXING	 		= 2;
        
    
    

    /** ASC->KSC */
    public static final String LANG_FLAG_ASC_TO_KSC        = "a2k";
    /** KSC->ASC */
    public static final String LANG_FLAG_KSC_TO_ASC        = "k2a";
    /** UTF8->KSC */
    public static final String LANG_FLAG_UTF8_TO_KSC       = "u2k";
    /** KSC->UTF8 */
    public static final String LANG_FLAG_KSC_TO_UTF8       = "k2u";
    /** UTF8->ASC */
    public static final String LANG_FLAG_UTF8_TO_ASC       = "u2a";
    /** ASC->UTF8 */
    public static final String LANG_FLAG_ASC_TO_UTF8       = "a2u";

    /** 기본 */
    public final static byte   LANG_MODE_TO_DEFAULT     = 0;
    /** ASC->KSC */
    public final static byte   LANG_MODE_ASC_TO_KSC     = 1;
    /** KSC->ASC */
    public final static byte   LANG_MODE_KSC_TO_ASC     = 2;
    /** UTF8->KSC */
    public final static byte   LANG_MODE_UTF8_TO_KSC    = 3;
    /** KSC->UTF8 */
    public final static byte   LANG_MODE_KSC_TO_UTF8    = 4;
    /** UTF8->ASC */
    public final static byte   LANG_MODE_UTF8_TO_ASC    = 5;
    /** ASC->UTF8 */
    public final static byte   LANG_MODE_ASC_TO_UTF8    = 6;

    /** 순위통계 Join 이름 */
    public static final String UNDERLINE_NAME              = "_NAME";
    /** 순위통계 Join path */
    public static final String UNDERLINE_PATH              = "_PATH";

    /** 검색수행 */
    public static final String MODE_SEARCH = "SEARCH";
    /** 검색 이후 검색결과 조회 */
    public static final String MODE_VIEW   = "VIEW";

}
