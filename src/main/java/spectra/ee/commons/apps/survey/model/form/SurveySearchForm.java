/*
 * Groups the lookup conditions (domain, node, service type, survey type and a current date) into
 * one mutable bean whose accessors only store and return values.
 */
package spectra.ee.commons.apps.survey.model.form;

/**
 * Conditions to find the survey of a node.
 */
public class SurveySearchForm {
	private String domainId;
	private String nodeId;
	private String serviceType;
	private String surveyType;
	/**
	 * A String rather than a date type, so whatever text the caller sets is passed on unchanged
	 * and any format rules are left to the code that reads it.
	 */
	private String currentDate;

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getSurveyType() {
		return surveyType;
	}

	public void setSurveyType(String surveyType) {
		this.surveyType = surveyType;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
}
