/*
 * Carries one value of one account property, tied to an account id and a property id; the three
 * fields start null and are set and read without any check.
 */
package spectra.ee.commons.account.model;

/**
 * Value of one account property (ACCOUNT_PROPERTY_VALUE).
 */
public class AccountPropertyValue {
	private String accountId;
	private String accountPropertyId;
	private String value;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountPropertyId() {
		return accountPropertyId;
	}

	public void setAccountPropertyId(String accountPropertyId) {
		this.accountPropertyId = accountPropertyId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
