/*
 * Queues jobs to every load-balanced server and records their progress. Each public job method
 * fills a LoadBalancing with the job class name, plus a domainId parameter for training. It hands
 * that object to insertLoadBalancing, which writes one row per server. Servers fetch their rows as
 * job contexts through LbJobManangerImpl, and each job's endJobProcess calls updateJobStatus with
 * LBEND.
 */
package spectra.ee.modules.lb.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import spectra.base.BaseConfig;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.Util;
import spectra.ee.commons.lb.model.LoadBalancing;
import spectra.ee.modules.lb.dao.ILoadBalancingDao;
import spectra.ee.modules.lb.dao.ibatis.LoadBalancingDaoImpl;

public class LbServiceImpl implements ILbService {
	private static Logger logger = Logger.getLoggerInstance(LbServiceImpl.class.getName());
	private static LbServiceImpl instance = null;
	public ILoadBalancingDao loadBalancingDao = LoadBalancingDaoImpl.getInstance();

	private LbServiceImpl() {}

	public static LbServiceImpl getInstance() {
		if(instance==null) {
			instance = new LbServiceImpl();
		}
		return instance;
	}

	protected void insertLoadBalancing(LoadBalancing loadBalancing) {
		try {
			HashMap lbMap = BaseConfig.getLoadBalancingMap();
			String myServerId = BaseConfig.getLbServerId();
			String strGuid = Util.getGuid();
			
			if(logger.isDebugEnabled()) {
				logger.debug(LP.NOTE, "LoadBalancingMap=" + lbMap + ", ServerId=" + myServerId + ", jobClass=" + loadBalancing.getJobClass() + ", jobParam=" + loadBalancing.getJobParam());
			}
			
			Set keySet = lbMap.keySet();
			String strServerId = null;
			// One timestamp and one GUID serve all rows of this call, so the rows share created
			// and updated dates and differ only by their server suffix.
			String strCurrDate = DateUtil.getCurrDateTimeStamp();
			loadBalancing.setCreatedDate(strCurrDate);
			loadBalancing.setUpdatedDate(strCurrDate);
			
			for(Iterator iter= keySet.iterator();iter.hasNext();) {
				strServerId = (String)iter.next();
				// The same object is reused and re-inserted for each server; with GUID G and
				// servers A and B, the ids are G_A and G_B.
				loadBalancing.setLbId(strGuid + "_" + strServerId);
				loadBalancing.setServerId(strServerId);
				
				// The row for this server is written already ended, as LBEND; rows for the other
				// servers start as LBINT.
				if(myServerId.equals(strServerId)) {
					loadBalancing.setJobStatus("LBEND");
				} else {
					loadBalancing.setJobStatus("LBINT");
				}
				
				loadBalancingDao.insert(loadBalancing);
			}
		} catch (Exception e) {
			logger.error(LP.NOTE, e);
		}
	}
	
	/**
	 * Builds a partial row holding only the id, the status and the current time for
	 * updateJobStatusByPK; failures are logged and not rethrown.
	 */
	public void updateJobStatus(String lbId, String jobStatus) {
		try {
			LoadBalancing loadBalancing = new LoadBalancing();
			loadBalancing.setLbId(lbId);
			loadBalancing.setJobStatus(jobStatus);
			loadBalancing.setUpdatedDate(DateUtil.getCurrDateTimeStamp());
			loadBalancingDao.updateJobStatusByPK(loadBalancing);
		} catch (Exception e) {
			logger.error(LP.NOTE, e);
		}
	}
	
	public void trainDictionary(String domainId) {
		logger.debug(LP.BEGIN);
		LoadBalancing loadBalancing = new LoadBalancing();
		// The class name is stored as text and must name an existing job class; the domainId
		// parameter is what LbTrainDictionaryJobImpl reads back.
		loadBalancing.setJobClass("spectra.ee.modules.lb.service.LbTrainDictionaryJobImpl");
		loadBalancing.setJobParam("domainId=" + domainId);
		insertLoadBalancing(loadBalancing);
		logger.debug(LP.END);
	}
	
	public void indexAll() {
		logger.debug(LP.BEGIN);
		LoadBalancing loadBalancing = new LoadBalancing();
		loadBalancing.setJobClass("spectra.ee.modules.lb.service.LbSearchIndexJobImpl");
		insertLoadBalancing(loadBalancing);
		logger.debug(LP.END);
	}
	
	public void indexAllAutoKeyword() {
		logger.debug(LP.BEGIN);		 
		LoadBalancing loadBalancing = new LoadBalancing();
		loadBalancing.setJobClass("spectra.ee.modules.lb.service.LbAutoKeywordIndexJobImpl");
		insertLoadBalancing(loadBalancing);
		logger.debug(LP.END);
	}
	
	public void checkUpdatedEnvValue() { 
		logger.debug(LP.BEGIN);		 
		LoadBalancing loadBalancing = new LoadBalancing();
		loadBalancing.setJobClass("spectra.ee.modules.lb.service.LbCheckUpdatedEnvValueJobImpl");
		insertLoadBalancing(loadBalancing);
		logger.debug(LP.END);
	}
}
