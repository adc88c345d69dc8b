/*
 * Declares a single operation that generates report tables from a parameter map.
 */
package spectra.ee.modules.report.dao;

import java.util.HashMap;

public interface IReportBatchDao
{
	public Object insertReportByDate(HashMap paramMap) ;
}
