/*
 * Mirrors one template header: its identity, service and system type, template type, title and two
 * flags, each read and written through a plain accessor pair with no checks.
 */
package spectra.ee.commons.apps.template.model;

/**
 * Template header (TEMPLATE).
 */
public class Template {
	/**
	 * Only the id is stored here. TemplateContents carries the same templateId and domainId fields
	 * alongside the contents text.
	 */
	private String templateId;
	private String domainId;
	private String serviceType;
	private String systemType;
	private String templateType;
	private String title;
	/**
	 * Both flags are free Strings, and this class defines no allowed values, so any text or null
	 * is stored.
	 */
	private String useFlag;
	private String deleteFlag;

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

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUseFlag() {
		return useFlag;
	}

	public void setUseFlag(String useFlag) {
		this.useFlag = useFlag;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
