package spectra.ee.modules.mail.core;

public class POP3Dsn {

	/**
	 * IN Param : 메일원본
	 */
	protected String content = null;

	public POP3Dsn() {
		content = "";
	}

	/**
	 * DSN 정보 호출
	 *
	 * @param  key the key
	 * @return value the value
	 */
	public String getValue(String key) {
		if( key == null )
			return "";

		StringBuffer sb = new StringBuffer();
		// The key matches as a substring anywhere. Returns the trimmed rest of that line after the
		// next colon, so "Status: 5.1.1" gives "5.1.1"; otherwise "".
		int i = content.indexOf( key );
		if( i > -1 ) {
			int j = content.indexOf( ":", i + key.length() );

			if( j > -1 ) {
				for( int k = j + 1 ; k < content.length() ; k++ ) {
					if( content.charAt(k) == '\r' || content.charAt(k) == '\n') {
						break;
					} else {
						sb.append( content.charAt(k) );
					}
				}
			}
		}

		return sb.toString().trim();
	}

	/**
	 * get Content
	 *
	 * @return String content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * set Content
	 *
	 * @param  content
	 */
	public void setContent(String content) {
		this.content = content;
	}
}
