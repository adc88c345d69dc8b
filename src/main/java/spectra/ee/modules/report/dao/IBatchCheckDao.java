/*
 * Declares persistence operations for batch-check records keyed by check date, batch id, domain id
 * and service type, plus a lookup of the latest date per batch.
 */
package spectra.ee.modules.report.dao;

import java.sql.SQLException;

import spectra.ee.commons.report.model.BatchCheck;

public interface IBatchCheckDao
{
	public void insert(BatchCheck batchCheck) throws SQLException;
	public int updateByPK(BatchCheck batchCheck) throws SQLException;
	public int deleteByPK(String checkDate, String batchId, String domainId, String serviceType ) throws SQLException;
	public BatchCheck selectByPK(String checkDate, String batchId, String domainId, String serviceType) throws SQLException;
	public String selectMaxDateByBatch(BatchCheck batchCheck) throws SQLException;
}
