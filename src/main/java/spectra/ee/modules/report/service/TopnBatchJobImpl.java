/*
 * Runs the Top N report batches for one domain and service type, either on a Quartz schedule or
 * from the command line. execute and main both lead into the five-argument executeBatch. It works
 * out the date range, reads the four Top N settings through getTopnEnvValue and turns them into a
 * report start date with getStartDate. It then calls the report DAO. Only when a known batch ID
 * finishes without an exception does updateCheckDate write one check row per day, and exceptions
 * are logged rather than thrown.
 */
package spectra.ee.modules.report.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.ee.commons.common.model.form.IdListForm;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.report.model.BatchCheck;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.report.dao.IBatchCheckDao;
import spectra.ee.modules.report.dao.ITopnBatchDao;
import spectra.ee.modules.report.dao.ibatis.BatchCheckDaoImpl;
import spectra.ee.modules.report.dao.ibatis.TopnBatchDaoImpl;

public class TopnBatchJobImpl implements StatefulJob {
	private static Logger logger = Logger.getLoggerInstance(TopnBatchJobImpl.class.getName());
	
	/**
	 * When selectMaxDateByBatch returns this value, executeBatch sets the start to the end date,
	 * so only yesterday is processed.
	 */
	public static final String DEFAULT_MAX_DATE = "00000000";
	/**
	 * Each array holds the env IDs for one report kind, in slot order COUNT, FLAG, FROM, DAILY.
	 * getTopnEnvValue matches them by the substrings below, so reordering them would not change
	 * matching.
	 */
	public static final String[] KNW_KB_TOPN_ENV = {"KNW_KB_TOPN_COUNT","KNW_KB_TOPN_PERIOD_FLAG","KNW_KB_TOPN_PERIOD_FROM","KNW_KB_TOPN_PERIOD_DAILY"};
	public static final String[] KNW_KEYWORD_TOPN_ENV = {"KNW_KEYWORD_TOPN_COUNT","KNW_KEYWORD_TOPN_PERIOD_FLAG","KNW_KEYWORD_TOPN_PERIOD_FROM","KNW_KEYWORD_TOPN_PERIOD_DAILY"};
	public static final String[] FAQ_KB_TOPN_ENV = {"FAQ_KB_TOPN_COUNT","FAQ_KB_TOPN_PERIOD_FLAG","FAQ_KB_TOPN_PERIOD_FROM","FAQ_KB_TOPN_PERIOD_DAILY"};
	public static final String[] FAQ_KEYWORD_TOPN_ENV = {"FAQ_KEYWORD_TOPN_COUNT","FAQ_KEYWORD_TOPN_PERIOD_FLAG","FAQ_KEYWORD_TOPN_PERIOD_FROM","FAQ_KEYWORD_TOPN_PERIOD_DAILY"};
	
	/**
	 * Slots of the four-element array returned by getTopnEnvValue and read by getStartDate.
	 */
	public static final int COUNT = 0;
	public static final int FLAG = 1;
	public static final int FROM = 2;
	public static final int DAILY = 3;
	
	/**
	 * Substrings looked for in each env ID, and each ID in the arrays above contains exactly one
	 * of these four.
	 */
	public static final String TOPN_COUNT = "TOPN_COUNT";
	public static final String TOPN_PERIOD_FLAG = "TOPN_PERIOD_FLAG";
	public static final String TOPN_PERIOD_FROM = "TOPN_PERIOD_FROM";
	public static final String TOPN_PERIOD_DAILY = "TOPN_PERIOD_DAILY";
	/**
	 * Values of the period flag: PERIOD_FROM selects a fixed start date, and any other value
	 * selects a rolling window of DAILY days.
	 */
	public static final String PERIOD_DAILY = "PERIOD_DAILY";
	public static final String PERIOD_FROM = "PERIOD_FROM";	
	
	ITopnBatchDao topnBatchDao = TopnBatchDaoImpl.getInstance();
	IBatchCheckDao batchCheckDao = BatchCheckDaoImpl.getInstance();
	IEnvValueDao envValueDao =  EnvValueDaoImpl.getInstance();	
	
	/**
	 * Scheduler에서 batch 처리를 시작하기 위한 method
	 */
	@Override
	public void execute(JobExecutionContext jobContext)
			throws JobExecutionException {
		
		// A key missing from the job data map gives null. A null batch ID matches neither branch
		// of executeBatch, so nothing runs or is recorded.
		JobDataMap jobDataMap = jobContext.getJobDetail().getJobDataMap();
		executeBatch(jobDataMap.getString("BATCH_ID"), jobDataMap.getString("DOMAIN_ID"), jobDataMap.getString("SERVICE_TYPE"));	
	}
	
	
	/**
	 * 시작일, 종료일 없이 batch를 실행
	 * 
	 * @param batchId
	 * @param domainId
	 * @param serviceType
	 */
	public void executeBatch(String batchId, String domainId, String serviceType){
		// The null dates make the five-argument overload work out an incremental range ending
		// yesterday.
		executeBatch(batchId, domainId, serviceType, null, null);
	}
	
	
	/**
	 * TopN batch를 실제 처리하는 method.<br>
	 * 
	 * @param batchId
	 * @param domainId
	 * @param serviceType
	 * @param strStartDate
	 * @param strEndDate
	 */
	public void executeBatch(String batchId, String domainId, String serviceType, String strStartDate, String strEndDate){
		logger.debug(LP.BEGIN);

		HashMap paramMap = new HashMap();
		List envList = null;
		String[] arrTopnEnv = null;
		boolean isSuccess = false;
		
		try {
			//Top N Report에 필요한 정보를 batchCheck model에 설정
			BatchCheck batchCheck = new BatchCheck();
			batchCheck.setBatchId(batchId);
			batchCheck.setDomainId(domainId);
			batchCheck.setServiceType(serviceType);
			
			//Parameter로 Start Date, End Date가 들어온 경우
			if(strStartDate != null && strEndDate != null){				
				// Both dates must be given. With only a start date, the explicit dates are ignored
				// and the incremental range is used instead.
				paramMap.put("v_start_date", strStartDate);
				paramMap.put("v_end_date", strEndDate);
			}else{
				// The range ends yesterday and starts the day after the last recorded date. For
				// example, a last date three days ago gives a start two days ago and an end
				// yesterday.
				strEndDate = DateUtil.calDays(DateUtil.getCurrDate("yyyyMMdd"), -1);
				String strMaxDate = batchCheckDao.selectMaxDateByBatch(batchCheck);
				
				if(DEFAULT_MAX_DATE.equals(strMaxDate)) strStartDate = strEndDate;
				else strStartDate = DateUtil.calDays(strMaxDate, 1);
				
				paramMap.put("v_start_date", strStartDate);
				paramMap.put("v_end_date", strEndDate);
			}	
			
			paramMap.put("v_domain_id", domainId);
			paramMap.put("v_service_type", serviceType);
			
			IdListForm idListForm = new IdListForm();
			idListForm.setTargetId(domainId);			
			
			//Top N report (자주 조회된 문서 및 FAQ)
			if("TOPN_BATCH".equals(batchId)){				
				if("SVKNW".equals(serviceType)){
					idListForm.setRowIdList(KNW_KB_TOPN_ENV);
					envList = envValueDao.selectEnvValueListByTargetIdList(idListForm);					
				}else if("SVFAQ".equals(serviceType)){
					idListForm.setRowIdList(FAQ_KB_TOPN_ENV);
					envList = envValueDao.selectEnvValueListByTargetIdList(idListForm);	
				}
				
				arrTopnEnv = getTopnEnvValue(envList, batchId, serviceType);						
				// This replaces v_start_date for the DAO call with the configured Top N window.
				// The local strStartDate keeps the range start, which updateCheckDate uses for the
				// check rows.
				paramMap.put("v_start_date", getStartDate(arrTopnEnv));
				paramMap.put("v_topn_count", new Integer(arrTopnEnv[COUNT]));
				
				topnBatchDao.updateTopn(paramMap);
				isSuccess = true;				
			//Top N report (자주 검색된 단어)
			}else if("TOPKEYWORD_BATCH".equals(batchId)){
				paramMap.put("v_created_date", DateUtil.getCurrDateTimeStamp());
				// The keyword report is inserted first, still using the range start and end dates,
				// before v_start_date is replaced for insertTopKeyword.
				topnBatchDao.insertKeywordReport(paramMap);
				
				if("SVKNW".equals(serviceType)){
					idListForm.setRowIdList(KNW_KEYWORD_TOPN_ENV);
					envList = envValueDao.selectEnvValueListByTargetIdList(idListForm);					
				}else if("SVFAQ".equals(serviceType)){
					idListForm.setRowIdList(FAQ_KEYWORD_TOPN_ENV);
					envList = envValueDao.selectEnvValueListByTargetIdList(idListForm);	
				}
				
				arrTopnEnv = getTopnEnvValue(envList, batchId, serviceType);						
				paramMap.put("v_start_date", getStartDate(arrTopnEnv));
				paramMap.put("v_topn_count", new Integer(arrTopnEnv[COUNT]));
				paramMap.put("v_created_by", "admin");
				
				topnBatchDao.insertTopKeyword(paramMap);
				isSuccess = true;
			}			

			// An unknown batch ID leaves isSuccess false, so no check dates are written.
			if(isSuccess) updateCheckDate(batchCheck, strStartDate, strEndDate);
			
		}catch(Exception e){
			logger.error(LP.EXCEPTION, e);
		}finally{
			arrTopnEnv = null;
			paramMap = null;
			envList = null;
		}
		
		logger.debug(LP.END);
	}
	
	
	/**
	 * 검색 keyword report를 insert
	 * 
	 * @param domainId
	 * @param serviceType
	 * @param strStartDate
	 * @param strEndDate
	 */
	public void insertKeywordReport(String domainId, String serviceType, String strStartDate, String strEndDate){
		logger.debug(LP.BEGIN);
		HashMap paramMap = null;
		
		try{
			paramMap = new HashMap();
			paramMap.put("v_start_date", strStartDate);
			paramMap.put("v_end_date", strEndDate);
			paramMap.put("v_domain_id", domainId);
			paramMap.put("v_service_type", serviceType);
			paramMap.put("v_created_date", DateUtil.getCurrDateTimeStamp());
			
			// Does the same insert as the first step of the keyword batch, but with dates from the
			// caller and without writing any check rows.
			topnBatchDao.insertKeywordReport(paramMap);
		}catch(Exception e){
			logger.error(LP.EXCEPTION,e);
		}
		
		logger.debug(LP.END);
	}
	
	
	/**
	 * 실행한 batch에 대해서 날짜 정보를 update 
	 * 
	 * @param batchCheck
	 * @param strStartDate
	 * @param strEndDate
	 */	
	protected void updateCheckDate(BatchCheck batchCheck, String strStartDate, String strEndDate){
		logger.debug(LP.BEGIN);
		
		try{
			// Each row written in this pass gets the same updated timestamp, and the loop runs
			// while DateUtil.isMaxDate(end, start) holds as the start moves forward.
			if(DateUtil.isMaxDate(strEndDate, strStartDate)){
				batchCheck.setUpdatedDate(DateUtil.getCurrDateTimeStamp());
				// Deleting before inserting means a rerun over the same days replaces rows instead
				// of duplicating them. The 3650 cap limits one call to about ten years of days. An
				// exception midway leaves the days already written in place.
				for(int iDay=0; DateUtil.isMaxDate(strEndDate, strStartDate) && iDay != 3650 ; iDay++){
					batchCheck.setCheckDate(strStartDate);
					batchCheckDao.deleteByPK(strStartDate, batchCheck.getBatchId(), batchCheck.getDomainId(), batchCheck.getServiceType());
					batchCheckDao.insert(batchCheck);
					strStartDate = DateUtil.calDays(strStartDate, 1);
				}
			}			
		}catch(Exception e){
			logger.error(LP.EXCEPTION,e);
		}
		
		logger.debug(LP.END);
	}

	
	/**
	 * Top N batch에 필요한 정보를 출력하는 method
	 * 
	 * @param envList
	 * @param batchId
	 * @param serviceType
	 * @return
	 */
	protected String[] getTopnEnvValue(List envList, String batchId, String serviceType){
		// A slot that no setting matches stays null until the defaults below fill it: count 10,
		// flag PERIOD_DAILY, start 30 days before today, and window 30 days.
		String[] arrTopnEnv = new String[4];
		EnvValue envValue = null;
		
		try{
			if(envList != null){
				Iterator iter =  envList.iterator();
				while(iter.hasNext()) {
					envValue = (EnvValue)iter.next();
					// Matching is by substring, so one loop serves all four env arrays. A later
					// entry for the same slot overwrites an earlier one.
					if(envValue.getEnvId().indexOf(TOPN_COUNT) >= 0){
						arrTopnEnv[COUNT] = Util.str2i(envValue.getEnvValue(), 10) + "";
					}
					else if(envValue.getEnvId().indexOf(TOPN_PERIOD_FLAG) >= 0){
						arrTopnEnv[FLAG] = StringUtil.decode(envValue.getEnvValue(),PERIOD_FROM,PERIOD_FROM,PERIOD_DAILY);
					}
					else if(envValue.getEnvId().indexOf(TOPN_PERIOD_FROM) >= 0){
						// A stored date that fails validation falls back to 30 days before today.
						arrTopnEnv[FROM] = DateUtil.isValidateDate(envValue.getEnvValue()) ? envValue.getEnvValue() : 
							DateUtil.calDays(DateUtil.getCurrDate("yyyyMMdd"), -30);
					}
					else if(envValue.getEnvId().indexOf(TOPN_PERIOD_DAILY) >= 0){
						arrTopnEnv[DAILY] = Util.str2i(envValue.getEnvValue(), 30) + "";
					}
				}
			}
			
			// The defaults also apply when envList is null, which happens for a service type other
			// than SVKNW or SVFAQ. If the loop above throws, these lines are skipped and unfilled
			// slots stay null.
			arrTopnEnv[COUNT] = StringUtil.defaultString(arrTopnEnv[COUNT], "10");
			arrTopnEnv[FLAG] = StringUtil.defaultString(arrTopnEnv[FLAG], PERIOD_DAILY);
			arrTopnEnv[FROM] = StringUtil.defaultString(arrTopnEnv[FROM], DateUtil.calDays(DateUtil.getCurrDate("yyyyMMdd"), -30));
			arrTopnEnv[DAILY] = StringUtil.defaultString(arrTopnEnv[DAILY], "30");
			
		}catch(Exception e){
			logger.error(LP.EXCEPTION, e);
		}

		return arrTopnEnv;
	}
	
	protected String getStartDate(String[] arrTopnEnv){
		String strStartDate = "";
		
		try{
			// For example, with flag PERIOD_DAILY and DAILY "30", the offset is -1 - 30 = -31,
			// giving today minus 31 days. If calculating the date throws, the method returns an
			// empty string.
			if( PERIOD_FROM.equals(arrTopnEnv[FLAG]) ){
				strStartDate = arrTopnEnv[FROM];
			}else{
				strStartDate = DateUtil.calDays(DateUtil.getCurrDate("yyyyMMdd"), -1 - Util.str2i(arrTopnEnv[DAILY], 30));
			}
		}catch(Exception e){
			logger.error(LP.EXCEPTION, e);
		}
		
		return strStartDate;
	}
	
	
	/**
	 * Command line에서 TopN batch와 keyword batch를 실행
	 */
	public static void main(String[] args) {
		TopnBatchJobImpl topnBatch = new TopnBatchJobImpl();
		try {
			// Domain ID and service type are required. Start and end dates are optional, and they
			// are used only when both are given.
			if(args == null || args.length <= 1){
				System.out.println("topn_run domainId serviceType" +" [startDate [endDate]]");
				System.out.println("You have to input Domain ID (args[0]) and Service Type(args[1]).");
				return;
			}
			
			System.out.println("[EE:TopNBatch] Start Top N Batch.");
			
			String strDomainId = null;
			String strServiceType = null;
			String strStartDate = null;
			String strEndDate = null;
			
			if(args.length > 0) strDomainId = args[0];
			if(args.length > 1) strServiceType = args[1];
			if(args.length > 2) strStartDate = args[2];
			if(args.length > 3) strEndDate = args[3];
	
			// Both batches run with the same arguments, Top N first. Each catches its own
			// exceptions, so a failed first batch does not stop the second.
			topnBatch.executeBatch("TOPN_BATCH", strDomainId, strServiceType, strStartDate , strEndDate) ;    
	        topnBatch.executeBatch("TOPKEYWORD_BATCH", strDomainId, strServiceType, strStartDate , strEndDate) ;  
	        
	        System.out.println("[EE:TopNBatch] End Top N Batch.");	        
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
}
