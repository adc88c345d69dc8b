/*
 * Builds the job list for keep-table backup and delete scheduling. Each keep-table row with use
 * flag Y becomes a map that names ScheduleKeepTableJobImpl as the job class, carries the row under
 * SCHEDULE_KEEP_TABLE for that job to read, and gives its schedule time as PERIOD. Rows with a
 * blank schedule time are left out.
 */
package spectra.ee.modules.common.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.ee.commons.common.model.ScheduleKeepTable;
import spectra.ee.modules.common.dao.IScheduleKeepTableDao;
import spectra.ee.modules.common.dao.ibatis.ScheduleKeepTableDaoImpl;

public class ScheduleKeepTableBatch {

    /** The Constant logger. */
    private static Logger logger = Logger.getLoggerInstance(ScheduleKeepTableBatch.class.getName());

    private IScheduleKeepTableDao scheduleKeepTableDao;
    
    /**
     * Default constructor.
     */
    public ScheduleKeepTableBatch() {
    	scheduleKeepTableDao = ScheduleKeepTableDaoImpl.getInstance();
    }

    /**
     * This method used to get Table names which require backup & delete
     *
     * @return The list of KeepTable
     */
    public ArrayList getExecuteList() {
        logger.debug(LP.BEGIN);
        
        ArrayList fetchList = new ArrayList();

        List tableList = null;
        HashMap map = null;
        ScheduleKeepTable schKeepTable = null;

        try {
    		tableList = this.scheduleKeepTableDao.selectListByUseFlag("Y");
    		// A null or empty result returns an empty list rather than null.
    		if (tableList == null || tableList.size() == 0) {
                logger.debug(LP.NOTE, "There is no Keep Table list");
                logger.debug(LP.END);
    			return fetchList;
    		}

            for (int i = 0; i < tableList.size(); i++) {
            	map = new HashMap();
            	schKeepTable = (ScheduleKeepTable)tableList.get(i);
            	
                map.put("CLASS", "spectra.ee.modules.common.service.ScheduleKeepTableJobImpl");
                // DOMAIN_ID holds the row's schedule id.
                map.put("DOMAIN_ID", schKeepTable.getScheduleId());
                map.put("SCHEDULE_KEEP_TABLE", schKeepTable);
                
                map.put("PERIOD", schKeepTable.getScheduleTime());
                
                // Backup & Delete Table schedule time이 설정되어있지 않으면,
                // Backup & Delete를 하지 않는다.
                if (StringUtil.isNotBlank(schKeepTable.getScheduleTime())) {
                	fetchList.add(map);
                }
                else {
                	logger.warn(LP.NOTE, "Invalid ScheduleKeepTable's schedule time = " + schKeepTable.getScheduleTime());
                }
            }

        } catch (Exception e) {
            // An exception partway through still returns the maps already added, so a caller may
            // get a partial list.
            logger.error(LP.EXCEPTION, e);
        } finally {
        	tableList = null;
        	map = null;
        	schKeepTable = null;
        }

        logger.debug(LP.END);
        return fetchList;
    }
}
