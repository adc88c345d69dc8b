/*
 * Builds the schedule entries for the top-N batches. For each valid domain node and each licensed
 * service (KNW, FAQ) it adds one TOPN_BATCH entry and one TOPKEYWORD_BATCH entry, each with the
 * job class, domain id, service type and a Quartz cron expression. getExecuteList reads a time for
 * each domain from environment values, and getCheckPeriod turns that time into a daily cron
 * expression that defaults to 03:00.
 */
package spectra.ee.modules.report.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import spectra.base.licensemanager.LicenseManager;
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

public class TopnBatch {

    private static Logger logger = Logger.getLoggerInstance(TopnBatch.class.getName());

    /**
     * These keys are looked up per domain through envValueDao.selectByPK. Each one holds an
     * hour:minute time for one service and batch kind.
     */
    public static final String KNW_KB_TOPN_TIME = "KNW_KB_TOPN_TIME";
    public static final String KNW_KEYWORD_TOPN_TIME = "KNW_KEYWORD_TOPN_TIME";
    public static final String FAQ_KB_TOPN_TIME = "FAQ_KB_TOPN_TIME";
    public static final String FAQ_KEYWORD_TOPN_TIME = "FAQ_KEYWORD_TOPN_TIME";

    private INodeDao nodeDao = null;

    private IEnvValueDao envValueDao = null;

    public TopnBatch() {
        nodeDao = NodeDaoImpl.getInstance();
        envValueDao = EnvValueDaoImpl.getInstance();
    }

    /**
     * Returns up to four maps per domain, or an empty list when there are no valid DNODE domains.
     * After an exception it returns the entries built so far.
     */
    public ArrayList getExecuteList() {
        logger.debug(LP.BEGIN);
        ArrayList fetchList = new ArrayList();
        HashMap map = null;
        HashMap paramMap = null;
        Node domain = null;
        String strPeriod = null;

        try {
            List domainList = nodeDao.selectValidNodeListByNodeType("DNODE");
            if (domainList == null || domainList.size() == 0) {
                logger.debug(LP.NOTE, "There is no TopnBatch list");
                logger.debug(LP.END);
                return fetchList;
            }

            // License flags are checked per loop pass but are not tied to a domain, so every
            // domain normally gets the same set of entries. Only the value "Y" enables a service.
            LicenseManager licenseManager = LicenseManager.getInstance();
            for (int i = 0; i < domainList.size(); i++) {
                map = new HashMap();
                domain = (Node) domainList.get(i);

                map.put("CLASS", "spectra.ee.modules.report.service.TopnBatchJobImpl");
                map.put("DOMAIN_ID", domain.getNodeId());

                // KNW Service License Check
                if ("Y".equals(licenseManager.getServiceLicense("LCKNW"))) {

                    // KB Topn
                    map.put("SERVICE_TYPE", "SVKNW");

                    // KB 스케줄 조회
                    paramMap = (HashMap) map.clone();
                    paramMap.put("BATCH_ID", "TOPN_BATCH");
                    strPeriod = getCheckPeriod(envValueDao.selectByPK(KNW_KB_TOPN_TIME, domain.getNodeId()));
                    paramMap.put("PERIOD", strPeriod);
                    fetchList.add(paramMap);

                    // KEYWORD Topn
                    paramMap = (HashMap) map.clone();
                    paramMap.put("BATCH_ID", "TOPKEYWORD_BATCH");
                    strPeriod = getCheckPeriod(envValueDao.selectByPK(KNW_KEYWORD_TOPN_TIME, domain.getNodeId()));
                    paramMap.put("PERIOD", strPeriod);
                    fetchList.add(paramMap);
                }

                // FAQ Service License Check
                if ("Y".equals(licenseManager.getServiceLicense("LCFAQ"))) {
                    // KB Topn
                    map.put("SERVICE_TYPE", "SVFAQ");

                    // KB 스케줄 조회
                    paramMap = (HashMap) map.clone();
                    paramMap.put("BATCH_ID", "TOPN_BATCH");
                    strPeriod = getCheckPeriod(envValueDao.selectByPK(FAQ_KB_TOPN_TIME, domain.getNodeId()));
                    paramMap.put("PERIOD", strPeriod);
                    fetchList.add(paramMap);

                    // KEYWORD Topn
                    paramMap = (HashMap) map.clone();
                    paramMap.put("BATCH_ID", "TOPKEYWORD_BATCH");
                    strPeriod = getCheckPeriod(envValueDao.selectByPK(FAQ_KEYWORD_TOPN_TIME, domain.getNodeId()));
                    paramMap.put("PERIOD", strPeriod);
                    fetchList.add(paramMap);
                }
            }
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        } finally {
            map = null;
            domain = null;
        }
        logger.debug(LP.END);
        return fetchList;
    }

    /**
     * Builds a Quartz cron expression (seconds, minutes, hours, day of month, month, day of week,
     * year) that fires daily. Example: "22:30" splits into 22 and 30 and gives "0 30 22 * * ? *".
     * A null EnvValue, a null value or a value without a colon keeps the 03:00 default.
     */
    protected String getCheckPeriod(EnvValue envValue) {
        String strRetPeriod = "0 0 3 * * ? *"; // 03:00:00
        if (envValue == null) {
            return strRetPeriod;
        }

        if (envValue.getEnvValue() != null) {
            String[] arrStrTemp = StringUtil.split(envValue.getEnvValue(), ":");
            if (arrStrTemp.length >= 2) {
                // 3 and 0 are passed as fallbacks, matching the default time. No range check is
                // made, so an out-of-range hour goes into the expression unchanged, and parts
                // after the second are ignored.
                int iHours = Util.str2i(arrStrTemp[0], 3);
                int iMins = Util.str2i(arrStrTemp[1], 0);
                strRetPeriod = new StringBuilder("0 ").append(iMins).append(" ").append(iHours).append(" * * ? *").toString();
            }
        }

        return strRetPeriod;
    }

}
