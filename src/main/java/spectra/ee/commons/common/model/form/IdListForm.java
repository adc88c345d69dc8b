package spectra.ee.commons.common.model.form;

import spectra.base.util.StringUtil;

/**
 * List of row ids (given as an array or as one string joined by char 30) as a statement parameter.
 */
public class IdListForm {
	private String targetId;
	private String rowIds;
	private String[] rowIdList;
	private String updatedBy;
	private String updatedDate;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getRowIds() {
		return rowIds;
	}

	/**
	 * Sets the ids joined by char 30 and splits them into the row id list.
	 */
	public void setRowIds(String rowIds) {
		this.rowIds = rowIds;
		this.rowIdList = StringUtil.split(rowIds, (char) 30);
	}

	public String[] getRowIdList() {
		return rowIdList;
	}

	public void setRowIdList(String[] rowIdList) {
		this.rowIdList = rowIdList;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
