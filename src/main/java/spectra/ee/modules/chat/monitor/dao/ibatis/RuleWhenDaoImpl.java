package spectra.ee.modules.chat.monitor.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.common.model.form.IdListForm;
import spectra.ee.commons.rule.model.RuleWhen;
import spectra.ee.modules.chat.monitor.dao.IRuleWhenDao;

/**
* [関連システム]
* [モジュール名]<br>
* [処理概要]条件情報ＤＡＯ<br>
*/
public class RuleWhenDaoImpl extends SqlMapClientDaoSupport
	implements IRuleWhenDao {

	/** iBatisのSqlMap */
	private static SqlMapClient sqlMap = 
		SqlMapperChat.getSqlMapChatInstance();

	/**
	 * 条件情報を登録する。
	 * 
	 * @param ruleWhen 条件情報
	 * @throws SQLException
	 */
	public void insert(RuleWhen ruleWhen)
		 throws SQLException {

		// Every statement in this class runs through the static client above, not through the
		// template inherited from SqlMapClientDaoSupport.
		sqlMap.insert("RuleWhen.insert", ruleWhen);

		return;
	}

	/**
	 * 主キー情報を元に、条件情報を更新する。<br>
	 * 
	 * @param ruleWhen 条件情報
	 * @return 更新件数
	 * @throws SQLException
	 */
	public int updateByPK(RuleWhen ruleWhen) throws SQLException {
		return sqlMap.update("RuleWhen.updateByPK", ruleWhen);
	}

	/**
	 * 主キー情報を元に、条件情報を削除する。<br>
	 * 
	 * @param ruleId ルールＩＤ
	 * @param whenSeq 条件順序
	 * @return 削除件数
	 * @throws SQLException
	 */
	public int deleteByPK(String ruleId, int whenSeq)
		throws SQLException {
		// The rule ID and condition order together form the key, so both are set on a throwaway
		// parameter object.
		RuleWhen ruleThen = new RuleWhen();
		ruleThen.setRuleId(ruleId);
		ruleThen.setWhenSeq(whenSeq);
		// Returns 0 when no condition has that pair.
		return sqlMap.delete("RuleWhen.deleteByPK", ruleThen);
	}

	/**
	 * ルールＩＤを元に、条件情報を削除する。<br>
	 * 
	 * @param ruleId ルールＩＤ
	 * @return 削除件数
	 * @throws SQLException
	 */
	public int deleteByRuleId(String ruleId)
		throws SQLException {
		// Removes every condition of the rule; returns 0 when it has none.
		return sqlMap.delete("RuleWhen.deleteByRuleId", ruleId);
	}

	/**
	 * ルールＩＤリストに対する条件情報を削除する
	 * 
	 * @param idListForm ルールＩＤリスト
	 * @return 削除件数
	 * @throws SQLException
	 */
	public int deleteByRuleIdList(IdListForm idListForm) throws SQLException {
		// The ID list travels inside the form object; what an empty list does rests with the
		// mapped statement.
		return sqlMap.delete("RuleWhen.deleteByRuleIdList", idListForm);
	}
	
	/**
	 * 主キー情報を元に、条件情報を取得する。<br>
	 * 
	 * @param ruleId ルールＩＤ
	 * @param whenSeq 条件順序
	 * @return 条件情報
	 * @throws SQLException
	 */
	public RuleWhen selectByPK(String ruleId, int whenSeq)
			 throws SQLException {
		RuleWhen ruleThen = new RuleWhen();
		ruleThen.setRuleId(ruleId);
		ruleThen.setWhenSeq(whenSeq);
		return (RuleWhen) sqlMap.queryForObject(
			"RuleWhen.selectByPK", ruleThen);
	}

	/**
	 * ルールＩＤをもとに条件情報を取得する
	 * 
	 * @param ruleId ルールＩＤ
	 * @return ruleWhenList 条件情報
	 * @throws SQLException
	 */
	public List selectRuleWhenListByRuleId(String ruleId)
		throws SQLException {

		// Gives an empty list, not null, when the rule has no conditions.
		return sqlMap.queryForList("RuleWhen.selectRuleWhenListByRuleId"
			, ruleId);
	}

	/**
	 * ルールノードＩＤリスト情報を元に条件情報を取り出す
	 * 
	 * @param idListForm ルールノードＩＤリスト
	 * @return List 条件情報
	 * @throws SQLException
	 */
	public List selectRuleWhenListByRuleNodeIdList(IdListForm idListForm) 
		throws SQLException {

		return sqlMap.queryForList("RuleWhen.selectRuleWhenListByRuleNodeIdList"
			, idListForm);
	}
	
	/**
	 * ドメイン配下滞留時間対象条件情報を取得する
	 * 
	 * @param domainId ドメインＩＤ
	 * @return ruleWhen 条件情報
	 * @throws SQLException
	 */
	public List selectRuleWhenDurationTimeListByDomainId(String domainId)
	throws SQLException {
		
		return sqlMap.queryForList("RuleWhen.selectRuleWhenDurationTimeListByDomainId", domainId);
	}
}
