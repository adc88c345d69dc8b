/*
 * Represents one knowledge document for the search index, with one field per index column plus two
 * result-only fields. Each column setter stores its field and also calls the base setColumn with
 * the column's name. That call marks the column as set and records its text.
 * getFieldNamesAndDataAndSize then returns only the marked columns, in COLUMNS order, with null
 * data given as an empty string. A fresh instance therefore yields no columns until setters run,
 * and getters read the plain fields, not the recorded text.
 */
package spectra.ee.commons.search.model;

/**
 * Knowledge document of the search index (table kb); each setter of an index column records itself.
 */
public class SearchKb extends SearchModel {

	/** columns of the index table, in index order */
	private static final String[] COLUMNS = {
		"kb_id", "service_type", "node_id", "title", "contents", "tag_list", "node_id_path", "node_path",
		"attach_count", "public_flag", "created_by", "created_name", "created_date", "updated_by", "updated_name",
		"updated_date", "attach_name", "attach_file", "option01", "option02", "option03", "option04", "option05",
		"option06", "option07", "option08", "option09", "option10", "option11", "option12", "option13", "option14",
		"option15", "option16", "option17", "option18", "option19", "option20", "option21", "option22", "option23",
		"option24", "option25", "option26", "option27", "option28", "option29", "option30"
	};

	/**
	 * The fields mirror the COLUMNS entries one for one, and each setter passes the matching
	 * snake_case name. If a name in COLUMNS is renamed without its setter call, that column is
	 * never marked, because setColumn silently ignores names it cannot find.
	 */
	private String kbId;
	private String serviceType;
	private String nodeId;
	private String title;
	private String contents;
	private String tagList;
	private String nodeIdPath;
	private String nodePath;
	/**
	 * This is the only int column, and its setter passes String.valueOf. A set 0 is therefore
	 * recorded and returned as "0", while an instance whose setter was never called yields no
	 * attach_count at all.
	 */
	private int attachCount;
	private String publicFlag;
	private String createdBy;
	private String createdName;
	private String createdDate;
	private String updatedBy;
	private String updatedName;
	private String updatedDate;
	private String attachName;
	private String attachFile;
	/**
	 * option01 to option30 follow the same pattern as the named columns; each is recorded only
	 * when its own setter is called.
	 */
	private String option01;
	private String option02;
	private String option03;
	private String option04;
	private String option05;
	private String option06;
	private String option07;
	private String option08;
	private String option09;
	private String option10;
	private String option11;
	private String option12;
	private String option13;
	private String option14;
	private String option15;
	private String option16;
	private String option17;
	private String option18;
	private String option19;
	private String option20;
	private String option21;
	private String option22;
	private String option23;
	private String option24;
	private String option25;
	private String option26;
	private String option27;
	private String option28;
	private String option29;
	private String option30;
	/* not index columns: results of the database search */
	private int hitCount;
	/**
	 * code, like hitCount, has no entry in COLUMNS and is never passed to setColumn. Neither value
	 * appears in getFieldNamesAndDataAndSize or getString.
	 */
	private String code;

	/**
	 * Passes the shared static COLUMNS array to the base class, which sizes its flag and data
	 * arrays from it: 48 slots, all unset and null at first.
	 */
	public SearchKb() {
		super(COLUMNS);
	}

	public String getKbId() {
		return kbId;
	}

	/**
	 * Stores the field, then records the column. setColumn scans COLUMNS from the start, so kb_id
	 * is matched at index 0 and comes first when set.
	 */
	public void setKbId(String kbId) {
		this.kbId = kbId;
		setColumn("kb_id", kbId);
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
		setColumn("service_type", serviceType);
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		// node_id and node_id_path are separate columns; nothing here derives the path from the
		// id.
		this.nodeId = nodeId;
		setColumn("node_id", nodeId);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Calling a setter again overwrites the recorded text, and the flag stays true; nothing here
	 * can unmark a column once it is set.
	 */
	public void setTitle(String title) {
		this.title = title;
		setColumn("title", title);
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
		// Setting null still marks the column, so the contents are then returned as an empty
		// string rather than left out.
		setColumn("contents", contents);
	}

	public String getTagList() {
		return tagList;
	}

	public void setTagList(String tagList) {
		this.tagList = tagList;
		setColumn("tag_list", tagList);
	}

	public String getNodeIdPath() {
		return nodeIdPath;
	}

	public void setNodeIdPath(String nodeIdPath) {
		this.nodeIdPath = nodeIdPath;
		setColumn("node_id_path", nodeIdPath);
	}

	public String getNodePath() {
		return nodePath;
	}

	public void setNodePath(String nodePath) {
		this.nodePath = nodePath;
		setColumn("node_path", nodePath);
	}

	public int getAttachCount() {
		return attachCount;
	}

	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
		// Example: setAttachCount(3) records "3" in slot 8, because attach_count is the ninth
		// name. getAttachCount still returns the int 3 from the field.
		setColumn("attach_count", String.valueOf(attachCount));
	}

	public String getPublicFlag() {
		return publicFlag;
	}

	public void setPublicFlag(String publicFlag) {
		this.publicFlag = publicFlag;
		// The flag text is passed through unchanged; no allowed values are checked before it is
		// recorded.
		setColumn("public_flag", publicFlag);
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
		setColumn("created_by", createdBy);
	}

	public String getCreatedName() {
		return createdName;
	}

	public void setCreatedName(String createdName) {
		this.createdName = createdName;
		setColumn("created_name", createdName);
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
		// Dates are recorded as the given text, with no parsing or formatting.
		setColumn("created_date", createdDate);
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
		setColumn("updated_by", updatedBy);
	}

	public String getUpdatedName() {
		return updatedName;
	}

	public void setUpdatedName(String updatedName) {
		this.updatedName = updatedName;
		// updated_name is recorded independently of updated_by, so a caller that sets only one
		// gets only that column.
		setColumn("updated_name", updatedName);
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
		setColumn("updated_date", updatedDate);
	}

	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
		setColumn("attach_name", attachName);
	}

	public String getAttachFile() {
		return attachFile;
	}

	public void setAttachFile(String attachFile) {
		this.attachFile = attachFile;
		// attach_name and attach_file are separate columns; setting one does not mark the other.
		setColumn("attach_file", attachFile);
	}

	public String getOption01() {
		return option01;
	}

	public void setOption01(String option01) {
		this.option01 = option01;
		// option01 sits at index 18, so option n is at index 17 + n. That index fixes its place
		// among the set columns in the returned arrays.
		setColumn("option01", option01);
	}

	public String getOption02() {
		return option02;
	}

	public void setOption02(String option02) {
		this.option02 = option02;
		setColumn("option02", option02);
	}

	public String getOption03() {
		return option03;
	}

	public void setOption03(String option03) {
		this.option03 = option03;
		setColumn("option03", option03);
	}

	public String getOption04() {
		return option04;
	}

	public void setOption04(String option04) {
		this.option04 = option04;
		setColumn("option04", option04);
	}

	public String getOption05() {
		return option05;
	}

	public void setOption05(String option05) {
		this.option05 = option05;
		setColumn("option05", option05);
	}

	public String getOption06() {
		return option06;
	}

	public void setOption06(String option06) {
		this.option06 = option06;
		setColumn("option06", option06);
	}

	public String getOption07() {
		return option07;
	}

	public void setOption07(String option07) {
		this.option07 = option07;
		setColumn("option07", option07);
	}

	public String getOption08() {
		return option08;
	}

	public void setOption08(String option08) {
		this.option08 = option08;
		setColumn("option08", option08);
	}

	public String getOption09() {
		return option09;
	}

	public void setOption09(String option09) {
		this.option09 = option09;
		setColumn("option09", option09);
	}

	public String getOption10() {
		return option10;
	}

	public void setOption10(String option10) {
		this.option10 = option10;
		setColumn("option10", option10);
	}

	public String getOption11() {
		return option11;
	}

	public void setOption11(String option11) {
		this.option11 = option11;
		setColumn("option11", option11);
	}

	public String getOption12() {
		return option12;
	}

	public void setOption12(String option12) {
		this.option12 = option12;
		setColumn("option12", option12);
	}

	public String getOption13() {
		return option13;
	}

	public void setOption13(String option13) {
		this.option13 = option13;
		setColumn("option13", option13);
	}

	public String getOption14() {
		return option14;
	}

	public void setOption14(String option14) {
		this.option14 = option14;
		setColumn("option14", option14);
	}

	public String getOption15() {
		return option15;
	}

	public void setOption15(String option15) {
		this.option15 = option15;
		setColumn("option15", option15);
	}

	public String getOption16() {
		return option16;
	}

	public void setOption16(String option16) {
		this.option16 = option16;
		setColumn("option16", option16);
	}

	public String getOption17() {
		return option17;
	}

	public void setOption17(String option17) {
		this.option17 = option17;
		setColumn("option17", option17);
	}

	public String getOption18() {
		return option18;
	}

	public void setOption18(String option18) {
		this.option18 = option18;
		setColumn("option18", option18);
	}

	public String getOption19() {
		return option19;
	}

	public void setOption19(String option19) {
		this.option19 = option19;
		setColumn("option19", option19);
	}

	public String getOption20() {
		return option20;
	}

	public void setOption20(String option20) {
		this.option20 = option20;
		setColumn("option20", option20);
	}

	public String getOption21() {
		return option21;
	}

	public void setOption21(String option21) {
		this.option21 = option21;
		setColumn("option21", option21);
	}

	public String getOption22() {
		return option22;
	}

	public void setOption22(String option22) {
		this.option22 = option22;
		setColumn("option22", option22);
	}

	public String getOption23() {
		return option23;
	}

	public void setOption23(String option23) {
		this.option23 = option23;
		setColumn("option23", option23);
	}

	public String getOption24() {
		return option24;
	}

	public void setOption24(String option24) {
		this.option24 = option24;
		setColumn("option24", option24);
	}

	public String getOption25() {
		return option25;
	}

	public void setOption25(String option25) {
		this.option25 = option25;
		setColumn("option25", option25);
	}

	public String getOption26() {
		return option26;
	}

	public void setOption26(String option26) {
		this.option26 = option26;
		setColumn("option26", option26);
	}

	public String getOption27() {
		return option27;
	}

	public void setOption27(String option27) {
		this.option27 = option27;
		setColumn("option27", option27);
	}

	public String getOption28() {
		return option28;
	}

	public void setOption28(String option28) {
		this.option28 = option28;
		setColumn("option28", option28);
	}

	public String getOption29() {
		return option29;
	}

	public void setOption29(String option29) {
		this.option29 = option29;
		setColumn("option29", option29);
	}

	public String getOption30() {
		return option30;
	}

	public void setOption30(String option30) {
		this.option30 = option30;
		// option30 is the last of the 48 names, at index 47, so when it is set it is always last
		// in FIELD_NAME and FIELD_DATA.
		setColumn("option30", option30);
	}

	public int getHitCount() {
		return hitCount;
	}

	/**
	 * hitCount lives only in this field; setting it does not touch the base class arrays.
	 */
	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
