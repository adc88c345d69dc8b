/*
 * Holds the status codes for inbound and outbound mobile messages, covering fetch, reply, carrier
 * delivery, history and large-message stages. Static helpers check the form of Q&A and mobile ids
 * and build a timestamp a given number of days before now.
 */
package spectra.ee.modules.mobile;

import java.util.Calendar;

import spectra.base.util.DateUtil;
import spectra.base.util.FormatUtil;
import spectra.base.util.StringUtil;

public class MobilePublic {

	// ------------------------------------------------------------------------------------------------------------------
	// for MOBILE
	// ------------------------------------------------------------------------------------------------------------------
 	public static final String MO_ETC1_FETCH_SUCCESS = "FETCH01"; // SUCCESS
 	public static final String MO_ETC1_FETCH_FAILURE = "FETCH02"; // FAILURE
 	public static final String MO_ETC1_FETCH_LEAVE = "FETCH99"; // DONT-CARE

 	public static final String MT_ETC1_REPLY_CUSTOMER_NOTIFY_INIT = "RNOTI00";
 	
	public static final String MT_ETC1_REPLY_INIT = "REPLY00"; // BEFORE
 	public static final String MT_ETC1_REPLY_SUCCESS = "REPLY01"; // SUCCESS
 	public static final String MT_ETC1_REPLY_FAILURE = "REPLY02"; // FAILURE

 	public static final int MT_ETC1_HISTORY_KT_INIT = -1; // 전송전

 	public static final int MT_ETC1_REPLY_KT_INIT = 0; // 전송전
 	public static final int MT_ETC1_REPLY_KT_SUCCESS = 1; // KT전송 성공
 	public static final int MT_ETC1_REPLY_KT_FAILURE = 2; // KT전송 실패

 	public static final String MT_ETC1_REPLY_RESULT_DATE = "REPLY03"; // 결과수신대기(REPORT DATE)
 	public static final String MT_ETC1_REPLY_DONT_CARE = "REPLY99"; // DONT-CARE

 	public static final String MT_ETC1_HISTORY_INIT = "MHIST00"; // BEFORE
 	public static final String MT_ETC1_HISTORY_SUCCESS = "MHIST01"; // SUCCESS
 	public static final String MT_ETC1_HISTORY_FAILURE = "MHIST02"; // FAILURE
 	public static final String MT_ETC1_HISTORY_DONT_CARE = "MHIST99"; // DONT-CARE

 	public static final String MT_ETC1_LARGE_INIT = "LARGE00"; // BEFORE
 	public static final String MT_ETC1_LARGE_SUCCESS = "LARGE01"; // SUCCESS
 	public static final String MT_ETC1_LARGE_FAILURE = "LARGE02"; // FAILURE

 	public static final int MO_READ_FLAG_NO = 0; // SMS를 읽지 않은 상태
 	public static final int MO_READ_FLAG_YES = 1; // SMS를 읽은 상태
 	public static final int MO_READ_FLAG_RE = 2;
	
	/**
	 * QNA 아이디 체크
	 *
	 * @param id
	 * @return
	 */
	public static boolean verifyQnaId(String id) {

		// Checks only the length, the "QNAS" prefix and that everything from index 15 on is
		// numeric; for "QNASxxxxxxxxxxx12" the suffix "12" passes, and the characters at indexes 4
		// through 14 are never inspected.
		if (id == null || id.length() < 16) {
			return false;
		}

		String prefix = id.substring(0, 4);
		if (!"QNAS".equals(prefix)) {
			return false;
		}

		String suffix = id.substring(15);
		if (!StringUtil.isNumeric(suffix)) {
			return false;
		}
		return true;
	}

	/**
	 * MOBILE ID 체크
	 *
	 * @param mobileId
	 * @return
	 */
	public static boolean verifyMobileId(String mobileId) {

		// Null is rejected here before checkIntString is called, and that call makes the remaining
		// decision.
		if (mobileId == null) {
			return false;
		}

		if (!FormatUtil.checkIntString(mobileId)) {
			return false;
		}

		return true;
	}

    // 현재 시각에서 minusDate일 전의 시각을 yyyyMMddHHmmss 형식의 스트링으로 리턴한다.
    static public String getFromDate(int minusDate) {

        // The Calendar is rebuilt field by field from the 14-digit timestamp, so the string must
        // hold at least 14 characters.
        String strCurrDate = DateUtil.getCurrDateTimeStamp();
        Calendar fromDate = Calendar.getInstance();
        fromDate.set(Integer.parseInt(strCurrDate.substring(0, 4), 10), Integer.parseInt(strCurrDate.substring(4, 6), 10) - 1, // 자바는 1월이 0부터 시작하므로 1을 빼야 함.
                Integer.parseInt(strCurrDate.substring(6, 8), 10), Integer.parseInt(strCurrDate.substring(8, 10), 10), Integer.parseInt(strCurrDate.substring(10, 12), 10),
                Integer.parseInt(strCurrDate.substring(12, 14), 10));
        // Calendar.add crosses month and year bounds, so subtracting 3 days from the 2nd of a
        // month lands near the end of the previous month; a negative minusDate moves forward in
        // time.
        fromDate.add(Calendar.DATE, -minusDate);
        return DateUtil.getStringFromDate(fromDate.getTime(), "yyyyMMddHHmmss");
    }	
}
