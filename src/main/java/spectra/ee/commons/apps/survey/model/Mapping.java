/*
 * Names, for one mapping id, a target table and a target field as plain Strings; nothing here
 * checks that either exists or builds any query from them.
 */
package spectra.ee.commons.apps.survey.model;

/**
 * Mapping of a survey item to a table column (MAPPING).
 */
public class Mapping {
	private String mappingId;
	private String targetTable;
	private String targetField;

	public String getMappingId() {
		return mappingId;
	}

	public void setMappingId(String mappingId) {
		this.mappingId = mappingId;
	}

	public String getTargetTable() {
		return targetTable;
	}

	public void setTargetTable(String targetTable) {
		this.targetTable = targetTable;
	}

	public String getTargetField() {
		return targetField;
	}

	public void setTargetField(String targetField) {
		this.targetField = targetField;
	}
}
