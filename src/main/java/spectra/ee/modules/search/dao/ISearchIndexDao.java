/*
 * Reads the database records that feed the search index and updates environment values, with each
 * call reporting JDBC failures as SQLException. Knowledge-base, QnA and chat records each have a
 * count method and a list method taking the same SearchIndex criteria, plus per-record lookups of
 * contents, and for knowledge bases also tags, options and attachments. Domain-scoped calls return
 * accounts, domain ids, nodes, node-KB links, user dictionary words, synonyms and top keywords for
 * auto-keyword indexing.
 */
package spectra.ee.modules.search.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.search.model.SearchIndex;

public interface ISearchIndexDao {

	// env value
	public int updateEnvValueByPK(EnvValue envValue) throws SQLException;

	/**
	 * Lists are untyped, so callers cast each element.
	 */
	public List selectEnvValue() throws SQLException;

	// domain
	public List selectAccount() throws SQLException;

	public List selectDomainId() throws SQLException;

	public List selectNodeByDomainId(String domainId) throws SQLException;

	// kb
	public int selectCountKbList(SearchIndex searchIndex) throws SQLException;

	public List selectKbList(SearchIndex searchIndex) throws SQLException;

	public List selectKbTagListByKbId(SearchIndex searchIndex) throws SQLException;

	public List selectKbOptionListByKbId(SearchIndex searchIndex) throws SQLException;

	public List selectAttachListByKbId(SearchIndex searchIndex) throws SQLException;

	public List selectKbContentsByKbId(SearchIndex searchIndex) throws SQLException;

	// nodekblink
	public List selectNodeKbLinkList(String domainId) throws SQLException;

	// qna
	public int selectCountQnaList(SearchIndex searchIndex) throws SQLException;

	public List selectQnaList(SearchIndex searchIndex) throws SQLException;

	public List selectQnaContentsByQnaId(SearchIndex searchIndex) throws SQLException;

	// chat
	public int selectCountChatList(SearchIndex searchIndex) throws SQLException;

	public List selectChatList(SearchIndex searchIndex) throws SQLException;

	public List selectChatContentsByChatId(SearchIndex searchIndex) throws SQLException;

	// otm
	public List selectDicUserByDomainId(String domainId) throws SQLException;

	public List selectDicSynonymByDomainId(String domainId) throws SQLException;

	public List selectTopKeywordListForIndexAutoKeywordByDomainId(String domainId) throws SQLException;

}
