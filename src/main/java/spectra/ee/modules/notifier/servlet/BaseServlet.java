/*
 * Shared helpers for the notifier servlets. It writes a reply as an identification line, a length
 * line and then the body. It reads and writes two cookies, one holding the account id and one
 * holding the time of the last request. Static helpers flatten request parameters or Properties
 * into "name=value, " text, reject blank parameters, copy the "Data" object of a JSON request into
 * Properties, and build a JSON reply with a "Head" object and an optional "Data" array.
 */
package spectra.ee.modules.notifier.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spectra.base.BaseConfig;
import spectra.base.log.Logger;
import spectra.base.web.CookieUtil;
import spectra.ee.modules.chat.util.ParameterParser;

public class BaseServlet extends HttpServlet
{
    public static final char GS = (char)29;
    public static final char RS = (char)30;

    public static final String ENCODING = "UTF-8";
    public static final String LANG_SERVER = "UTF-8";
	
    private static final String	FQCN = BaseServlet.class.getName();
    private static Logger logger = Logger.getLoggerInstance(FQCN);

    /**
     * RETURN_SUCCESS (0) is the only code for which makeJSONHeaderString leaves out ErrorMessage;
     * any other code, such as RETURN_SYSTEM_FAULT (-100), adds it.
     */
    public static final int RETURN_SUCCESS			= 0;
    public static final int RETURN_INVALIDATION		= -1610612737;
    public static final int RETURN_SYSTEM_FAULT	   = -100;

    // Response format: identification line, doubled length of the payload, then the payload itself
    protected void writeExecutionResult( HttpServletResponse res, String strOutResult ) throws IOException
    {
        // The content type and charset must be set before getWriter() is called, or the writer
        // will not use UTF-8.
        res.setContentType("text/html; charset=UTF-8");
        PrintWriter out = res.getWriter();
        out.println("ASP_IDENTIFICATION_STRING_BY_ENOMIX");
        // String.length() counts UTF-16 units, so "abc" writes 6; for non-ASCII text this is not
        // the UTF-8 byte count of the body.
        out.println(strOutResult.length() * 2);
        // print, not println, so no line break follows the payload and the announced length covers
        // the whole body.
        out.print(strOutResult);
    }

    /**
     * Despite its name, returns the value of the first SPECTRA_EE_ACCOUNT_ID cookie, which
     * setSessionId fills with the account id; gives null when the request has no cookies or none
     * match.
     */
    protected String getSessionId(HttpServletRequest req)
    {
        String sessionId = null;

        Cookie[] cookies = req.getCookies();
        if( cookies != null )
        {
            for( int i = 0; i < cookies.length; ++i )
            {
                if ( cookies[i].getName().equals("SPECTRA_EE_ACCOUNT_ID") )
                {
                    sessionId = cookies[i].getValue();
                    break;
                }
            }
        }

        return sessionId;
    }

    protected void setSessionId(HttpServletResponse res, String accoundId)
    {
    	// A failure to set the cookie is only logged at info level and swallowed, so the caller
    	// still writes its reply without the cookie.
    	try {
    		CookieUtil.setCookie(res, false, "SPECTRA_EE_ACCOUNT_ID", accoundId, BaseConfig.getUrlContext());
    	}
    	catch( Exception e )
    	{
    		logger.info("Error setSessionId : "+e.getMessage()); 
    	}
    }
    
    protected void setLastRequest(HttpServletResponse res, String lastRequest)
    {
    	try {
    		CookieUtil.setCookie(res, false, "SPECTRA_EE_LAST_REQUEST", lastRequest, BaseConfig.getUrlContext());
    	}
    	catch( Exception e )
    	{
    		logger.info("Error setSessionId : "+e.getMessage()); 
    	}
    }
    
    /**
     * Returns the value of the first SPECTRA_EE_LAST_REQUEST cookie, or null when there are no
     * cookies or none match.
     */
    protected String getLastRequest(HttpServletRequest req)
    {
        String lastRequest = null;

        Cookie[] cookies = req.getCookies();
        if( cookies != null )
        {
            for( int i = 0; i < cookies.length; ++i )
            {
                if ( cookies[i].getName().equals("SPECTRA_EE_LAST_REQUEST") )
                {
                    lastRequest = cookies[i].getValue();
                    break;
                }
            }
        }

        return lastRequest;
    }
    
    /**
     * Builds "a=1, b=2" from the parameters decoded as UTF-8 by ParameterParser; the separator is
     * added only when another name follows, and no parameters give an empty string.
     */
    public static String getReqParametersToString(HttpServletRequest req)
    {
        ParameterParser reqParser = new ParameterParser(req);
        reqParser.setCharacterEncoding(BaseServlet.LANG_SERVER);
        Enumeration enu = reqParser.getParameterNames();

        StringBuffer sbOut = new StringBuffer();

        while (enu.hasMoreElements())
        {
            String strName = (String)enu.nextElement();
            String strValue = reqParser.getParameter(strName);

            sbOut.append(strName).append("=").append(strValue);
            if(enu.hasMoreElements())
                sbOut.append(", ");
            strName = null;
            strValue = null;
        }

        enu = null;
        return sbOut.toString();
    }
    
    /**
     * Stops at the first parameter whose value is null or only whitespace and returns
     * RETURN_INVALIDATION; a request with no parameters returns RETURN_SUCCESS.
     */
    public static int getReqParametersWithValidation(HttpServletRequest req)
    {
        Enumeration enu = req.getParameterNames();

        while (enu.hasMoreElements())
        {
            String strName = (String)enu.nextElement();
            String strValue = req.getParameter(strName);

            if( strValue == null || strValue.trim().length() == 0)
                return RETURN_INVALIDATION;

            strName = null;
            strValue = null;
        }

        enu = null;
        return RETURN_SUCCESS;
    }

    public static Properties getJSONParameters(JSONObject jsonObj)
    {
        Properties prop = new Properties();

        try
        {
            // Throws JSONException when "Data" is absent or not an object, so the method then
            // returns null instead of an empty Properties.
            JSONObject data = jsonObj.getJSONObject("Data");

            Iterator<String> it = data.keys();
            String key = null;
            String value = null;

            while(it.hasNext())
            {
                key = it.next();
                // A value that cannot be read as a string also lands in the catch, which discards
                // the entries already copied and returns null.
                value = data.getString(key);
                prop.put(key, value);
            }

            return prop;
        }
        catch(JSONException je)
        {
            logger.error(je.getMessage());
            return null;
        }
    }

    public static String getPropetiesToString(Properties prop)
    {
        // Properties is a Hashtable, so the order of the pairs in the output is not defined.
        Enumeration enu = prop.keys();

        StringBuffer sbOut = new StringBuffer();

        while (enu.hasMoreElements())
        {
            String strKey = (String)enu.nextElement();
            String strValue = prop.getProperty(strKey);

            sbOut.append(strKey).append("=").append(strValue);
            if(enu.hasMoreElements())
                sbOut.append(", ");
            strKey = null;
            strValue = null;
        }

        enu = null;
        return sbOut.toString();
    }

    public static String makeJSONHeaderString(int iErrorCode, String strErrorMessage, JSONArray strData)
    {
        JSONObject jsonObj = new JSONObject();

        JSONObject jsonHead = new JSONObject();

        try
        {
            // ErrorCode is stored as a string, so code -100 yields "ErrorCode":"-100" rather than
            // a number.
            jsonHead.put("ErrorCode", new Integer(iErrorCode).toString());
            if(iErrorCode != RETURN_SUCCESS)
                jsonHead.put("ErrorMessage", strErrorMessage);
            jsonObj.put("Head", jsonHead);

            // A null array leaves out the "Data" key entirely, so the reply is only
            // {"Head":{...}}.
            if(strData != null)
                jsonObj.put("Data", strData);
        }
        catch(JSONException e)
        {
            // On a JSONException the method still returns whatever parts were built, possibly just
            // "{}".
            logger.error(e.getMessage());
        }

        return jsonObj.toString();
    }
}
