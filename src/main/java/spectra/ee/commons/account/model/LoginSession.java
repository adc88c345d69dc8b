/*
 * Holds one login session as four plain fields tying a session id to an account and a role;
 * nothing here validates or links them, so a caller keeps them consistent.
 */
package spectra.ee.commons.account.model;

/**
 * Login session of an account (LOGIN_SESSION).
 */
public class LoginSession {
	private String sessionId;
	private String accountId;
	private String roleId;
	/**
	 * A String with no format check.
	 */
	private String createdDate;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
