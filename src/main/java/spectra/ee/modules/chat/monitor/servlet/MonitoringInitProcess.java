/*
 * Startup servlet for the chat monitor. init reads the validTerm init parameter and hands it to
 * ChatConfig through loadConfig, which calls init and then rebuild. It then marks every row in the
 * monitoring table as exited, using the current time for both disconnect and updated dates. This
 * clears records left open by a previous run.
 */
package spectra.ee.modules.chat.monitor.servlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.modules.chat.common.service.ChatConfig;
import spectra.ee.modules.chat.monitor.dao.ibatis.MonitoringDaoImpl;

/**
 * <pre>
 * MonitoringInitProcess.java
 * spectra.ee.modules.chat.monitor.servlet.MonitoringInitProcess.java
 * Chat the BootLoader
 * </pre>
 */
public class MonitoringInitProcess extends HttpServlet {

    /** 현재 클래스의 fully QUalified Name */
    private static final String FQCN = MonitoringInitProcess.class.getName();
    /** 로거 정의 */
    private static Logger logger = Logger.getLoggerInstance(FQCN);
    /** 세션 체크 텀 */
    private long validTerm;
    
    @Override
    public void init(ServletConfig config) throws ServletException {
        
        logger.debug(LP.BEGIN);
        
        // super.init must run first, because getInitParameter reads the ServletConfig that it
        // stores.
        super.init(config);
        
        // load Configuration 
        this.validTerm = Long.parseLong(this.getInitParameter("validTerm")) ;
        // validTerm must already be parsed, because loadConfig passes it to ChatConfig. A missing
        // or non-numeric validTerm parameter makes Long.parseLong throw before this point.
        loadConfig();

        //이상 종료 모니터 테이블의 모든 사용자를 퇴장 상태로 업데이트 한다. 
        MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
        Monitoring monitoring = new Monitoring();
        monitoring.setDisconnectDate(DateUtil.getCurrDate("yyyyMMddHHmmss"));
        monitoring.setUpdatedDate(DateUtil.getCurrDate("yyyyMMddHHmmss"));
        
        try {
            int iResult = monitoringDao.updateMonitoringAllClose(monitoring);
            logger.debug("Updated Row : " + iResult);
        } catch (Exception e) {
            // A failed bulk close is only logged and init still completes, so the servlet stays in
            // service.
            logger.error(LP.EXCEPTION, e);
        }
        
        logger.debug(LP.END);
    }
    /**
    * load Configuration
    */
    protected void loadConfig( ) {
            ChatConfig.init(validTerm);
            ChatConfig.rebuild();
    }

}
