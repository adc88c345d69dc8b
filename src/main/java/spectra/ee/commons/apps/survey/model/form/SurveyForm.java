/*
 * Carries a survey's identity, type and title together with its item list, using plain getters and
 * setters that do no validation.
 */
package spectra.ee.commons.apps.survey.model.form;

import java.util.List;

/**
 * Survey with its item list (SurveyItemForm).
 */
public class SurveyForm {
	private String surveyId;
	private String domainId;
	private String surveyType;
	/**
	 * Raw List, so elements are not type-checked and readers must cast them. The setter keeps the
	 * caller's reference and the getter returns that same list, so outside changes show through.
	 */
	private List surveyItemList;
	private String title;

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getSurveyType() {
		return surveyType;
	}

	public void setSurveyType(String surveyType) {
		this.surveyType = surveyType;
	}

	public List getSurveyItemList() {
		return surveyItemList;
	}

	public void setSurveyItemList(List surveyItemList) {
		this.surveyItemList = surveyItemList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
