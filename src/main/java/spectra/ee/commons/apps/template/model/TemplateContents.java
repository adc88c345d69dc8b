/*
 * Holds a template's contents text with the templateId and domainId fields also found in Template,
 * through plain accessors.
 */
package spectra.ee.commons.apps.template.model;

/**
 * Contents of a template (TEMPLATE_CONTENTS).
 */
public class TemplateContents {
	private String templateId;
	private String domainId;
	/**
	 * Plain String with no length or format check, and null is kept as is.
	 */
	private String contents;

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
