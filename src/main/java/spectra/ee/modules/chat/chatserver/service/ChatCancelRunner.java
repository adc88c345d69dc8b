/*
 * Quartz job that cancels stale chats for each valid domain. Every run reads the auto-cancel flag
 * and timeout for each domain from ChatConfig, computes a cutoff of the current time minus that
 * many seconds, and passes the domain and cutoff to the DAO update. Because the job is a
 * StatefulJob, Quartz does not run two executions of it at the same time.
 */
package spectra.ee.modules.chat.chatserver.service;

import java.sql.SQLException;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.RunUtilException;
import spectra.ee.commons.category.model.Node;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.common.service.ChatConfig;
import spectra.ee.modules.chat.common.service.CommonService;

public class ChatCancelRunner implements StatefulJob {

	private static Logger logger = Logger.getLoggerInstance(ChatCancelRunner.class.getName());

	/**
	 * The same Chat object is reused for every domain, and its domain id and updated date are
	 * overwritten before each DAO call.
	 */
	private ChatDaoImpl chatDao = new ChatDaoImpl();

	private Chat chat = new Chat();

	private CommonService commonService = new CommonService();
	
	/**
	 * This initial 180 is never used, because it is replaced by the configured or default value
	 * before any cutoff is computed.
	 */
	private int iCancelTime = 180;

	private String strCancelTime = "";
	
	/**
	 * @param context
	 * @throws JobExecutionException
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		// Any exception is caught and logged, so Quartz never receives a JobExecutionException
		// from this job.
		try {	
			updateChatWithSystemCancelTime();
		} catch (Exception e) { 
			logger.error(LP.EXCEPTION, "ScheduleJob Error !!! ", e);
		}
	}
	
	private void updateChatWithSystemCancelTime() 
	{
		logger.debug(LP.BEGIN);
		
		try {
			List domainList = this.commonService.selectValidNodeListByNodeType();
				
			for (int iIndex =0; iIndex<domainList.size();iIndex++)
			{
				Node node = (Node) domainList.get(iIndex);
				String strDomainId = node.getNodeId();

				// Per-domain auto cancel settings: use flag and cancel time in seconds
				if(this.getEnvValue(strDomainId, "CHT_AUTOCANCLE_USE_FLAG", "Y").equals("Y"))
				{
					// A missing setting falls back to 60; for example, with 60 the cutoff passed
					// to the DAO is the current time minus 60 seconds.
					this.iCancelTime = Integer.parseInt(this.getEnvValue(strDomainId, "CHT_AUTOCANCLE_TIME", "60"));
					
					String strCurrDate = DateUtil.getCurrDate("yyyyMMddHHmmss");
					
					this.strCancelTime = DateUtil.calSecs(strCurrDate , -this.iCancelTime);
	
					this.chat.setDomainId(strDomainId);
					this.chat.setUpdatedDate(this.strCancelTime);
					this.chatDao.updateChatWithSystemCancelTime(this.chat);
				}
			}
		} catch (NumberFormatException e) {
			logger.error(LP.EXCEPTION, e);
		} catch (RunUtilException e) {
			logger.error(LP.EXCEPTION, e);
		} catch (SQLException e) {
			logger.error(LP.EXCEPTION, e);
		}
		
		logger.debug(LP.END);
	}
	
	/**
	 * @param strTargetId
	 * @param strEnvId
	 * @param strDefaultVal
	 * @return
	 */
	public static String getEnvValue(String strTargetId, String strEnvId, String strDefaultVal)
	{
		return ChatConfig.getEnvValue(strTargetId, strEnvId, strDefaultVal);
	}
}
