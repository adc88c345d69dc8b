/*
 * Declares persistence for RuleWhen rows keyed by rule id and sequence number: insert, update, and
 * select or delete by that pair. Rows can also be deleted for one rule or for an IdListForm of
 * rules, and listed by rule, by rule node ids or by domain.
 */
package spectra.ee.modules.chat.monitor.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.common.model.form.IdListForm;
import spectra.ee.commons.rule.model.RuleWhen;

public interface IRuleWhenDao
{
	public void insert(RuleWhen ruleWhen)  throws SQLException;
	public int updateByPK(RuleWhen ruleWhen)	throws SQLException;
	public int deleteByPK(String ruleId, int WhenSeq) throws SQLException;
	public int deleteByRuleId(String ruleId) throws SQLException;
	public int deleteByRuleIdList(IdListForm ruleIdList) throws SQLException;
	public RuleWhen selectByPK(String ruleId, int WhenSeq) throws SQLException;
	public List selectRuleWhenListByRuleId(String ruleId) throws SQLException;
	public List selectRuleWhenListByRuleNodeIdList(IdListForm ruleNodeIdList)throws SQLException;
	public List selectRuleWhenDurationTimeListByDomainId(String domainId)throws SQLException;
}
