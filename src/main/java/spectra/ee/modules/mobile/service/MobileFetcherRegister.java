/*
 * Builds the schedule list for mobile message receiving, with one entry for each valid domain node
 * that has mobile nodes and a usable receive period. getExecuteList reads the vendor setting once
 * and walks the domain nodes from nodeDao. For each domain it reads the period from envValueDao
 * and emits a map holding the domain id, a Quartz-style cron string and the vendor's fetcher class
 * name. A domain that lacks any of these is skipped with a log line; only an exception stops the
 * whole walk.
 */
package spectra.ee.modules.mobile.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import spectra.base.BaseConfig;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.INodeDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.NodeDaoImpl;

public class MobileFetcherRegister {
    private static Logger logger = Logger.getLoggerInstance(MobileFetcherRegister.class.getName());
    
    protected INodeDao         nodeDao         = null;
    protected IEnvValueDao      envValueDao      = null;
    
    public MobileFetcherRegister() {
        this.nodeDao         = NodeDaoImpl.getInstance();
        this.envValueDao      = EnvValueDaoImpl.getInstance();
    }

	/**
	 * Returns HashMaps keyed DOMAIN_ID, PERIOD and CLASS. The list is empty when there are no
	 * domain nodes.
	 */
	public List getExecuteList() {
		logger.info(LP.BEGIN);
		ArrayList fetchList = new ArrayList();
		
		// The vendor defaults to INFOBANK and is title-cased into a class name, so "kt" gives
		// spectra.ee.modules.mobile.service.MoKtFetcher; every entry gets this same name.
		String moReceiveVendor = StringUtil.defaultString(BaseConfig.getString("MO_RECEIVE_VENDOR"), "INFOBANK");
		String moReceiveVendorClass = "spectra.ee.modules.mobile.service.Mo"+StringUtil.upperCase(moReceiveVendor.charAt(0)+"")+StringUtil.lowerCase(moReceiveVendor.substring(1))+"Fetcher";
		
        try {
            List domainList = nodeDao.selectValidNodeListByNodeType("DNODE");
            if (domainList == null || domainList.size() == 0) {
                logger.debug(LP.NOTE, "No node!");
                logger.debug(LP.END);
                return fetchList;
            }

            for (int i = 0; i < domainList.size(); i++) {
            	HashMap map = new HashMap();
				Node domain = (Node)domainList.get(i);
				
                // Domains without any mobile node are skipped before their period is looked up.
                List nodeList = nodeDao.selectListForMobile(domain.getNodeId());
                if (nodeList == null || nodeList.size() == 0) {
                    continue;
                }
                
                EnvValue envValue = null;
                envValue = envValueDao.selectByPK("QNA_MOBILE_RECEIVE_PERIOD", domain.getNodeId());
                if (envValue == null) {
                    logger.info(LP.NOTE, "D["+domain.getNodeId()+"] No env 'QNA_MOBILE_RECEIVE_PERIOD'");
                    continue;
                }
                
                // A null env value becomes an empty string, so null and blank values both take the
                // skip below.
                String strPeriod = StringUtil.defaultString(envValue.getEnvValue()).trim();
                envValue = null;
                if (strPeriod.length() == 0) {
                    logger.info(LP.NOTE, "D["+domain.getNodeId()+"] Wrong value 'QNA_MOBILE_RECEIVE_PERIOD'");
                    continue;
                }
                
                // DOMAIN_ID is stored before the period is parsed, but the map joins the list only
                // once parsing succeeds, so a skipped domain leaves no entry.
                map.put("DOMAIN_ID", domain.getNodeId());
                // A non-numeric period skips only this domain.
                int iPeriod;
                try {
                    iPeriod = Integer.parseInt(strPeriod);
                } catch (NumberFormatException nfe) {
                    logger.info(LP.NOTE, "D["+domain.getNodeId()+"] Wrong value 'QNA_MOBILE_RECEIVE_PERIOD'");
                    continue;
                }
				// For example, a period of 5 yields "30 0/5 * * * ?".
				strPeriod = "30 0/"+iPeriod+" * * * ?";		//at second 30, every iPeriod minutes
                map.put("PERIOD", strPeriod); 
                map.put("CLASS", moReceiveVendorClass);
                fetchList.add(map);
            }
        } catch (Exception e) {
            // Any exception ends the loop, and entries already built for earlier domains are still
            // returned.
            logger.error(LP.NOTE, e.getMessage());
            return fetchList;
        }
        
		logger.info(LP.END);
		return fetchList;
	}
}
