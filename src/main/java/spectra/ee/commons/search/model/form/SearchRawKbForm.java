/*
 * Collects the conditions of a QnA and chat document search, built like the knowledge-document
 * form but with question and answer columns. Each column setter writes into the SearchRawKb held
 * in searchQna. Only volume, serviceType and nodeIdPath can be read back on the form itself.
 * Question, paging and ordering are plain fields stored unchecked; pageNo starts at 1 and
 * searchReturnType at 2.
 */
package spectra.ee.commons.search.model.form;

import spectra.ee.commons.search.model.SearchRawKb;

/**
 * Search of QnA and chat documents: the question, the paging and the document columns to match.
 */
public class SearchRawKbForm {

	/** the document columns set on this form; they become conditions of the search */
	private SearchRawKb searchQna = new SearchRawKb();

	private String domainId;
	private String question;
	/** where the question is looked for: 2 titles, 3 contents, any other all titles and contents */
	private byte searchRange;
	/** columns returned: 1, 2 (LIMIT) all, 11, 12 (LIMIT) with contents, 21 titles only; 2 is the scenario default */
	private byte searchReturnType = 2;
	private int searchResultCount;
	/** page to return, from 1 */
	private int pageNo = 1;
	private int rowsPerPage;
	private String orderBy;
	private String orderType;

	public SearchRawKb getSearchQna() {
		return searchQna;
	}

	public String getVolume() {
		return searchQna.getVolume();
	}

	public void setVolume(String volume) {
		searchQna.setVolume(volume);
	}

	/**
	 * Write-only here: rawId and the question, answer, created and updated columns can be read
	 * back only through getSearchQna().
	 */
	public void setRawId(String rawId) {
		searchQna.setRawId(rawId);
	}

	public String getServiceType() {
		return searchQna.getServiceType();
	}

	public void setServiceType(String serviceType) {
		searchQna.setServiceType(serviceType);
	}

	public void setNodeId(String nodeId) {
		searchQna.setNodeId(nodeId);
	}

	public String getNodeIdPath() {
		return searchQna.getNodeIdPath();
	}

	public void setNodeIdPath(String nodeIdPath) {
		searchQna.setNodeIdPath(nodeIdPath);
	}

	public void setNodePath(String nodePath) {
		searchQna.setNodePath(nodePath);
	}

	/**
	 * Goes to the held object as a column condition; it is separate from setQuestion, which sets
	 * this form's own question field.
	 */
	public void setQuestionTitle(String questionTitle) {
		searchQna.setQuestionTitle(questionTitle);
	}

	public void setQuestionContents(String questionContents) {
		searchQna.setQuestionContents(questionContents);
	}

	public void setAnswerTitle(String answerTitle) {
		searchQna.setAnswerTitle(answerTitle);
	}

	public void setAnswerContents(String answerContents) {
		searchQna.setAnswerContents(answerContents);
	}

	public void setCreatedBy(String createdBy) {
		searchQna.setCreatedBy(createdBy);
	}

	public void setCreatedName(String createdName) {
		searchQna.setCreatedName(createdName);
	}

	public void setCreatedDate(String createdDate) {
		searchQna.setCreatedDate(createdDate);
	}

	public void setUpdatedBy(String updatedBy) {
		searchQna.setUpdatedBy(updatedBy);
	}

	public void setUpdatedName(String updatedName) {
		searchQna.setUpdatedName(updatedName);
	}

	public void setUpdatedDate(String updatedDate) {
		searchQna.setUpdatedDate(updatedDate);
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
	 * Starts at 0, which as neither 2 nor 3 means titles and contents; no value is rejected here.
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

	/**
	 * Zero until set and not checked against pageNo.
	 */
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
}
