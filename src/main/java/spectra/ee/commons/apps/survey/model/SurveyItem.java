/*
 * Holds one survey item as five plain String fields with no checks or conversions, so every value
 * starts null and is returned as set.
 */
package spectra.ee.commons.apps.survey.model;

/**
 * Item of a survey (SURVEY_ITEM).
 */
public class SurveyItem {
	private String surveyItemId;
	private String surveyId;
	private String answerType;
	/**
	 * Only a reference by id; this class neither loads the code set nor checks it against
	 * answerType.
	 */
	private String codesetId;
	private String title;

	public String getSurveyItemId() {
		return surveyItemId;
	}

	public void setSurveyItemId(String surveyItemId) {
		this.surveyItemId = surveyItemId;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getAnswerType() {
		return answerType;
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	public String getCodesetId() {
		return codesetId;
	}

	public void setCodesetId(String codesetId) {
		this.codesetId = codesetId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
