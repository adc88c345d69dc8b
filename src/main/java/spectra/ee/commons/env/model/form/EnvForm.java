/*
 * Extends the setting value with a domain id and a menu id, so one object carries the inherited
 * setting fields and these two extra conditions together.
 */
package spectra.ee.commons.env.model.form;

import spectra.ee.commons.env.model.EnvValue;

/**
 * Conditions to list settings of a menu.
 */
public class EnvForm extends EnvValue {
	private String domainId;
	private String menuId;

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
}
