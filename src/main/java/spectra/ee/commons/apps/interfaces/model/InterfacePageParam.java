/*
 * Holds one name and value pair of an interface page, tied to the page by interfacePageId; the
 * three fields start null and are kept exactly as a caller sets them.
 */
package spectra.ee.commons.apps.interfaces.model;

/**
 * Parameter of an interface page link (INTERFACE_PAGE_PARAM).
 */
public class InterfacePageParam {
	private String interfacePageId;
	private String paramName;
	private String paramValue;

	public String getInterfacePageId() {
		return interfacePageId;
	}

	public void setInterfacePageId(String interfacePageId) {
		this.interfacePageId = interfacePageId;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
