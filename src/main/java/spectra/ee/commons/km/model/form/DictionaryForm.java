package spectra.ee.commons.km.model.form;

/**
 * Condition of a dictionary lookup.
 */
public class DictionaryForm {

	private String domainId;

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}
}
