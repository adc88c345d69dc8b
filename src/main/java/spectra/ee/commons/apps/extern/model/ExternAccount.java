/*
 * Holds an outside account as an id, a name and a mail address, all plain Strings set and read
 * without checks; the address is not validated or parsed here.
 */
package spectra.ee.commons.apps.extern.model;

/**
 * Outside account that external mails go to (EXTERN_ACCOUNT).
 */
public class ExternAccount {
	private String externAccountId;
	private String accountName;
	private String accountEmail;

	public String getExternAccountId() {
		return externAccountId;
	}

	public void setExternAccountId(String externAccountId) {
		this.externAccountId = externAccountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountEmail() {
		return accountEmail;
	}

	public void setAccountEmail(String accountEmail) {
		this.accountEmail = accountEmail;
	}
}
