package spectra.ee.modules.chat;

import spectra.base.util.StringUtil;

/**
 * Shared chat helpers: channel names, splitting of chat contents and the small HTML pages that the
 * customer window gets (close it, or forward it elsewhere).
 */
public class ChatCommon
{
	/** Length of one CHAT_CONTENTS row, as for the other contents tables. */
	public static final int CONTENTS_SPLIT_SIZE = 650;

	/**
	 * Channel id of an account (or of SYSTEM_LOBBY): "SPECTRA_" + id.
	 */
	public static String getChannelId(String id)
	{
		return ChatPublic.CHANNEL_HEADER + "_" + id;
	}

	/**
	 * Cuts chat contents into pieces that fit one CHAT_CONTENTS row.
	 */
	public static String[] splitContents(String contents)
	{
		return StringUtil.splitContents(contents, CONTENTS_SPLIT_SIZE);
	}

	/**
	 * A page that closes the window.
	 */
	public static String constructCloseHtml()
	{
		StringBuffer sbHtml = new StringBuffer();
		sbHtml.append("<html><head><title>Result</title><script language='JavaScript'>\n");
		sbHtml.append("self.close();\n");
		sbHtml.append("</script></head>\n");
		sbHtml.append("</html>\n");
		return sbHtml.toString();
	}

	/**
	 * A page that shows the message and then closes the window; msg goes into a JavaScript string as is.
	 */
	public static String constructCloseHtmlWithMsg(String msg)
	{
		StringBuffer sbHtml = new StringBuffer();
		sbHtml.append("<html><head><title>Result</title><script language='JavaScript'>\n");
		sbHtml.append("alert('").append(msg).append("');\n");
		sbHtml.append("self.close();\n");
		sbHtml.append("</script></head>\n");
		sbHtml.append("</html>\n");
		return sbHtml.toString();
	}

	/**
	 * A page whose form posts the given hidden inputs to target as soon as it is loaded.
	 */
	public static String constructForwardHtml(String target, String parameter)
	{
		StringBuffer sbHtml = new StringBuffer();
		sbHtml.append("<html><head><title>Result</title>\n");
		sbHtml.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>\n");
		sbHtml.append("</head>\n");
		sbHtml.append("<body onload='document.forwardForm.submit();'>\n");
		sbHtml.append("<form name='forwardForm' method='post' action='").append(target).append("'>\n");
		sbHtml.append(parameter);
		sbHtml.append("</form>\n");
		sbHtml.append("</body></html>\n");
		return sbHtml.toString();
	}

	/**
	 * A page that moves the window to url.
	 */
	public static String constructSimpleForwardHtml(String url)
	{
		StringBuffer sbHtml = new StringBuffer();
		sbHtml.append("<html><head><title>Result</title><script language='JavaScript'>\n");
		sbHtml.append("location.href='").append(url).append("';\n");
		sbHtml.append("</script></head>\n");
		sbHtml.append("</html>\n");
		return sbHtml.toString();
	}
}
