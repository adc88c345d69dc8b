/*
 * Pairs a key with a value as strings; it can be built empty or with both values set at once.
 */
package spectra.ee.commons.common.model.form;

/**
 * Key and value pair.
 */
public class KeyValueForm {
	private String key;
	private String value;

	public KeyValueForm() {
	}

	/**
	 * Stores the arguments without checks, so a null key or value passes through.
	 */
	public KeyValueForm(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
