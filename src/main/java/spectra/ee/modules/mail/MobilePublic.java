package spectra.ee.modules.mail;

/**
 * Status codes for mobile messages: MO ones for incoming, MT ones for outgoing.
 */
public class MobilePublic
{
	// MO(incoming)
	public static final String MO_ETC1_FETCH_SUCCESS = "FETCH01";
	public static final String MO_ETC1_FETCH_FAILURE = "FETCH02";
	public static final String MO_ETC1_FETCH_LEAVE = "FETCH99";
	
	// MT(outgoing)
	public static final String MT_ETC1_REPLY_CUSTOMER_NOTIFY_INIT = "RNOTI00";	// 상태통보결과: 초기값
	/**
	 * Within a prefix, suffix 00 marks the initial state, 01 success, 02 failure and 99 not
	 * needed. REPLY03 differs: it marks a stored result date.
	 */
	public static final String MT_ETC1_REPLY_INIT = "REPLY00";					// 회신결과 : 초기값
	public static final String MT_ETC1_REPLY_SUCCESS = "REPLY01";				// 회신결과 : 성공
	public static final String MT_ETC1_REPLY_FAILURE = "REPLY02";				// 회신결과 : 실패
	public static final String MT_ETC1_REPLY_RESULT_DATE = "REPLY03";			// 상태통보콜백에서 받은 결과 날짜(날짜만,시간제외)를 저장하는 용도
	public static final String MT_ETC1_REPLY_DONT_CARE = "REPLY99";				// 회신결과 필요없을경우
	public static final String MT_ETC1_HISTORY_INIT = "MHIST00";				// 중계서버전송결과: 초기값 
	public static final String MT_ETC1_HISTORY_SUCCESS = "MHIST01";				// 중계서버전송결과: 성공
	public static final String MT_ETC1_HISTORY_FAILURE = "MHIST02";				// 중계서버전송결과: 실패
	public static final String MT_ETC1_HISTORY_DONT_CARE = "MHIST99";			// 중계서버전송결과무시: 대내메일, 다른 모듈에서 사용할 경우
	public static final String MT_ETC1_LARGE_INIT = "LARGE00";					// 메일발송시 대량발송업무용건 플레깅 
	public static final String MT_ETC1_LARGE_SUCCESS = "LARGE01";				// 메일발송시 대량발송업무용건 플레깅
	public static final String MT_ETC1_LARGE_FAILURE = "LARGE02";
}
