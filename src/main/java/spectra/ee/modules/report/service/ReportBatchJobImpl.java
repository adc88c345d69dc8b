/*
 * Runs the report batch either as a Quartz StatefulJob, which Quartz does not run at the same time
 * as itself, or from the command line, where the first two arguments become the start and end
 * dates.
 */
package spectra.ee.modules.report.service;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.log.LP;
import spectra.base.log.Logger;

public class ReportBatchJobImpl implements StatefulJob {
    private static Logger logger = Logger.getLoggerInstance(ReportBatchJobImpl.class.getName());

    /**
     * Each firing builds a new ReportBatch and processes the derived range up to yesterday.
     */
    public void execute(JobExecutionContext context)throws JobExecutionException {
        logger.debug(LP.BEGIN);
        ReportBatch reportBatch = new ReportBatch();
        try {
            reportBatch.executeBatch();
        } catch (Exception e) {
            throw new JobExecutionException(e);
        }
        logger.debug(LP.END);
    }

    public static void main(String[] args) {
        logger.debug(LP.BEGIN);
        ReportBatch reportBatch = new ReportBatch();
        try {
            String strStartDate = null;
            String strEndDate = null;
            // An explicit range needs both arguments. With zero or one argument, executeBatch
            // works out the dates itself.
            if (args != null) {
                if (args.length > 0) {
                    strStartDate = args[0];
                }
                if (args.length > 1) {
                    strEndDate = args[1];
                }
            }
            reportBatch.executeBatch(strStartDate, strEndDate);
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }
        logger.debug(LP.END);
    }

}
