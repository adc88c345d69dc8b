/*
 * Builds the schedule list for monitor mail. For each valid node of type DNODE, it reads the
 * domain's monitoring env values. When sending is on and the schedule value is valid, it emits a
 * map with DOMAIN_ID, a Quartz cron expression under PERIOD and the job class name under CLASS.
 * Domains with missing or bad settings are skipped, mostly with a log line, so one bad domain does
 * not block the rest. DOMAIN_ID is the key that MonitorMailSender.execute reads from its job data
 * map.
 */
package spectra.ee.modules.mail.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.INodeDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.NodeDaoImpl;

public class MonitorMailSenderRegister {
    private static Logger logger = Logger.getLoggerInstance(MonitorMailSenderRegister.class.getName());

    protected INodeDao nodeDao = null;
    protected IEnvValueDao envValueDao = null;
    
    public MonitorMailSenderRegister() {
        nodeDao = NodeDaoImpl.getInstance();
        envValueDao = EnvValueDaoImpl.getInstance();
    }
    
    /**
     * Returns a list, never null: empty when there are no nodes, and partly filled if an exception
     * stops the loop.
     */
    public List getExecuteList() {
        logger.info(LP.BEGIN);
        ArrayList sendList = new ArrayList();
        
        try {
            List domainList = nodeDao.selectValidNodeListByNodeType("DNODE");
            if (domainList == null || domainList.size() == 0) {
                logger.debug(LP.NOTE, "No node!");
                logger.debug(LP.END);
                return sendList;
            }
            for (int i = 0; i < domainList.size(); i++) {
                // A fresh map is made for each domain and is added to the list only after every
                // check passes, so a skipped domain leaves nothing behind.
                HashMap map = new HashMap();
                
                Node domain = (Node) domainList.get(i);
                
                EnvValue envValue = null;
                    
                envValue = envValueDao.selectByPK("QNA_MONITORING_MAIL_SEND_FLAG", domain.getNodeId());
                // A missing send-flag row skips the domain silently, whereas the other missing
                // settings are logged.
                if (envValue == null) continue;
                String strFlag = StringUtil.defaultString(envValue.getEnvValue()).trim();
                if (strFlag.length() == 0) {
                    logger.info(LP.NOTE, "D[" + domain.getNodeId() + "] Wrong env 'QNA_MONITORING_MAIL_SEND_FLAG'");
                    continue;
                }
                
                // Only the exact uppercase text Y enables sending; "y" or any other value skips
                // the domain without a log line.
                if ("Y".equals(strFlag)) {
                    // type
                    envValue = envValueDao.selectByPK("QNA_MONITORING_MAIL_SEND_TYPE", domain.getNodeId());
                    if (envValue == null) {
                        logger.info(LP.NOTE, "D[" + domain.getNodeId() + "] No env 'QNA_MONITORING_MAIL_SEND_TYPE'");
                        continue;
                    }
                    String strType = StringUtil.defaultString(envValue.getEnvValue()).trim();
                    if (strType.length() == 0) {
                        logger.info(LP.NOTE, "D[" + domain.getNodeId() + "] Wrong env 'QNA_MONITORING_MAIL_SEND_TYPE'");
                        continue;
                    }
                    
                    // if period
                    if ("PERIOD".equals(strType)) {
                        // Only the exact text PERIOD selects the repeating schedule.
                        envValue = envValueDao.selectByPK("QNA_MONITORING_MAIL_SEND_PERIOD", domain.getNodeId());
                        if (envValue == null) {
                            logger.info(LP.NOTE, "D[" + domain.getNodeId() + "] No env 'QNA_MONITORING_MAIL_SEND_PERIOD'");
                            continue;
                        }
                        String strPeriod = StringUtil.defaultString(envValue.getEnvValue()).trim();
                        if (strPeriod.length() == 0) {
                            logger.info(LP.NOTE, "D[" + domain.getNodeId() + "] Wrong env 'QNA_MONITORING_MAIL_SEND_PERIOD'");
                            continue;
                        }
                        
                        map.put("DOMAIN_ID", domain.getNodeId());
                        // Non-numeric or out-of-range text skips this domain only.
                        int iPeriod = Util.str2i(strPeriod, -1);
                        // Accepts 1 to 24 hours.
                        if (iPeriod <= 0 || iPeriod > 24) {
                            logger.info(LP.NOTE, "D[" + domain.getNodeId() + "] Wrong env 'QNA_MONITORING_MAIL_SEND_PERIOD'");
                            continue;
                        }
                        // Quartz cron fields are second, minute, hour, day of month, month and day
                        // of week. In the hour field, 0/N fires at minute 0 every N hours from
                        // midnight: N=6 runs at 00, 06, 12 and 18, N=5 at 00, 05, 10, 15 and 20,
                        // and N=24 only at 00.
                        map.put("PERIOD", "0 0 0/" + iPeriod + " * * ?");
                        map.put("CLASS", "spectra.ee.modules.mail.service.MonitorMailSender");
                        sendList.add(map);
                    }
                    // if time
                    else {
                        // Reached for any type other than PERIOD, including unrecognised values.
                        envValue = envValueDao.selectByPK("QNA_MONITORING_MAIL_SEND_TIME", domain.getNodeId());
                        if (envValue == null) {
                            logger.info(LP.NOTE, "D[" + domain.getNodeId() + "] No env 'QNA_MONITORING_MAIL_SEND_TIME'");
                            continue;
                        }
                        String strTime = StringUtil.defaultString(envValue.getEnvValue()).trim();
                        if (strTime.length() == 0) {
                            logger.info(LP.NOTE, "D[" + domain.getNodeId() + "] Wrong env 'QNA_MONITORING_MAIL_SEND_TIME'");
                            continue;
                        }
                        
                        map.put("DOMAIN_ID", domain.getNodeId());
                        // As with the period, non-numeric or out-of-range text skips this domain.
                        int iTime = Util.str2i(strTime, -1);
                        // 0 to 23 is the range of the Quartz hour field.
                        if (iTime < 0 || iTime > 23) {
                            logger.info(LP.NOTE, "D[" + domain.getNodeId() + "] Wrong env 'QNA_MONITORING_MAIL_SEND_TIME'");
                            continue;
                        }
                        // Fires once a day at minute 0 of the given hour, e.g. 9 gives "0 0 9 * *
                        // ?" for 09:00 daily.
                        map.put("PERIOD", "0 0 " + iTime + " * * ?");
                        map.put("CLASS", "spectra.ee.modules.mail.service.MonitorMailSender");
                        sendList.add(map);
                    }
                }
                
            }
        } catch (Exception e) {
            // The partly built list is still returned, so domains processed before the exception
            // keep their schedules and later ones get none.
            logger.error(LP.NOTE, e.getMessage());
            return sendList;
        }
        logger.info(LP.END);
        return sendList;
    }

}
