/*
 * Pairs an id with a type; it can be built empty for setter filling or with both values at once.
 */
package spectra.ee.commons.common.model.form;

/**
 * Id and type pair as a statement parameter.
 */
public class IdTypeForm {
	private String id;
	private String type;

	public IdTypeForm() {
	}

	/**
	 * Stores both arguments as given; either may be null.
	 */
	public IdTypeForm(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
