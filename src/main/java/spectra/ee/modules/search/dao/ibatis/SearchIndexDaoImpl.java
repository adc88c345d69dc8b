/*
 * Reads and updates data for search indexing by running named statements from the "SearchIndex"
 * SQL map through one iBATIS client. Each method runs exactly one statement and passes its single
 * argument, if any, straight through as the statement parameter. There is one update; three count
 * queries unwrap an Integer, and the rest return the raw result list. Every method shares the
 * client fetched in the constructor, and none depends on another having run first.
 */
package spectra.ee.modules.search.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.search.model.SearchIndex;
import spectra.ee.modules.search.dao.ISearchIndexDao;

public class SearchIndexDaoImpl implements ISearchIndexDao {
	
	/**
	 * Package-private and null until the constructor runs; every method dereferences it.
	 */
	SqlMapClient sqlMap = null;
	
	public SearchIndexDaoImpl() {
		// Takes the client from SqlMapper's static accessor instead of receiving it from the
		// caller.
		sqlMap = SqlMapper.getSqlMapInstance();
	}
	
	public int updateEnvValueByPK(EnvValue envValue) throws SQLException {
		
		// The int is the row count from SqlMapClient.update, so 0 means no row matched the key in
		// envValue.
		int iRet = sqlMap.update("SearchIndex.updateEnvValueByPK", envValue);		
		return iRet;
	}

	public List selectEnvValue() throws SQLException {

		List ret = sqlMap.queryForList("SearchIndex.selectEnvValue");
		return ret;
	}	
	
	public List selectAccount() throws SQLException {

		List ret = sqlMap.queryForList("SearchIndex.selectAccount");
		return ret;
	}	
	
	public List selectDomainId() throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectDomainId");
		return ret;
	}	
	
	public List selectNodeByDomainId(String domainId) throws SQLException {

		List ret = sqlMap.queryForList("SearchIndex.selectNodeByDomainId", domainId);
		return ret;
	}
	
	
	/**
	 * The statement must yield one row; a null result would make intValue throw
	 * NullPointerException rather than return 0.
	 */
	public int selectCountKbList(SearchIndex searchIndex) throws SQLException {
		
		Integer iRet = (Integer) sqlMap.queryForObject("SearchIndex.selectCountKbList", searchIndex);
		return iRet.intValue();
	}
	
	/**
	 * Takes the same SearchIndex parameter type as selectCountKbList, so one populated object can
	 * drive both the count and this list query.
	 */
	public List selectKbList(SearchIndex searchIndex) throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectKbList", searchIndex);
		return ret;
	}
	
	/**
	 * The knowledge-base id for this lookup travels inside searchIndex, not as a separate
	 * argument.
	 */
	public List selectKbTagListByKbId(SearchIndex searchIndex) throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectKbTagListByKbId", searchIndex);
		return ret;
	}	
	
	public List selectKbOptionListByKbId(SearchIndex searchIndex) throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectKbOptionListByKbId", searchIndex);
		return ret;
	}	
	
	public List selectAttachListByKbId(SearchIndex searchIndex) throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectAttachListByKbId", searchIndex);
		return ret;
	}	
	
	public List selectKbContentsByKbId(SearchIndex searchIndex) throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectKbContentsByKbId", searchIndex);
		return ret;
	}	
	
	
	/**
	 * Unlike the KB queries above, this one is keyed only by a plain domain id string.
	 */
	public List selectNodeKbLinkList(String domainId) throws SQLException {

		List ret = sqlMap.queryForList("SearchIndex.selectNodeKbLinkList", domainId);
		return ret;
	}
	
	
	/**
	 * Same unboxing rule as selectCountKbList: a null result throws instead of counting as zero.
	 */
	public int selectCountQnaList(SearchIndex searchIndex) throws SQLException {
		
		Integer iRet = (Integer) sqlMap.queryForObject("SearchIndex.selectCountQnaList", searchIndex);
		return iRet.intValue();
	}	
	
	public List selectQnaList(SearchIndex searchIndex) throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectQnaList", searchIndex);
		return ret;
	}	
	
	public List selectQnaContentsByQnaId(SearchIndex searchIndex) throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectQnaContentsByQnaId", searchIndex);
		return ret;
	}	
	
	
	
	/**
	 * Same unboxing rule: a null result from the statement throws rather than returning 0.
	 */
	public int selectCountChatList(SearchIndex searchIndex) throws SQLException {
		
		Integer iRet = (Integer) sqlMap.queryForObject("SearchIndex.selectCountChatList", searchIndex);
		return iRet.intValue();
	}
	
	
	public List selectChatList(SearchIndex searchIndex) throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectChatList", searchIndex);
		return ret;
	}
	
	public List selectChatContentsByChatId(SearchIndex searchIndex) throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectChatContentsByChatId", searchIndex);
		return ret;
	}
	
	
	public List selectDicUserByDomainId(String domainId) throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectDicUserByDomainId", domainId);
		return ret;
	}	


	public List selectDicSynonymByDomainId(String domainId) throws SQLException {
		
		List ret = sqlMap.queryForList("SearchIndex.selectDicSynonymByDomainId", domainId);
		return ret;
	}	
	
	
	
	/**
	 * Keyed by domain id like the dictionary queries; the result list comes back unchanged.
	 */
	public List selectTopKeywordListForIndexAutoKeywordByDomainId(String domainId) throws SQLException {
	
		List ret = sqlMap.queryForList("SearchIndex.selectTopKeywordListForIndexAutoKeywordByDomainId", domainId);
		return ret;
	}	
	
}
