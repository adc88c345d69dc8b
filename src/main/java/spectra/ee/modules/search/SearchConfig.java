package spectra.ee.modules.search;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import spectra.base.BaseConfig;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;

/**
 * 검색 환경설정 정보를 관리하는 클래스.<br>
 * 설정정보(SEARCH_SERVER,SEARCH_PORT,SEARCH_HOME)를 load balancing 서버별로 나누어서 관리.
 */
public class SearchConfig
{

	/** 검색엔진 사용값 */
	private static String SEARCH_ENGINE = "konantech";

	/** 검색서버 연결코드 */
	private static String SEARCH_AUTH_CODE = "spectra";

	/** 검색엔진 로그 설정값 */
	private static String SEARCH_LOG = "spectra.ee";

	

	/** 검색서버이름 */
	private static String DEFAULT_SERVER_ID = "DEFAULT_EELB";

	/** 검색엔진 경로 */
	private static String DEFAULT_SEARCH_HOME = "D:/enomix.ee/apps/docruzer";

	/** 검색서버 이름(IP) */
	private static String DEFAULT_SEARCH_SERVER = "127.0.0.1";

	/** 검색서버 포트번호 */
	private static int DEFAULT_SEARCH_PORT = 7580;
	
	/** 검색대상으로 사용을 선택할 속성*/
	private static boolean SEARCH_OPTION_USE_FLAG = false;

	/** 검색대상으로 첨부파일 사용을 선택할 값*/
	private static boolean SEARCH_FILE_USE_FLAG = false;
	
	/** 검색대상으로 첨부파일 설정값*/
	private static String SEARCH_FILE_EXT_LIST = "htm;html;hwp;docx;rtf;doc;xls;ppt;pdf;hwd;mp3;txt";
		
	/** 서버이름 */
	private static String SEARCH_SERVER_ID = null;

	/** 각 검색서버 엔진 경로 저장 맵 */
	private static HashMap SEARCH_HOME_MAP = new HashMap();

	/** 각 검색서버 이름(IP) 저장 맵 */
	private static HashMap SEARCH_SERVER_MAP = new HashMap();

	/** 각 검색서버 포트번호 저장 맵 */
	private static HashMap SEARCH_PORT_MAP = new HashMap();

	/**
	 * Settings load when the class loads. initConfig can be called again later to reload them.
	 */
	static
	{
		initConfig();
	}

	/**
	 * BaseConfig에 정의된 설정정보를 로딩.
	 */
	public static void initConfig()
	{
		SEARCH_ENGINE = BaseConfig.getString("SEARCH_ENGINE", SEARCH_ENGINE);

		SEARCH_AUTH_CODE = BaseConfig.getString("SEARCH_AUTH_CODE", SEARCH_AUTH_CODE);

		SEARCH_LOG = BaseConfig.getString("SEARCH_LOG", SEARCH_LOG);

		// A blank load-balancer id falls back to DEFAULT_EELB. getSearchMap stores a single
		// unkeyed value under that same key, so such values are still found.
		SEARCH_SERVER_ID = StringUtil.defaultIfBlank(BaseConfig.getLbServerId(), DEFAULT_SERVER_ID);

		SEARCH_HOME_MAP = getSearchMap("SEARCH_HOME", DEFAULT_SEARCH_HOME);

		SEARCH_SERVER_MAP = getSearchMap("SEARCH_SERVER", DEFAULT_SEARCH_SERVER);

		// The port is stored as a string because the maps hold raw config text. getSearchPort
		// parses it back.
		SEARCH_PORT_MAP = getSearchMap("SEARCH_PORT", DEFAULT_SEARCH_PORT + "");
		
		// Only an exact "Y" enables the flag. "y", blank and a missing value all leave it off.
		SEARCH_OPTION_USE_FLAG = "Y".equals(BaseConfig.getString("SEARCH_OPTION_USE_FLAG"))?true:false;
		
		SEARCH_FILE_USE_FLAG = "Y".equals(BaseConfig.getString("SEARCH_FILE_USE_FLAG"))?true:false;
		
		SEARCH_FILE_EXT_LIST = BaseConfig.getString("SEARCH_FILE_EXT_LIST", SEARCH_FILE_EXT_LIST);
		

	}


	/**
	 * 검색엔진 종류 getter method
	 */
	public static String getSearchEngine()
	{
		return SEARCH_ENGINE;
	}
	
	/**
	 * 검색서버 연결코드 종류 getter method 
	 */
	public static String getSearchAuthCode(){
		return SEARCH_AUTH_CODE;
	}

	/**
	 * 검색엔진 로그 설정값 getter method
	 */
	public static String getSearchLog()
	{
		return SEARCH_LOG;
	}

	/**
	 * SEARCH_SERVER 정보 getter method
	 */
	public static String getSearchServer()
	{
		return getSearchServer(SEARCH_SERVER_ID);
	}

	/**
	 * SEARCH_SERVER 정보 getter method
	 */
	public static String getSearchServer(String serverId)
	{
		// An id with no entry in the map gets the default server address.
		return StringUtil.defaultString((String) SEARCH_SERVER_MAP.get(serverId), DEFAULT_SEARCH_SERVER);
	}

	/**
	 * SEARCH_PORT 정보 getter method
	 */
	public static int getSearchPort()
	{
		return getSearchPort(SEARCH_SERVER_ID);
	}

	/**
	 * SEARCH_PORT 정보 getter method
	 */
	public static int getSearchPort(String serverId)
	{
		// For an id with no entry, null reaches Util.str2i along with the default port.
		return Util.str2i((String) SEARCH_PORT_MAP.get(serverId), DEFAULT_SEARCH_PORT);
	}

	/**
	 * SEARCH_HOME 정보 getter method
	 */
	public static String getSearchHome()
	{
		return getSearchHome(SEARCH_SERVER_ID);
	}

	/**
	 * SEARCH_HOME 정보 getter method
	 */
	public static String getSearchHome(String serverId)
	{
		return StringUtil.defaultString((String) SEARCH_HOME_MAP.get(serverId), DEFAULT_SEARCH_HOME);
	}
	
	
	/**
	 * 검색 속성 사용을 선택할 값
	 */
	public static boolean isSearchOptionUseFlag()
	{
		return SEARCH_OPTION_USE_FLAG;
	}
	
	/**
	 * 검색 첨부파일 사용을 선택할 값
	 */
	public static boolean isSearchFileUseFlag()
	{
		return SEARCH_FILE_USE_FLAG;
	}
	
	/**
	 * 검색 첨부파일 설정값
	 */
	public static String getSearchFileExtList()
	{
		return SEARCH_FILE_EXT_LIST;
	}
	
	/**
	 * 검색 첨부파일 선택
	 */
	public static boolean isSearchFileExt(String ext)
	{
		// Only a whole extension from the ";"-separated list matches.
		if ((";" + SEARCH_FILE_EXT_LIST + ";").indexOf(";" + ext + ";") >= 0) 
		{
			return true;
		}
		return false; 
	}
	
	/**
	 * SearchServer array
	 */
	public static String[] getArraySearchServer()
	{
		// Values come out in HashMap order, which need not be the order of the config entries.
		String[] strArrServer = new String[SEARCH_SERVER_MAP.size()];
		SEARCH_SERVER_MAP.values().toArray(strArrServer);

		return strArrServer;
	}

	/**
	 * SearchPort array
	 */
	public static int[] getArraySearchPort()
	{
		String[] strArrServer = new String[SEARCH_SERVER_MAP.size()];
		int[] intArrServer = new int[SEARCH_SERVER_MAP.size()];
		// Ports are matched by server id, in the same order as getArraySearchServer.
		SEARCH_SERVER_MAP.keySet().toArray(strArrServer);

		for (int i = 0; i < strArrServer.length; i++)
		{
			intArrServer[i] = getSearchPort(strArrServer[i]);
		}

		return intArrServer;
	}

	/**
	 * SearchServerAndPort array
	 */
	public static String[] getArraySearchServerAndPort()
	{
		// Each server id is paired with its own port, so host and port stay aligned. An id with no
		// port gets the default port.
		Set setKeys = SEARCH_SERVER_MAP.keySet();
		String strKey = null;

		String[] strArrServer = new String[SEARCH_SERVER_MAP.size()];

		int i = 0;
		for (Iterator iter = setKeys.iterator(); iter.hasNext(); i++)
		{
			strKey = (String) iter.next();
			strArrServer[i] = SEARCH_SERVER_MAP.get(strKey) + ":" + getSearchPort(strKey);
		}
		return strArrServer;
	}
	
	
	/**
	 * 색인 처리 방식 설정값
	 */
	private static boolean IS_INSERT_BY_UPDATE = true;
	
	/**
	 * 색인 처리 방식 설정값을 반환함
	 */
	public static boolean isInsertByUpdate() {
		return IS_INSERT_BY_UPDATE;
	}

	/**
	 * 검색 환경설정정보를 HashMap에 저장. key값으로 load balancer 서버ID별 설정정보를 저장하고 있음.
	 * 
	 * @param strKey 검색설정 - 검색엔진, 검색환경 경로, 검색서버 IP, 검색서버 포트번호
	 * @param defaultValue 기본값
	 */
	protected static HashMap getSearchMap(String strKey, String defaultValue)
	{
		String strValue = BaseConfig.getString(strKey);
		HashMap retMap = null;

		// The value is parsed with "=" between id and value and ";" between entries. The size
		// check below relies on a non-null map.
		retMap = (HashMap) Util.str2map(strValue, "=", ";");

		if (retMap.size() == 0)
		{
			if (strValue == null || strValue.trim().length() == 0)
			{
				retMap.put(SEARCH_SERVER_ID, defaultValue);
			}
			else
			{
				retMap.put(SEARCH_SERVER_ID, strValue);
			}
		}

		return retMap;
	}

}
