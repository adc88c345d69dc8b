/*
 * Describes one scheduled job over a table: the source and backup table names, a column list, a
 * date column with its format, an extra where text, the run time, two number-and-unit period pairs
 * and a use flag. It is built either empty and filled by setters, or all at once through the
 * thirteen-argument constructor. ScheduleKeepTableForm relies on that constructor to copy an
 * existing row before adding its two dates.
 */
package spectra.ee.commons.common.model;

/**
 * Table whose old rows are moved to a backup table on a schedule (SCHEDULE_KEEP_TABLE).
 */
public class ScheduleKeepTable {
	private String scheduleId;
	private String tableName;
	private String backupTableName;
	/**
	 * A single string, not a list; any separator inside it is up to the caller.
	 */
	private String columnList;
	private String dateColumnName;
	private String dateColumnFormat;
	/**
	 * Kept as the given text; nothing here checks its content.
	 */
	private String keepWhere;
	private String scheduleTime;
	/**
	 * Numeric amount paired with keepPeriodUnit; the unit is a free string, so this class neither
	 * ties the number to a unit nor checks that it is positive.
	 */
	private int keepPeriod;
	private String keepPeriodUnit;
	/**
	 * Paired with deletePeriodUnit the same way as the keep period.
	 */
	private int deletePeriod;
	private String deletePeriodUnit;
	/**
	 * A string flag, so any value is accepted here.
	 */
	private String useFlag;

	/**
	 * Leaves every string null and both periods 0, ready for filling by setter.
	 */
	public ScheduleKeepTable() {
	}

	/**
	 * Sets every column.
	 */
	public ScheduleKeepTable(String scheduleId, String tableName, String backupTableName, String columnList,
			String dateColumnName, String dateColumnFormat, String keepWhere, String scheduleTime,
			int keepPeriod, String keepPeriodUnit, int deletePeriod, String deletePeriodUnit, String useFlag) {
		// Assigns the arguments in declaration order. Eleven of the thirteen are strings, so
		// callers passing them positionally, as ScheduleKeepTableForm does, must keep this order:
		// swapping two strings still compiles and silently puts each value in the wrong field.
		this.scheduleId = scheduleId;
		this.tableName = tableName;
		this.backupTableName = backupTableName;
		this.columnList = columnList;
		this.dateColumnName = dateColumnName;
		this.dateColumnFormat = dateColumnFormat;
		this.keepWhere = keepWhere;
		this.scheduleTime = scheduleTime;
		this.keepPeriod = keepPeriod;
		this.keepPeriodUnit = keepPeriodUnit;
		this.deletePeriod = deletePeriod;
		this.deletePeriodUnit = deletePeriodUnit;
		this.useFlag = useFlag;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getBackupTableName() {
		return backupTableName;
	}

	public void setBackupTableName(String backupTableName) {
		this.backupTableName = backupTableName;
	}

	public String getColumnList() {
		return columnList;
	}

	public void setColumnList(String columnList) {
		this.columnList = columnList;
	}

	public String getDateColumnName() {
		return dateColumnName;
	}

	public void setDateColumnName(String dateColumnName) {
		this.dateColumnName = dateColumnName;
	}

	public String getDateColumnFormat() {
		return dateColumnFormat;
	}

	public void setDateColumnFormat(String dateColumnFormat) {
		this.dateColumnFormat = dateColumnFormat;
	}

	public String getKeepWhere() {
		return keepWhere;
	}

	public void setKeepWhere(String keepWhere) {
		this.keepWhere = keepWhere;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public int getKeepPeriod() {
		return keepPeriod;
	}

	public void setKeepPeriod(int keepPeriod) {
		this.keepPeriod = keepPeriod;
	}

	public String getKeepPeriodUnit() {
		return keepPeriodUnit;
	}

	public void setKeepPeriodUnit(String keepPeriodUnit) {
		this.keepPeriodUnit = keepPeriodUnit;
	}

	public int getDeletePeriod() {
		return deletePeriod;
	}

	public void setDeletePeriod(int deletePeriod) {
		this.deletePeriod = deletePeriod;
	}

	public String getDeletePeriodUnit() {
		return deletePeriodUnit;
	}

	public void setDeletePeriodUnit(String deletePeriodUnit) {
		this.deletePeriodUnit = deletePeriodUnit;
	}

	public String getUseFlag() {
		return useFlag;
	}

	public void setUseFlag(String useFlag) {
		this.useFlag = useFlag;
	}
}
