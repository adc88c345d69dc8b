/*
 * Runs one keep-table backup-and-delete pass as a Quartz StatefulJob, so Quartz does not run the
 * same job detail concurrently. execute reads the ScheduleKeepTable that ScheduleKeepTableBatch
 * stored under SCHEDULE_KEEP_TABLE and passes it to executeBatch. executeBatch rejects table,
 * column and condition values that contain spaces, or a column list with a semicolon. It then
 * computes keep and delete cutoff dates with getPeriodDate and asks the keep-table DAO to copy
 * rows into the backup table and run the delete.
 */
package spectra.ee.modules.common.service;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.common.model.ScheduleKeepTable;
import spectra.ee.commons.common.model.form.ScheduleKeepTableForm;
import spectra.ee.modules.common.dao.IKeepTableDao;
import spectra.ee.modules.common.dao.ibatis.KeepTableDaoImpl;

public class ScheduleKeepTableJobImpl implements StatefulJob {
    
	/** The Constant logger. */
    private static Logger logger = Logger.getLoggerInstance(ScheduleKeepTableJobImpl.class.getName());
    
    /**
     * Set once in the constructor from KeepTableDaoImpl and used for both the insert and the
     * delete.
     */
    IKeepTableDao keepTableDao;
    
    /**
     * Unit codes matched against the period unit in getPeriodDate. D has no branch of its own,
     * because days are the fallback for any unmatched or null unit.
     */
    public final static String DATE_FORMAT_YEAR  = "Y";
    public final static String DATE_FORMAT_MONTH = "M";
    public final static String DATE_FORMAT_DAY   = "D";
    public final static String DATE_FORMAT_HOUR  = "H";
    /**
     * Returned by getPeriodDate for a zero period or a failed date computation. A "0" keep date
     * skips the batch.
     */
    public final static String NOT_PERIOD = "0";
    

	/* (Intranet Java DOC)
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	public void execute(JobExecutionContext jobContext) throws JobExecutionException {

        // A missing entry gives null here; executeBatch then fails inside its try and only logs a
        // warning.
        JobDataMap jobDataMap = jobContext.getJobDetail().getJobDataMap();
        ScheduleKeepTable scheduleKeepTable = (ScheduleKeepTable) jobDataMap.get("SCHEDULE_KEEP_TABLE");

        this.executeBatch(scheduleKeepTable);
	}

	/**
	 * This method is DB access class getting instance
	 */
	public ScheduleKeepTableJobImpl() {
		super();
		// Quartz creates the job through this public no-argument constructor, which is where the
		// DAO is obtained.
		this.keepTableDao = KeepTableDaoImpl.getInstance();
	}

	/**
	 * This method = execute main batch
	 *
	 * @param scheduleKeepTable
	 */
	public void executeBatch(ScheduleKeepTable scheduleKeepTable) {

		try {
            // 1. check sql injection
            if (StringUtil.contains(scheduleKeepTable.getTableName(), " ")
            		|| StringUtil.contains(scheduleKeepTable.getBackupTableName(), " ")
            		|| StringUtil.contains(scheduleKeepTable.getDateColumnName(), " ")
            		|| StringUtil.contains(scheduleKeepTable.getKeepWhere(), " ")
            		|| StringUtil.contains(scheduleKeepTable.getColumnList(), ";")) {

                // Any match stops the batch before the dates are computed, so nothing is copied or
                // deleted.
                logger.warn(LP.NOTE, "Invalid SQL information ["
                		+ scheduleKeepTable.getTableName() + "], [" + scheduleKeepTable.getBackupTableName() + "], ["
                		+ scheduleKeepTable.getDateColumnName() + "], [" + scheduleKeepTable.getKeepWhere() + "], ["
                		+ scheduleKeepTable.getColumnList() + "]");

                return;
            }
            
            // 2. check keep date
            String strKeepDate = this.getPeriodDate(scheduleKeepTable.getKeepPeriod(), scheduleKeepTable.getKeepPeriodUnit(), scheduleKeepTable.getDateColumnFormat());
            // The delete date is not checked: a zero delete period or a failed computation passes
            // NOT_PERIOD into the form unchanged.
            String strDeleteDate = this.getPeriodDate(scheduleKeepTable.getDeletePeriod(), scheduleKeepTable.getDeletePeriodUnit(), scheduleKeepTable.getDateColumnFormat());

            if (NOT_PERIOD.equals(strKeepDate)) {
                logger.info(LP.NOTE, "KeepPeriod is " + scheduleKeepTable.getKeepPeriod());
            	return;
            }
            // Checked after the date computation, so a blank date column still ends the run
            // without touching any table.
            if (StringUtil.isBlank(scheduleKeepTable.getDateColumnName())) {
                logger.warn(LP.NOTE, "Date Column name is " + scheduleKeepTable.getDateColumnName());
            	return;
            }

            // 3. insert into selected data to backup table
            ScheduleKeepTableForm sktForm = new ScheduleKeepTableForm(scheduleKeepTable, strKeepDate, strDeleteDate);
            // The copy runs before the delete. Both share the outer try, so an exception from the
            // copy skips the delete entirely.
            this.keepTableDao.insertKeepByTableName(sktForm);

            // 4. delete from selected data to origin table
            this.keepTableDao.deleteBackupByTableName(sktForm);

        } catch (Exception e) {
            // Errors are logged as warnings and not rethrown, so execute completes normally for
            // Quartz.
            logger.warn(LP.EXCEPTION, e);
        }
	}
    
	/**
	 * This method used to set backup period base on keepPeriod and keepPeriodUnit type
	 * 
	 * @param period
	 * @param periodUnit
	 * @param dateColumnFormat
	 * @return the period date in dateColumnFormat, or NOT_PERIOD
	 */
	protected String getPeriodDate(int period, String periodUnit, String dateColumnFormat) {
		// Zero means no period and skips all date work.
		if (period == 0) {
			return NOT_PERIOD;
		}
		
		String strPeriodDate = NOT_PERIOD;
		
		try {
			// Each branch steps back from now in its unit and then reformats into
			// dateColumnFormat. With unit M and period 3, the current yyyyMM moves three months
			// back before reformatting. With unit Y, the period is subtracted from the current
			// four-digit year.
			if (DATE_FORMAT_YEAR.equals(periodUnit)) {
				strPeriodDate = (DateUtil.getYear() - period) + "";
	            strPeriodDate = DateUtil.formatDateString(strPeriodDate, "yyyy", dateColumnFormat);
			} else if (DATE_FORMAT_MONTH.equals(periodUnit)) {
	            strPeriodDate = DateUtil.getCurrDate("yyyyMM");
	            strPeriodDate = DateUtil.calMonths(strPeriodDate, -period);
	            strPeriodDate = DateUtil.formatDateString(strPeriodDate, "yyyyMM", dateColumnFormat);
			} else if (DATE_FORMAT_HOUR.equals(periodUnit)) {
	            strPeriodDate = DateUtil.getCurrDate("yyyyMMddHH");
	            strPeriodDate = DateUtil.calHours(strPeriodDate, -period);
	            strPeriodDate = DateUtil.formatDateString(strPeriodDate, "yyyyMMddHH", dateColumnFormat);
			} else {
	            strPeriodDate = DateUtil.getCurrDate("yyyyMMdd");
	            strPeriodDate = DateUtil.calDays(strPeriodDate, -period);
	            strPeriodDate = DateUtil.formatDateString(strPeriodDate, "yyyyMMdd", dateColumnFormat);
			}
		} catch (Exception e) {
			// On failure, NOT_PERIOD is returned.
			logger.warn(LP.EXCEPTION, e);
			strPeriodDate = NOT_PERIOD;
		}
		
		return strPeriodDate;
	}

	/**
	 * no use...for test
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
	        // Builds the job directly, outside Quartz, and runs one batch on a hand-made
	        // ScheduleKeepTable.
	        ScheduleKeepTableJobImpl sktJob = new ScheduleKeepTableJobImpl();
	        ScheduleKeepTable scheduleKeepTable = new ScheduleKeepTable("", "t_keeptest", "t_keeptest_bak", null, "created_date", "yyyyMMddHHmmss", null, "",7, "D", 30, "D", "");
	        sktJob.executeBatch(scheduleKeepTable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
