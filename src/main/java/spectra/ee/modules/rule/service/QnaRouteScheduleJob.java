/*
 * Quartz job that asks the web application to run the QnA routing rule and logs what comes back.
 * It builds the rule-runner URL from the configured webapps base and posts to it. It then
 * URL-decodes the reply and unpacks it into a Hashtable through TransAjax. Finally it logs the
 * RESULT and TARGET_COUNT entries of that table.
 */
package spectra.ee.modules.rule.service;

import java.net.URLDecoder;
import java.util.Hashtable;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.BaseConfig;
import spectra.base.ajax.TransAjax;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.web.WebUtil;

/**
 * As a Quartz StatefulJob, runs of this job are not executed concurrently.
 */
public class QnaRouteScheduleJob implements StatefulJob {
	private static Logger logger = Logger.getLoggerInstance(QnaRouteScheduleJob.class.getName());
	
	public void execute(JobExecutionContext context) throws JobExecutionException {
		logger.info(LP.BEGIN);
		
    	try {
    		String strUrl = new StringBuilder()
            .append(BaseConfig.getString("URL_WEBAPPS"))
            .append("/rule/ruleRunnerBySchedule.ex")
            .append("?")
            .append("ruleCommand")
            .append("=")
            .append("RULE_COMMAND_ROUTE_QNA")
            .toString();

            String strResult = WebUtil.getResponseContent(strUrl, "POST", 30 * 1000);
            
            TransAjax transAjax = TransAjax.reverseTransform(URLDecoder.decode(strResult), (byte) 1);
	        Hashtable htResult = transAjax.get();
           
	        // A key missing from the reply is logged as "null" rather than failing.
	        logger.info(LP.NOTE, new StringBuilder().append("RESULT : ").append(htResult.get("RESULT")).toString());
        	logger.info(LP.NOTE, new StringBuilder().append("TARGET_COUNT : ").append(htResult.get("TARGET_COUNT")).toString());
    	} catch (Exception e) {
    		logger.error(LP.EXCEPTION, e);
    	}
    	
    	logger.info(LP.END);
    }
}
