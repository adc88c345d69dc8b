package spectra.ee.modules.chat.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 * <pre>
 * A wrapper class around a ServletRequest.<br>
 * Provides a different interface to the parameters contained in the
 * request.
 * </pre>
 */
public class ParameterParser {
    
    /** 로거 정의 */
    private static Logger logger = Logger.getLoggerInstance(ParameterParser.class.getName());
    /** 원본 값 */
    private String allParameter = "";
    /** req 원본 값 */
    private HttpServletRequest req;
    /** Parameter Encoding*/
    private String encoding = "";
    /**
     * Creates a new ServletParameterParser with the supplied
     * ServletRequest. 
     *
     * @param req The servlet request we are processing
     */
    public ParameterParser( HttpServletRequest req ) {
        // This constructor stores the query string.
        this.req = req;
        allParameter = req.getQueryString();
    }
    
    /**
     * set Character Encoding Character Set : euc-kr, euc-jp, UTF-8 .  
     * @param encoding Character Set 
     */
    public void setCharacterEncoding( String encoding ) {
        this.encoding = encoding;
    }
    
    /**
     * Creates a new ServletParameterParser with the supplied
     * ServletRequest. 
     *
     * @param reqorg The servlet request we are processing
     * @param encoding encoding kept when the request has none (GET values are read by decode, as UTF-8)
     */
    public ParameterParser( HttpServletRequest reqorg, String encoding ) throws UnsupportedEncodingException {
        
        this.req = reqorg;
        // The request's own encoding wins; the argument is kept only when the request declares
        // none.
        this.encoding = reqorg.getCharacterEncoding();
        
        if(reqorg.getCharacterEncoding() == null )
            this.encoding = encoding;
        
        //query 스트링을 모두 저장
        allParameter = reqorg.getQueryString();
    }
    
    /**
     * Returns the value of the specified parameter. For POST requests
     * the servlet request is asked; otherwise the query string is parsed.
     *
     * @param name The name of the parameter you are looking for
     * @return the decoded value, or "" if not found or on error; for POST the request's own value,
     *         null when absent
     */
    public String getParameter( String name ) {
        
        //POST방식 사용시
        if( req.getMethod().equals( "POST") ) 
            return req.getParameter( name );
            
        //GET방식 사용시 
        try {
            
            // A null query string makes the tokenizer throw, and the catch below returns an empty
            // string.
            StringTokenizer token = new StringTokenizer( allParameter,"&" );
            String subString = "" ;
            StringTokenizer token2    = null;
            String subString2 = "" ;
            
            int max  = token.countTokens();
            int max2  = 0;
                
            for ( int i=0 ; i< max ; i++ ) {
                subString = token.nextToken();
                int eq = subString.indexOf( '=' );
                
                // The name ends at the first '=', so "a=" has an empty value and in "a=b=c" the
                // value is "b=c". A token without '=' is skipped.
                if( eq < 0 ) continue;
                subString2 = subString.substring( 0, eq );
                if( subString2.equals( name ) ) {
                    String value = "";
                    try {
                        value = subString.substring( eq + 1 );
                    } catch( Exception e ) {
                        value = "" ;   
                    }
                    // decode handles %uXXXX and UTF-8 escapes in one pass, so "%25" stays "%" and "%2B" "+".
                    return decode( value );
                }
            }
            return "";
        } catch ( Exception e ) {
            logger.error(LP.EXCEPTION, e);
            return "";
        }
    }
    
    /**
     * %uXXXX 형식과 UTF-8 URL 인코딩 값을 디코딩하는 함수 
     * @param value 인코딩된 값
     * @return 디코딩된 값 
     */
    protected String decode( String value ) {
        
        StringBuffer newName = new StringBuffer("");
            
        try {
            
            if( value.length() == 0 ) return value;
            
            for ( int i=0; i< value.length(); i++ ) {
                // A trailing '%', or %u followed by fewer than four characters, throws out of
                // bounds, and the method returns an empty string.
                if(value.charAt(i) == '%' &&  value.charAt(i+1) == 'u' ) {
                    //%uXXXX 의 4자리 16진수를 2 바이트 UTF-16BE로 디코딩
                    StringBuffer hexEscape = new StringBuffer("");
                        hexEscape.append('%');
                        hexEscape.append( value.charAt( i+2 ) );
                        hexEscape.append( value.charAt( i+3 ) );
                        hexEscape.append('%');
                        hexEscape.append( value.charAt( i+4 ) );
                        hexEscape.append( value.charAt( i+5 ) );
                    i +=5;
                    // For "%u0041" the escape becomes "%00%41", whose two bytes decode as UTF-16BE
                    // to "A".
                    String decodedChar = URLDecoder.decode( hexEscape.toString() , "UTF-16BE" );
                    newName.append( decodedChar );
                } else {
                    newName.append( value.charAt( i ) );
                }
            }
            
            // Remaining %XX escapes are read as UTF-8 bytes, and '+' becomes a space.
            String rst = URLDecoder.decode( newName.toString() , "UTF-8" );
            
            return rst;
            
        } catch( Exception e ) {
            logger.error(LP.EXCEPTION, e);
            return "";
        } 
    }
    
    /**
     * getParameterNames
     * @return Enumeration
     */
    public Enumeration getParameterNames(){
        return this.req.getParameterNames();
    }
}
