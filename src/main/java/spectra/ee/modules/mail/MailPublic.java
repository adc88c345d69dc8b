/*
 * Holds mail constants (content types, message charset, batch size, locale codes, custom header
 * names and values) and maps a numeric locale code to a legacy charset name for outgoing text.
 */
package spectra.ee.modules.mail;

public class MailPublic
{
	/**
	 * mail content type  ( DSN 포맷 참조)
	 */
	public static final String BASE_CONTENT_TYPE_MULTIPART_REPORT = "multipart/report";
	
	public static final String BASE_CONTENT_TYPE_TEXT_PLAIN = "text/plain";
	public static final String BASE_CONTENT_TYPE_TEXT_HTML = "text/html";
	public static final String MESSAGE_CHARSET = "UTF-8";

	/**
	 * 한번에 보낼 메일 수 
	 */
	public static final int DEFAULT_SENDMAIL_COUNT = 100;
	
	/**
	 * 국가별 로케일 
	 */
	public static final String LOCALE_KOREAN_KOREA = "113";
	public static final String LOCALE_CHINESE_CHAINA = "102";
	public static final String LOCALE_CHINESE_TAIWAN = "117";
	public static final String LOCALE_JAPANESE_JAPAN = "111";
	public static final String LOCALE_ENGLISH_USA = "120";
	
	/**
	 * 국가별 차터셋 
	 */
	public static final String CHARTSET_KOREAN_KOREA = "euc-kr";
	public static final String CHARTSET_CHINESE_CHAINA = "euc-cn";
	public static final String CHARTSET_CHINESE_TAIWAN = "big5";
	public static final String CHARTSET_JAPANESE_JAPAN = "iso-2022-jp";
	public static final String CHARTSET_ENGLISH_USA = "8859_1";
	
	/**
	 * Names for custom X- headers, followed by the identifying values paired with them.
	 */
	public static final String MAIL_RETURN_HEADER = "X-ENOMIX-RETURN";
	public static final String MAIL_HISTORY_RETURN_HEADER = "X-ENOMIX-MAIL_HISTORY_RETURN";	
	public static final String MAIL_INDENTIFICATION = "ENOMIX-ID"; 
	public static final String MAIL_HISTORY_INDENTIFICATION = "ENOMIX_MAIL_HISTORY_ID";
	public static final String MAIL_RETURN_VALUE_NOTIFY = "ENOMIX-NOTIFY";
	public static final String MAIL_RETURN_VALUE_EXTERNAL = "ENOMIX-EXTERNAL";
	public static final String MAIL_RETURN_VALUE_ALARM = "ENOMIX-ALARM";
	public static final String MAIL_RETURN_VALUE_MONITOR = "ENOMIX-MONITOR";
	
	/**
	 * Compares the code against each locale constant in turn; any other code, including null,
	 * falls through to euc-kr. For example, 111 yields iso-2022-jp and 999 yields euc-kr.
	 */
	public static String resolveLocaleToCharset(String locale) 
	{
		if(LOCALE_KOREAN_KOREA.equals(locale))
		{
			return CHARTSET_KOREAN_KOREA;
		}
		else if(LOCALE_CHINESE_CHAINA.equals(locale))
		{
			return CHARTSET_CHINESE_CHAINA;
		}
		else if(LOCALE_CHINESE_TAIWAN.equals(locale))
		{
			return CHARTSET_CHINESE_TAIWAN;
		}
		else if(LOCALE_JAPANESE_JAPAN.equals(locale))
		{
			return CHARTSET_JAPANESE_JAPAN;
		}
		else if(LOCALE_ENGLISH_USA.equals(locale))
		{
			return CHARTSET_ENGLISH_USA;
		}
		else
		{
			// Korean is also the fallback, so 113 and every unrecognised code give the same
			// charset.
			return CHARTSET_KOREAN_KOREA;
		}
	}
	
}
