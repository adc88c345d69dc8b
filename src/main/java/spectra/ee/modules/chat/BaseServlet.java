package spectra.ee.modules.chat;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import spectra.base.log.Logger;

/**
 * Base of the chat servlets. The shared members (getJSONParameters, getSessionId, getPropetiesToString,
 * getReqParameters*, the JSON header and the text result) stand once in the notifier BaseServlet; this
 * class adds the chat session cookie and the results chosen by the return type ("2" JSON, otherwise text).
 */
public class BaseServlet extends spectra.ee.modules.notifier.servlet.BaseServlet
{
	private static Logger logger = Logger.getLoggerInstance(BaseServlet.class.getName());

	/** Return type selector of a JSON result. */
	public static final String RETURN_JSON = "2";

	/**
	 * Writes the chat session id into the cookie that getSessionId reads back.
	 */
	protected void setSessionId(HttpServletResponse res, String sessionId, String accountId)
	{
		logger.debug("setSessionId accountId : " + accountId + ", sessionId : " + sessionId);
		setSessionId(res, sessionId);
	}

	/**
	 * Writes an error result: code and message in the format of the return type.
	 */
	protected void writeErrorResult(HttpServletResponse res, int iErrorCode, String strErrorMessage, String strReturnType) throws IOException
	{
		writeResultByType(res, iErrorCode, strErrorMessage, strReturnType);
	}

	/**
	 * Writes an execution result in the text format.
	 */
	protected void writeExecutionResult(HttpServletResponse res, String strResult, int iResultCode) throws IOException
	{
		writeResultByType(res, iResultCode, strResult, null);
	}

	/**
	 * Writes an execution result: code and result text in the format of the return type.
	 */
	protected void writeExecutionResult(HttpServletResponse res, String strResult, int iResultCode, String strReturnType) throws IOException
	{
		writeResultByType(res, iResultCode, strResult, strReturnType);
	}

	/**
	 * "2": {"Head":{"ErrorCode":"n"[,"ErrorMessage":m]}}; any other type: the text result whose payload is
	 * code GS message RS.
	 */
	private void writeResultByType(HttpServletResponse res, int iCode, String strMessage, String strReturnType) throws IOException
	{
		if (RETURN_JSON.equals(strReturnType))
		{
			res.setContentType("text/plain; charset=UTF-8");
			PrintWriter out = res.getWriter();
			out.println(makeJSONHeaderString(iCode, strMessage, null));
			return;
		}

		StringBuffer sbOut = new StringBuffer();
		sbOut.append(iCode).append(GS).append(strMessage).append(RS);
		writeExecutionResult(res, sbOut.toString());
	}
}
