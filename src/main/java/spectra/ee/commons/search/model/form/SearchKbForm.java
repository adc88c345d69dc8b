/*
 * Collects the conditions of a knowledge-document search. The document columns are not stored on
 * this form. Each column setter writes straight into the SearchKb held in searchKb, and the few
 * column getters read back from it, so getSearchKb hands the caller that filled object. Question,
 * paging, ordering, date, login and range settings are ordinary fields of the form, stored as
 * given with no checks. pageNo starts at 1 and searchReturnType at 2; the other fields start at
 * null, zero or false.
 */
package spectra.ee.commons.search.model.form;

import spectra.ee.commons.search.model.SearchKb;

/**
 * Search of knowledge documents: the question, the paging and the document columns to match.
 */
public class SearchKbForm {

	/** the document columns set on this form; they become conditions of the search */
	private SearchKb searchKb = new SearchKb();

	private String domainId;
	private String question;
	/** where the question is looked for: 0 titles, contents and tags, 1 titles and contents, 2 titles, 3 contents, 4 also attachments */
	private byte searchRange;
	/** columns returned: 1, 2 (LIMIT) all, 11, 12 (LIMIT) with contents, 21 titles only; 2 is the scenario default */
	private byte searchReturnType = 2;
	private int searchResultCount;
	/** page to return, from 1 */
	private int pageNo = 1;
	/**
	 * Zero until set. Neither it nor pageNo is checked, so paging values reach the search as
	 * given.
	 */
	private int rowsPerPage;
	private String orderBy;
	private String orderType;
	private String dateType;
	private String startDate;
	private String endDate;
	private String loginId;
	private String loginRoleId;
	private String searchId;
	private String myFaqCheck;
	/** where the database search looks for the question (as searchRange); passed on as text */
	private byte whereQnA;
	private boolean usePrivate;

	/**
	 * Returns the held object itself, not a copy made here, so later column sets on this form
	 * still show on it.
	 */
	public SearchKb getSearchKb() {
		return searchKb;
	}

	public String getVolume() {
		return searchKb.getVolume();
	}

	public void setVolume(String volume) {
		searchKb.setVolume(volume);
	}

	/**
	 * Write-only on this form: kbId and every other column without a getter here can be read back
	 * only through getSearchKb().
	 */
	public void setKbId(String kbId) {
		searchKb.setKbId(kbId);
	}

	public String getServiceType() {
		return searchKb.getServiceType();
	}

	public void setServiceType(String serviceType) {
		searchKb.setServiceType(serviceType);
	}

	public void setNodeId(String nodeId) {
		searchKb.setNodeId(nodeId);
	}

	public String getNodeIdPath() {
		return searchKb.getNodeIdPath();
	}

	public void setNodeIdPath(String nodeIdPath) {
		searchKb.setNodeIdPath(nodeIdPath);
	}

	public void setNodePath(String nodePath) {
		searchKb.setNodePath(nodePath);
	}

	public void setTitle(String title) {
		searchKb.setTitle(title);
	}

	public void setContents(String contents) {
		searchKb.setContents(contents);
	}

	public void setTagList(String tagList) {
		searchKb.setTagList(tagList);
	}

	public void setCreatedBy(String createdBy) {
		searchKb.setCreatedBy(createdBy);
	}

	public void setCreatedName(String createdName) {
		searchKb.setCreatedName(createdName);
	}

	public void setCreatedDate(String createdDate) {
		searchKb.setCreatedDate(createdDate);
	}

	public void setUpdatedBy(String updatedBy) {
		searchKb.setUpdatedBy(updatedBy);
	}

	public void setUpdatedName(String updatedName) {
		searchKb.setUpdatedName(updatedName);
	}

	public void setUpdatedDate(String updatedDate) {
		searchKb.setUpdatedDate(updatedDate);
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public byte getSearchRange() {
		return searchRange;
	}

	/**
	 * Stored as given; a value outside the listed 0 to 4 is not rejected here.
	 */
	public void setSearchRange(byte searchRange) {
		this.searchRange = searchRange;
	}

	public byte getSearchReturnType() {
		return searchReturnType;
	}

	/**
	 * Every listed code, up to 21, fits in a byte; calling this replaces the default 2.
	 */
	public void setSearchReturnType(byte searchReturnType) {
		this.searchReturnType = searchReturnType;
	}

	public int getSearchResultCount() {
		return searchResultCount;
	}

	public void setSearchResultCount(int searchResultCount) {
		this.searchResultCount = searchResultCount;
	}

	public int getPageNo() {
		return pageNo;
	}

	/**
	 * No lower bound: 0 or a negative number replaces the default 1 as is.
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public String getStartDate() {
		return startDate;
	}

	/**
	 * Dates are kept as text; nothing here parses them or checks that startDate comes before
	 * endDate.
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getLoginRoleId() {
		return loginRoleId;
	}

	public void setLoginRoleId(String loginRoleId) {
		this.loginRoleId = loginRoleId;
	}

	public String getSearchId() {
		return searchId;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	public String getMyFaqCheck() {
		return myFaqCheck;
	}

	public void setMyFaqCheck(String myFaqCheck) {
		this.myFaqCheck = myFaqCheck;
	}

	public byte getWhereQnA() {
		return whereQnA;
	}

	/**
	 * Kept apart from searchRange with no link between them, so the two may hold different codes.
	 */
	public void setWhereQnA(byte whereQnA) {
		this.whereQnA = whereQnA;
	}

	public boolean isUsePrivate() {
		return usePrivate;
	}

	/**
	 * False until set.
	 */
	public void setUsePrivate(boolean usePrivate) {
		this.usePrivate = usePrivate;
	}
}
