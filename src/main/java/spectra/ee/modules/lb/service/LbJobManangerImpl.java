/*
 * Supplies the job contexts this server must run. getJobContextList loads the load-balancing rows
 * for the configured server id and marks each LBING with the current timestamp. It then turns each
 * row into a job context from its lbId, job class and parameter. The matching job's endJobProcess
 * later sets LBEND through LbServiceImpl.
 */
package spectra.ee.modules.lb.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import spectra.base.BaseConfig;
import spectra.base.lb.ILbJobManager;
import spectra.base.lb.JobUtil;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.lb.model.LoadBalancing;
import spectra.ee.modules.lb.dao.ILoadBalancingDao;
import spectra.ee.modules.lb.dao.ibatis.LoadBalancingDaoImpl;

public class LbJobManangerImpl implements ILbJobManager {
	private static Logger logger = Logger.getLoggerInstance(LbJobManangerImpl.class.getName());
	private static LbJobManangerImpl instance = null;
	private ILoadBalancingDao loadBalancingDao = LoadBalancingDaoImpl.getInstance();
	
	/**
	 * Replaces the singleton's DAO, for example with a stub; this affects every later
	 * getJobContextList call.
	 */
	public void setLoadBalancingDao(ILoadBalancingDao loadBalancingDao) {
		this.loadBalancingDao = loadBalancingDao;
	}

	private LbJobManangerImpl() {}
	
	public static LbJobManangerImpl getInstance() {
		if(instance==null) {
			instance = new LbJobManangerImpl();
		}
		return instance;
	} 
	
	public List getJobContextList() {
		String strMyServerId = BaseConfig.getLbServerId();
		List retList = new ArrayList();	
		try {
			List lbList = loadBalancingDao.selectMyLoadBalancingList(strMyServerId);
			LoadBalancing loadBalancing = null;
			String strCurrDate = DateUtil.getCurrDateTimeStamp();
			for(Iterator iter=lbList.iterator();iter.hasNext(); ) {
				loadBalancing = (LoadBalancing)iter.next();
				// The status is written before the context is added, so a row whose update throws
				// is left out, while contexts built before the failure are still returned after
				// the catch.
				loadBalancing.setJobStatus("LBING");
				loadBalancing.setUpdatedDate(strCurrDate);
				loadBalancingDao.updateJobStatusByPK(loadBalancing);
				retList.add(JobUtil.createJobContext(loadBalancing.getLbId(), loadBalancing.getJobClass(), loadBalancing.getJobParam()));
			}
			return retList;
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
		}
		return retList;
	}
}
