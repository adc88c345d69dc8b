/*
 * Servlet session listener that marks a client's monitoring record as closed when its HTTP session
 * ends. sessionCreated only logs the new session ID. sessionDestroyed builds a Monitoring keyed by
 * that session ID, with disconnect and updated dates set to now, and passes it to the DAO's close
 * update. If the update fails, the exception and session ID are logged, and at debug level every
 * session attribute is dumped through printAllSessionInfo.
 */
package spectra.ee.modules.chat.monitor.service;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.modules.chat.monitor.dao.ibatis.MonitoringDaoImpl;

/**
 * <pre>
 * Session Listener Class
 * Client가 web app 실행중 정상 종료되지 않을때
 * 모니터링 정보를 종료 상태로 갱신한다
 * 
 * 사용방법
 * WebApp/web.xml 에서 아래 설정
 * <listener>
 *        <listener-class>spectra.ee.modules.chat.monitor.service.SessionManager</listener-class>
 * </listener>
 * </pre>
 */
public class SessionManager implements HttpSessionListener {
    
    private static Logger logger = Logger.getLoggerInstance(SessionManager.class.getName());
    
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionCreated(HttpSessionEvent se) 
    {
        HttpSession si = se.getSession();
        String sessionId = si.getId();
        logger.debug("Session Created : session ID :" + sessionId);
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionDestroyed(HttpSessionEvent se) {
        
        HttpSession si = se.getSession();
        // The ID is read before the try so the catch block can still log it.
        String strSessionId = si.getId();
        
        try {
            
            MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
            Monitoring monitoring = new Monitoring();
            monitoring.setSessionId(strSessionId);
            // Disconnect and updated dates come from two separate clock reads, so they can differ
            // by one second if a second boundary falls between them.
            monitoring.setDisconnectDate(DateUtil.getCurrDate("yyyyMMddHHmmss"));
            monitoring.setUpdatedDate(DateUtil.getCurrDate("yyyyMMddHHmmss"));
            monitoringDao.updateMonitoringToClose( monitoring );
            logger.debug("Customer exit - session_id :" + strSessionId );

        } catch (Exception e) {
            // A failed update is only logged, and session teardown continues.
            logger.error(LP.EXCEPTION, e);
            logger.error("strSessionId :" + strSessionId);
            // The attribute dump runs only when debug logging is on, yet each attribute is written
            // at error level.
            if(logger.isDebugEnabled()) printAllSessionInfo(si);
        }
        
    }
    
    /**
     * 모든 세션정보 출력
     */
    protected void printAllSessionInfo(HttpSession si) {
        
        Enumeration enumName = si.getAttributeNames();
        while (enumName.hasMoreElements() ) 
        {
              String name = (String)enumName.nextElement();
              logger.error(name +":"+si.getAttribute(name));
        }
    }
}
