/*
 * Carries an interface page's link settings and its parameter list as one object; every field is
 * plain, starts null and is stored without checks.
 */
package spectra.ee.commons.apps.interfaces.model.form;

import java.util.List;

/**
 * Interface page with its parameter list (InterfacePageParam).
 */
public class InterfacePageForm {
	private String interfacePageId;
	private String domainId;
	private String linkUrl;
	private String urlCallType;
	/**
	 * A raw List: the getter returns the same reference that was set, with no copy and no check of
	 * element types.
	 */
	private List interfacePageParamList;

	public String getInterfacePageId() {
		return interfacePageId;
	}

	public void setInterfacePageId(String interfacePageId) {
		this.interfacePageId = interfacePageId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getUrlCallType() {
		return urlCallType;
	}

	public void setUrlCallType(String urlCallType) {
		this.urlCallType = urlCallType;
	}

	public List getInterfacePageParamList() {
		return interfacePageParamList;
	}

	public void setInterfacePageParamList(List interfacePageParamList) {
		this.interfacePageParamList = interfacePageParamList;
	}
}
