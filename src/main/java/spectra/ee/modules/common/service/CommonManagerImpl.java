/*
 * Answers two questions for callers: whether the current clock time falls inside the configured
 * work window for a domain and service type on today's weekday, and what the newest env-value
 * update stamp is, which it then stores in EEConfig. Both methods read through DAO singletons and
 * catch their own exceptions. On a failed lookup or parse, validWorkTime reports false and
 * checkUpdatedEnvValue leaves EEConfig unchanged. The class holds no state beyond a lazily created
 * shared instance.
 */
package spectra.ee.modules.common.service;

import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.EEConfig;
import spectra.ee.EEPublic;
import spectra.ee.commons.apps.worktime.model.WorkTimeWeekly;
import spectra.ee.commons.common.model.SystemStatus;
import spectra.ee.modules.common.dao.ibatis.WorkTimeDaoImpl;
import spectra.ee.modules.scheduler.dao.ISystemStatusDao;
import spectra.ee.modules.scheduler.dao.ibatis.SystemStatusDaoImpl;

public class CommonManagerImpl implements ICommonManager {

    private static Logger logger = Logger.getLoggerInstance(CommonManagerImpl.class.getName());

    /**
     * Created on the first getInstance call and reused after that; the public constructor still
     * allows separate instances.
     */
    private static CommonManagerImpl instance = null;

    /**
     * Default constructor.
     */
    public CommonManagerImpl() {
        
    }
    
    /**
     * This method used to get instance of this class
     *
     * @return Object the object
     */
    public static CommonManagerImpl getInstance() {
        if (instance == null) {
            instance = new CommonManagerImpl();
        }
        return instance;
    }
    
    /**
     * This method used to valid worktime
     *
     * @param domainId
     * @param serviceType
     * @return TRUE(possible) OR FALSE(not possible)
     */    
    public boolean validWorkTime(String domainId, String serviceType) {
        
        try {
            boolean allow = false;
            
            // select work time
            WorkTimeDaoImpl workTimeDao = WorkTimeDaoImpl.getInstance();
                        
            // get current week day number
            int iWeekDay = DateUtil.getWeekDay() - 1;
            // The weekday from DateUtil is shifted down by one to index EEPublic.WEEK_DAY, and the
            // DAO row for that day supplies the from and to times.
            WorkTimeWeekly workTime = workTimeDao.selectWorkTime(domainId, 
                serviceType, EEPublic.WEEK_DAY[iWeekDay]);

            // check from, to time
            String fromTime = workTime.getFromTime();
            String toTime = workTime.getToTime();
            String currTime = DateUtil.getCurrDate("HHmm");
                         
            // All three times are HHmm strings read as integers, so 0930 becomes 930 and the
            // comparisons are plain numeric. A blank or non-numeric time, or a null row, throws
            // and ends in the catch that returns false.
            int iFromTime = Integer.parseInt(fromTime);
            int iToTime = Integer.parseInt(toTime);
            int iCurrTime = Integer.parseInt(currTime);
                        
            logger.debug("iFromTime : " + iFromTime + ", iToTime : " 
                + iToTime + ", iCurrTime : " + iCurrTime);
                        
            // A start later than the end means the window runs past midnight: with 2200 to 0600,
            // 2330 and 0559 are allowed while 0600 and 2159 are not. Equal start and end take the
            // else branch, where no time meets both bounds, so the result is false.
            if (iFromTime > iToTime) {
                // fromTime and 0000 count as inside, exactly toTime as outside.
                if ((iCurrTime >= iFromTime && iCurrTime < 2400)
                    || (iCurrTime >= 0 && iCurrTime < iToTime)) {
                    allow = true;
                } else {
                    allow = false;
                }                
            } else {
                // Same-day window: 0900 to 1800 allows 0900 through 1759.
                if (iCurrTime >= iFromTime && iCurrTime < iToTime) {
                    allow = true;
                } else {
                    allow = false;
                }
            }                        
            return allow;
        } catch(Exception e) {
            logger.error(LP.EXCEPTION, e);
            return false;
        } 
    }

    /* (Intranet Java DOC)
     * @see spectra.ee.modules.common.service.ICommonManager#checkUpdatedEnvValue()
     */
    public void checkUpdatedEnvValue() {
        logger.debug(LP.BEGIN);
        
        ISystemStatusDao systemStatusDao = SystemStatusDaoImpl.getInstance();
        try {
            // Every row stored under this status id is read and the largest numeric value wins. A
            // value that does not parse as a long counts as 0. Because the maximum starts at 0, an
            // empty list or only negative values store 0.
            List listSystemStatus = systemStatusDao.selectSystemStatusByStatusId("ENV_VALUE_LAST_UPDATE");
            SystemStatus systemStatus = null;
            
            long lStatusValue = 0L;
            long maxStatusValue = 0L;
            
            for (int i=0; i<listSystemStatus.size(); i++) {
                systemStatus = (SystemStatus)listSystemStatus.get(i);
                
                try {
                    lStatusValue = Long.parseLong(systemStatus.getStatusValue());
                } catch(Exception e) {
                    lStatusValue = 0;
                }
                maxStatusValue = (maxStatusValue < lStatusValue) ? lStatusValue : maxStatusValue;
            }
            
            // Reached only when the select succeeds; a DAO exception skips this and leaves the
            // previous EEConfig value in place.
            EEConfig.setUpdatedDateEnvValue(maxStatusValue);
        } catch(Exception e) {
            logger.error(LP.EXCEPTION, e);
        } 
        
        logger.debug(LP.END);
    }

}
