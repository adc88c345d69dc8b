package spectra.ee.commons.search.model;

import java.util.Hashtable;

import spectra.ee.modules.search.SearchConfig;

/**
 * Base of the documents of the search index. It records the columns whose setters were called and
 * their data, so that only those columns are written to the search server or used as conditions.
 */
public abstract class SearchModel {

	/** column names of the index table, in index order */
	private String[] columnNames;

	/** true for each column whose setter was called */
	private boolean[] setColumns;

	/** data of each column, as text */
	private String[] data;

	/** volume the document is written to or searched in */
	private String volume;

	/** volume whose user domain is used while the document is written to another volume (vtmp) */
	private String targetVolume;

	protected SearchModel(String[] columnNames) {
		this.columnNames = columnNames;
		this.setColumns = new boolean[columnNames.length];
		this.data = new String[columnNames.length];
	}

	/**
	 * Records that the setter of the named column was called with this data.
	 */
	protected void setColumn(String columnName, String value) {
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equals(columnName)) {
				setColumns[i] = true;
				data[i] = value;
				return;
			}
		}
	}

	/**
	 * One flag per column: true when its setter was called.
	 */
	public boolean[] getSetColumns() {
		return setColumns;
	}

	public String getColumnName(int index) {
		return columnNames[index];
	}

	public String getData(int index) {
		return data[index];
	}

	/**
	 * The set columns as the search server takes them: FIELD_NAME and FIELD_DATA (String[] of the
	 * same order, null data sent as "") and FIELD_SIZE (Integer, the number of columns).
	 */
	public Hashtable getFieldNamesAndDataAndSize() {
		int iSize = 0;
		for (int i = 0; i < setColumns.length; i++) {
			if (setColumns[i]) iSize++;
		}

		String[] arrName = new String[iSize];
		String[] arrData = new String[iSize];
		int j = 0;
		for (int i = 0; i < setColumns.length; i++) {
			if (setColumns[i]) {
				arrName[j] = columnNames[i];
				arrData[j] = (data[i] == null) ? "" : data[i];
				j++;
			}
		}

		Hashtable htRet = new Hashtable();
		htRet.put("FIELD_NAME", arrName);
		htRet.put("FIELD_DATA", arrData);
		htRet.put("FIELD_SIZE", new Integer(iSize));
		return htRet;
	}

	/**
	 * Whether an update that matches no document inserts it instead (the search setting).
	 */
	public boolean getIsInsertByUpdate() {
		return SearchConfig.isInsertByUpdate();
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getTargetVolume() {
		return targetVolume;
	}

	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}

	/**
	 * The set columns as "name=data" lines, for logs.
	 */
	public String getString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < setColumns.length; i++) {
			if (setColumns[i]) {
				if (sb.length() > 0) sb.append("\r\n");
				sb.append(columnNames[i]).append("=").append(data[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * Prints getString() to the standard output.
	 */
	public void println() {
		System.out.println(getString());
	}
}
