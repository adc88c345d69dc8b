package spectra.base.web.template;

/**
 * Paging of a list: rows of one page, numbered from 1.
 */
public class Navigator {
	private int totalCount;
	private int rowsPerPage;
	private int pageNo;

	/**
	 * @param totalCount rows of the whole list
	 * @param rowsPerPage rows of one page
	 * @param pageNo page, from 1
	 */
	public Navigator(int totalCount, int rowsPerPage, int pageNo) {
		this.totalCount = totalCount;
		this.rowsPerPage = rowsPerPage;
		this.pageNo = pageNo;
	}

	/**
	 * Number of the first row of the page (1-based).
	 */
	public int getStartNo() {
		return (pageNo - 1) * rowsPerPage + 1;
	}

	/**
	 * Number of the last row of the page, at most the total.
	 */
	public int getEndNo() {
		int iEndNo = pageNo * rowsPerPage;
		return (iEndNo > totalCount) ? totalCount : iEndNo;
	}

	/**
	 * Number of pages.
	 */
	public int getTotalUnits() {
		return (totalCount + rowsPerPage - 1) / rowsPerPage;
	}
}
