/*
 * Adds an input type, a target field and a code list to SurveyItem, and takes every inherited
 * member unchanged because nothing is overridden.
 */
package spectra.ee.commons.apps.survey.model.form;

import java.util.List;

import spectra.ee.commons.apps.survey.model.SurveyItem;

/**
 * Survey item with its input settings and code list.
 */
public class SurveyItemForm extends SurveyItem {
	private String inputType;
	private String targetField;
	/**
	 * Raw List kept by reference: the getter returns exactly the list passed to the setter, and
	 * null stays null.
	 */
	private List codeList;

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getTargetField() {
		return targetField;
	}

	public void setTargetField(String targetField) {
		this.targetField = targetField;
	}

	public List getCodeList() {
		return codeList;
	}

	public void setCodeList(List codeList) {
		this.codeList = codeList;
	}
}
