package spectra.ee.commons.common.model.form;

import spectra.ee.commons.common.model.ScheduleKeepTable;

/**
 * Keep table row with the dates before which rows are kept and backup rows deleted.
 */
public class ScheduleKeepTableForm extends ScheduleKeepTable {
	private String keepDate;
	private String deleteDate;

	public ScheduleKeepTableForm() {
	}

	/**
	 * Copies the row and sets both dates.
	 */
	public ScheduleKeepTableForm(ScheduleKeepTable row, String keepDate, String deleteDate) {
		super(row.getScheduleId(), row.getTableName(), row.getBackupTableName(), row.getColumnList(),
				row.getDateColumnName(), row.getDateColumnFormat(), row.getKeepWhere(), row.getScheduleTime(),
				row.getKeepPeriod(), row.getKeepPeriodUnit(), row.getDeletePeriod(), row.getDeletePeriodUnit(),
				row.getUseFlag());
		this.keepDate = keepDate;
		this.deleteDate = deleteDate;
	}

	public String getKeepDate() {
		return keepDate;
	}

	public void setKeepDate(String keepDate) {
		this.keepDate = keepDate;
	}

	public String getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(String deleteDate) {
		this.deleteDate = deleteDate;
	}
}
