/*
 * Carries the filter values for an indexing query as plain fields with getters and setters: a
 * domain, two pairs of date strings, a numeric range and an id array. Nothing here checks that a
 * start comes before its end.
 */
package spectra.ee.commons.search.model;

/**
 * Condition of the indexing statements: domain, period, page and the ids of the page.
 */
public class SearchIndex {

	private String domainId;
	private String startDate;
	private String endDate;
	private String fromValidDate;
	private String toValidDate;
	/**
	 * startNo and endNo are ints that read 0 until set; no inclusive or exclusive rule is applied
	 * here.
	 */
	private int startNo;
	private int endNo;
	/**
	 * The array is stored and returned by reference, so later changes the caller makes to it show
	 * through the getter.
	 */
	private String[] idList;

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getFromValidDate() {
		return fromValidDate;
	}

	public void setFromValidDate(String fromValidDate) {
		this.fromValidDate = fromValidDate;
	}

	public String getToValidDate() {
		return toValidDate;
	}

	public void setToValidDate(String toValidDate) {
		this.toValidDate = toValidDate;
	}

	public int getStartNo() {
		return startNo;
	}

	public void setStartNo(int startNo) {
		this.startNo = startNo;
	}

	public int getEndNo() {
		return endNo;
	}

	public void setEndNo(int endNo) {
		this.endNo = endNo;
	}

	public String[] getIdList() {
		return idList;
	}

	public void setIdList(String[] idList) {
		this.idList = idList;
	}
}
