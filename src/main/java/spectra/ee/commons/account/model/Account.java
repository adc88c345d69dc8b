/*
 * Holds one agent account as plain fields, each with a getter and setter. No method checks,
 * converts or copies a value, so every field starts null and keeps whatever a caller sets. Any
 * rule on a field's content lies with that caller.
 */
package spectra.ee.commons.account.model;

/**
 * Agent account row (ACCOUNT).
 */
public class Account {
	private String accountId;
	private String accountName;
	/**
	 * Stored and returned exactly as set; this class neither encrypts nor compares it, so the
	 * caller decides whether it holds plain or encrypted text.
	 */
	private String password;
	private String email;
	private String roleId;
	private String workStatus;
	private String lockFlag;
	private String deleteFlag;
	private String photoFilename;
	/**
	 * Kept as a String, not a date, so no format is checked or parsed here.
	 */
	private String updatedDate;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}

	public String getLockFlag() {
		return lockFlag;
	}

	public void setLockFlag(String lockFlag) {
		this.lockFlag = lockFlag;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getPhotoFilename() {
		return photoFilename;
	}

	public void setPhotoFilename(String photoFilename) {
		this.photoFilename = photoFilename;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
