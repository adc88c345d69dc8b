/*
 * Carries the database settings of a scheduled job as plain string fields with getters and
 * setters. No value is checked, parsed or loaded here, so the driver class, URL and credentials
 * are only stored and handed back.
 */
package spectra.ee.commons.scheduler.model;

/**
 * Row of t_schedule_db_info: the SQL of a QUERY job and the outside database it may use.
 */
public class ScheduleDbInfo {

	private String jobId;
	private String queryType;
	private String query;
	/**
	 * Flag strings are stored as given; the class neither interprets them nor ties them to the
	 * connection fields below.
	 */
	private String externDbUseFlag;
	private String ioFlag;
	/**
	 * insertQuery is separate from query, and setting one leaves the other unchanged.
	 */
	private String insertQuery;
	private String dbType;
	private String dbDriverClassName;
	private String dbUrl;
	private String dbUsername;
	/**
	 * The password is held as a plain String and returned as is by its getter.
	 */
	private String dbPassword;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getExternDbUseFlag() {
		return externDbUseFlag;
	}

	public void setExternDbUseFlag(String externDbUseFlag) {
		this.externDbUseFlag = externDbUseFlag;
	}

	public String getIoFlag() {
		return ioFlag;
	}

	public void setIoFlag(String ioFlag) {
		this.ioFlag = ioFlag;
	}

	public String getInsertQuery() {
		return insertQuery;
	}

	public void setInsertQuery(String insertQuery) {
		this.insertQuery = insertQuery;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getDbDriverClassName() {
		return dbDriverClassName;
	}

	public void setDbDriverClassName(String dbDriverClassName) {
		this.dbDriverClassName = dbDriverClassName;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getDbUsername() {
		return dbUsername;
	}

	public void setDbUsername(String dbUsername) {
		this.dbUsername = dbUsername;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}
}
