/*
 * Fills report data for each valid domain node and each service type, and records the processed
 * days in a batch-check table. executeBatch takes an explicit start and end date, or works out a
 * range per domain and service type that runs from the day after the last recorded check to
 * yesterday. It calls the report DAO once per domain and service pair, and a non-null result
 * passes that range to updateCheckDate. The constructor fetches the three DAOs once, and all calls
 * share them.
 */
package spectra.ee.modules.report.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.report.model.BatchCheck;
import spectra.ee.modules.common.dao.INodeDao;
import spectra.ee.modules.common.dao.ibatis.NodeDaoImpl;
import spectra.ee.modules.report.dao.IBatchCheckDao;
import spectra.ee.modules.report.dao.IReportBatchDao;
import spectra.ee.modules.report.dao.ibatis.BatchCheckDaoImpl;
import spectra.ee.modules.report.dao.ibatis.ReportBatchDaoImpl;

public class ReportBatch {
    private static Logger logger = Logger.getLoggerInstance(ReportBatch.class.getName());

    /**
     * 배치 처리 시 초기 MAX date
     */
    private static final String DEFAULT_MAX_DATE = "00000000";

    private INodeDao nodeDao = null;

    private IReportBatchDao reportBatchDao = null;

    private IBatchCheckDao batchCheckDao = null;

    /**
     * getInstance sets this lazily. The constructor stays public, so callers such as the Quartz
     * job build their own instances instead.
     */
    private static ReportBatch thisInstance = null;

    public ReportBatch() {
        nodeDao = NodeDaoImpl.getInstance();
        reportBatchDao = ReportBatchDaoImpl.getInstance();
        batchCheckDao = BatchCheckDaoImpl.getInstance();
    }

    public static ReportBatch getInstance() {
        if (thisInstance == null) {
            thisInstance = new ReportBatch();
        }
        return thisInstance;
    }

    /**
     * Runs with no dates, so each range is worked out from the batch-check table. Exceptions are
     * logged, not thrown.
     */
    public void executeBatch() {

        try {
            executeBatch(null, null);
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }
        logger.debug(LP.END);
    }

    /**
     * Both dates must be non-null to count as given. If only one is supplied, the end becomes
     * yesterday and the start is looked up, so the supplied value is ignored. Any exception is
     * logged and stops all remaining domain and service pairs.
     */
    public void executeBatch(String strStartDate, String strEndDate) {
        logger.debug(LP.BEGIN);
        // One map is reused for every domain and service pair. The service and domain keys are
        // overwritten before each insert call; when dates are given, v_start_date is set only
        // once.
        HashMap paramMap = new HashMap();
        boolean isSuccess = false;
        Node domain = null;
        String serviceType = null;
        ArrayList serviceList = null;
        try {
            String strMaxDate = null;

            // A single BatchCheck is reused as the key for the max-date lookup and for the check
            // rows written by updateCheckDate. Its id, domain and service fields are reset for
            // each pair.
            BatchCheck batchCheck = new BatchCheck();
            boolean isGivenDate = (strStartDate != null && strEndDate != null);
            if (isGivenDate) {
                paramMap.put("v_start_date", strStartDate);
                paramMap.put("v_end_date", strEndDate);
            } else {
                // 입력된 날짜 값이 없을 경우, 현재 시간 전날까지 작업한다.
                strEndDate = DateUtil.calDays(DateUtil.getCurrDate("yyyyMMdd"), (-1));
                paramMap.put("v_end_date", strEndDate);
            }

            List domainList = nodeDao.selectValidNodeListByNodeType("DNODE");
            if (domainList == null || domainList.size() == 0) {
                logger.debug(LP.NOTE, "There is no ReportBatch list");
                logger.debug(LP.END);
            } else {
                // Service types are read for the DNODE node type, not per domain, so every domain
                // runs through the same service list. Each element is used through toString.
                serviceList = new ArrayList(nodeDao.selectNodeServiceByNodeType("DNODE"));
                for (int i = 0; i < domainList.size(); i++) {
                    domain = (Node) domainList.get(i);
                    for (int j = 0; j < serviceList.size(); j++) {
                        serviceType = serviceList.get(j).toString();

                        paramMap.put("v_service_type", serviceType);
                        paramMap.put("v_domain_id", domain.getNodeId());

                        // 주의! 초기 설정값
                        batchCheck.setBatchId("REPORT_BATCH");
                        batchCheck.setDomainId(domain.getNodeId());
                        batchCheck.setServiceType(serviceType);

                        // Example: if the last recorded day is D, the start becomes D plus one day
                        // and the range runs to yesterday. If the lookup returns DEFAULT_MAX_DATE,
                        // start and end are both yesterday.
                        if (!isGivenDate) {
                            // 시작일을 조회한다. (per domain and service type, once the key is set)
                            strMaxDate = batchCheckDao.selectMaxDateByBatch(batchCheck);
                            if (DEFAULT_MAX_DATE.equals(strMaxDate)) {
                                strStartDate = strEndDate;
                            } else {
                                strStartDate = DateUtil.calDays(strMaxDate, (+1));
                            }
                            paramMap.put("v_start_date", strStartDate);
                        }

                        // Only a non-null return counts as success. Otherwise no check rows are
                        // written, so in derived-date mode the same start day is picked again on
                        // the next run.
                        Object objRet = reportBatchDao.insertReportByDate(paramMap);
                        if (objRet != null) {
                            isSuccess = true;
                        }
                        if (isSuccess) {
                            updateCheckDate(batchCheck, strStartDate, strEndDate);
                            // Reset so the next pair's outcome depends only on its own insert
                            // result.
                            isSuccess = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        } finally {
            domain = null;
            serviceList = null;
            paramMap = null;
        }
        logger.debug(LP.END);
    }


    /**
     * BATCH_CHECK 에 시작일부터 종료일까지의 체크 날짜를 기록한다.
     *
     * @param batchCheck
     * @param strStartDate
     * @param strEndDate
     */
    protected void updateCheckDate(BatchCheck batchCheck, String strStartDate, String strEndDate) {
        logger.debug(LP.BEGIN);
        try {
            // DateUtil.isMaxDate(strEndDate, strStartDate) is checked before the loop and again on
            // each pass. Nothing is written if it fails for the first day, and the updated
            // timestamp is set once for the whole range.
            if (DateUtil.isMaxDate(strEndDate, strStartDate)) {
                batchCheck.setUpdatedDate(DateUtil.getCurrDateTimeStamp());
                int iDay = 0;
                do {
                    if (!DateUtil.isMaxDate(strEndDate, strStartDate)) {
                        break;
                    }

                    batchCheck.setCheckDate(strStartDate);

                    // deleteByPK is called with the same date and key fields just before insert,
                    // for each day in the range.
                    batchCheckDao.deleteByPK(strStartDate, batchCheck.getBatchId(), batchCheck.getDomainId(), batchCheck.getServiceType());
                    batchCheckDao.insert(batchCheck);

                    strStartDate = DateUtil.calDays(strStartDate, (+1));
                } while (++iDay != 3650); // 최대 3650일치까지 처리함.
            }
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }
        logger.debug(LP.END);
    }
}
