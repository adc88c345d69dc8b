/*
 * Holds one answer row as a plain mutable bean. Every field is private and reached only through
 * its own getter and setter, which store and return the value as given, with no checks, defaults
 * or derived values.
 */
package spectra.ee.commons.apps.survey.model;

/**
 * Answer to one survey item (SURVEY_RESPONSE).
 */
public class SurveyResponse {
	/**
	 * Primitive int, so a new instance reads 0 until it is set, and 0 cannot be told apart from an
	 * id that was never assigned.
	 */
	private int responseId;
	private String domainId;
	private String surveyId;
	private String surveyItemId;
	private String targetId;
	/**
	 * Also an int that starts at 0, and nothing in this class ties it to the other fields.
	 */
	private int processSeq;
	private String responseValue;
	private String responderId;
	private String responderName;
	private String codesetId;
	/**
	 * Kept as a String, so this class does no date parsing or format check, and any text or null
	 * is accepted.
	 */
	private String createdDate;

	public int getResponseId() {
		return responseId;
	}

	public void setResponseId(int responseId) {
		this.responseId = responseId;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getSurveyItemId() {
		return surveyItemId;
	}

	public void setSurveyItemId(String surveyItemId) {
		this.surveyItemId = surveyItemId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public int getProcessSeq() {
		return processSeq;
	}

	public void setProcessSeq(int processSeq) {
		this.processSeq = processSeq;
	}

	public String getResponseValue() {
		return responseValue;
	}

	public void setResponseValue(String responseValue) {
		this.responseValue = responseValue;
	}

	public String getResponderId() {
		return responderId;
	}

	public void setResponderId(String responderId) {
		this.responderId = responderId;
	}

	public String getResponderName() {
		return responderName;
	}

	public void setResponderName(String responderName) {
		this.responderName = responderName;
	}

	public String getCodesetId() {
		return codesetId;
	}

	public void setCodesetId(String codesetId) {
		this.codesetId = codesetId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
