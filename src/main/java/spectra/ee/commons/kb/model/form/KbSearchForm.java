/*
 * Gathers search conditions as plain properties: domain, service type, node and login ids, text
 * and date conditions, and a start and end row number. Each property has an unchecked getter and
 * setter, so the object holds whatever combination the caller sets.
 */
package spectra.ee.commons.kb.model.form;

/**
 * Parameters of the DbLike search statements (database search of knowledge, QnA and chat).
 */
public class KbSearchForm {

	private String domainId;
	private String serviceType;
	private String nodeId;
	private String searchQnA;
	private String whereQnA;
	private String searchId;
	private String myFaqCheck;
	private String dateType;
	private String startDate;
	/**
	 * Held beside startDate with no link between the two; setting one does not change the other.
	 */
	private String sDate;
	private String endDate;
	private String loginId;
	private String loginRoleId;
	/**
	 * Primitive ints default to 0, so a form whose row range was never set carries 0 and 0;
	 * nothing checks that startNo is not above endNo.
	 */
	private int startNo;
	private int endNo;

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getSearchQnA() {
		return searchQnA;
	}

	public void setSearchQnA(String searchQnA) {
		this.searchQnA = searchQnA;
	}

	public String getWhereQnA() {
		return whereQnA;
	}

	public void setWhereQnA(String whereQnA) {
		this.whereQnA = whereQnA;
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

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * Named getsDate rather than getSDate: under the JavaBeans naming rule this keeps the property
	 * name sDate, whereas getSDate would expose it as SDate.
	 */
	public String getsDate() {
		return sDate;
	}

	public void setsDate(String sDate) {
		this.sDate = sDate;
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
}
