/*
 * Copies SMS send results from SK sender rows into mobile history records. Rows are selected with
 * the bound from MobilePublic.getFromDate(7). A proc result of 1 becomes ASEND and anything else
 * becomes AFAIL, which is written to the history row whose id is the sender's userInt negated.
 * Every row then has userInt overwritten with 1 or 2 to record how the check went.
 */
package spectra.ee.modules.mobile.service;

import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.ee.commons.mobile.model.MobileHistory;
import spectra.ee.commons.mobile.model.SkbSmsSender;
import spectra.ee.modules.mobile.MobilePublic;
import spectra.ee.modules.mobile.dao.IMobileHistoryDao;
import spectra.ee.modules.mobile.dao.ISkSmsSenderDao;
import spectra.ee.modules.mobile.dao.ibatis.MobileHistoryDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.SkSmsSenderDaoImpl;

/**
 * 모바일 결과 처리 조회 처리
 */ 
public class MoSkHistorySynchronizerImpl implements IMoHistorySynchronizer{

	private static Logger logger=Logger.getLoggerInstance(MoSkHistorySynchronizerImpl.class.getName());	

	private IMobileHistoryDao mobileHistoryDao;

	private ISkSmsSenderDao skSmsSenderDao;

	public MoSkHistorySynchronizerImpl(){
		skSmsSenderDao=SkSmsSenderDaoImpl.getInstance();
		mobileHistoryDao=MobileHistoryDaoImpl.getInstance();
	}

	public void execute(){
		this.checkResultHistoryForSkSmsSender();
	}

	protected boolean checkResultHistoryForSkSmsSender(){
		logger.info(LP.BEGIN);

		try{
			List list=skSmsSenderDao.selectHistListOnTimeForResultCheck(MobilePublic.getFromDate(7));
			String strActionResult;
			String strMobileId;
			SkbSmsSender skbSmsSender;
			for(int i=0;((list!=null)&&(i<list.size()));i++){
				skbSmsSender=(SkbSmsSender)list.get(i);
				int iFetchResult=1;
				try{
					// The history id is the negation of userInt, so a userInt of -15 updates
					// mobile history 15. An empty value marks the row 2 and skips it.
					strMobileId=StringUtil.defaultString(new StringBuilder().append(skbSmsSender.getUserInt()).toString()).trim();
					
					if(strMobileId.equals("")){
						iFetchResult=2;
						continue;
					}

					if(skbSmsSender.getProcResult() == 1){
						strActionResult="ASEND";
					}
					else{
						// A failed send still updates history as AFAIL, but the row is marked 2
						// rather than 1.
						iFetchResult=2;					
						strActionResult="AFAIL";
					}

					MobileHistory mobileHistory=new MobileHistory();
					mobileHistory.setMobileId(Integer.parseInt(strMobileId)*-1);
					mobileHistory.setActionResult(strActionResult);	
					
					mobileHistoryDao.updateActionResult(mobileHistory);
					logger.info(LP.NOTE,new StringBuilder().append("mobile sms result : ").append(strMobileId).append(",").append(strActionResult).toString());
				}  
				catch(Exception loopEx){
					iFetchResult=2;
					logger.error(LP.NOTE,loopEx.getMessage());
				} 
				finally{
					try{
						skbSmsSender.setUserInt(iFetchResult);
						skSmsSenderDao.updateUserInt(skbSmsSender);
					} 
					catch(Exception failEx){
						logger.error(LP.NOTE,failEx.getMessage());
					}
				}
			}
			list=null;
		}
		catch(Exception e){
			logger.error(LP.NOTE,e.getMessage());
		}

		logger.info(LP.END);
		// The method always returns true. Errors are visible only in the log.
		return true;
	}
}
