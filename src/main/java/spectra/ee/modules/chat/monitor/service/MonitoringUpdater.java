/*
 * Quartz job that closes out monitoring rows left open by clients that ended abnormally. Each run,
 * execute delegates to checkAndUpdateMonitoring. That method stamps a Monitoring with the current
 * time as the disconnect date and a cutoff ten seconds earlier as the updated date, then passes it
 * to the DAO's interval update. As a StatefulJob, Quartz does not run two executions of it at
 * once.
 */
package spectra.ee.modules.chat.monitor.service;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.RunUtilException;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.modules.chat.monitor.dao.ibatis.MonitoringDaoImpl;

/**
 * <pre>
 * Client 이상종료시 Monitoring 테이블 갱신
 *  checkInterval   세션 삭제를 위한 체크간격(초)
 * </pre>
 */
public class MonitoringUpdater implements StatefulJob {
    
    private static Logger logger = Logger.getLoggerInstance(MonitoringUpdater.class.getName());
    
    public void execute(JobExecutionContext context) throws JobExecutionException {
        
        try {
            // Exceptions are logged and not rethrown, so Quartz never receives a
            // JobExecutionException from this job.
            checkAndUpdateMonitoring();
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, "ScheduleJob Error !!! ", e);
        }
    }

    protected void checkAndUpdateMonitoring() {
        
        int iResult = 0;
        try 
        {
            int checkInterval = 10;
            // The cutoff is the current timestamp shifted back by checkInterval seconds; which
            // rows it selects is decided by the DAO query.
            String strUpdateDate = DateUtil.calSecs(DateUtil.getCurrDateTimeStamp(), (-1) * checkInterval );
            Monitoring monitoring = new Monitoring();
            MonitoringDaoImpl monitoringDao = new MonitoringDaoImpl();
            monitoring.setDisconnectDate(DateUtil.getCurrDate("yyyyMMddHHmmss"));
            monitoring.setUpdatedDate(strUpdateDate);
            iResult = monitoringDao.updateMonitoringWithCheckInterval(monitoring);
            logger.debug("Updated Row : " + iResult);
            
        } catch (RunUtilException e) {
            logger.error(LP.EXCEPTION, e);
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }
    }
}
