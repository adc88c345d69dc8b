/*
 * Holds one condition of a rule as plain fields: the owning rule id, an int sequence that reads 0
 * until set, and a type and a value kept as untouched strings.
 */
package spectra.ee.commons.rule.model;

/**
 * Row of t_rule_when: one condition of a rule.
 */
public class RuleWhen {

	private String ruleId;
	private int whenSeq;
	private String whenType;
	private String whenValue;

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public int getWhenSeq() {
		return whenSeq;
	}

	public void setWhenSeq(int whenSeq) {
		this.whenSeq = whenSeq;
	}

	public String getWhenType() {
		return whenType;
	}

	public void setWhenType(String whenType) {
		this.whenType = whenType;
	}

	public String getWhenValue() {
		return whenValue;
	}

	public void setWhenValue(String whenValue) {
		this.whenValue = whenValue;
	}
}
