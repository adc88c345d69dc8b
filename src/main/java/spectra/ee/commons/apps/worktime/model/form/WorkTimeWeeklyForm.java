package spectra.ee.commons.apps.worktime.model.form;

import java.util.List;

import spectra.ee.commons.apps.worktime.model.WorkTimeWeekly;

/**
 * Work time conditions, also over a list of domains.
 */
public class WorkTimeWeeklyForm extends WorkTimeWeekly {
	private List domainIdList;

	public List getDomainIdList() {
		return domainIdList;
	}

	public void setDomainIdList(List domainIdList) {
		this.domainIdList = domainIdList;
	}
}
