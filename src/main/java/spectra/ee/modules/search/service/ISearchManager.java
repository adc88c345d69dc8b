package spectra.ee.modules.search.service;

import java.sql.SQLException;

import spectra.ee.modules.search.SearchException;

/**
 * 검색 색인 서비스 인터페이스 (the indexing calls that the jobs make).
 */
public interface ISearchManager {

	/**
	 * Full rebuild of the search index of every domain.
	 */
	public void indexAll() throws SearchException, SQLException;

	/**
	 * Rebuilds the auto-complete keywords of every domain.
	 */
	public void indexAllAutoKeyword() throws SearchException, SQLException;

	/**
	 * Indexes the KB of one domain changed today.
	 */
	public void indexKbByTerm(String domainId) throws SearchException, SQLException;

	/**
	 * Indexes the KB of every domain changed between the dates (null: since yesterday, or all after a
	 * dictionary change).
	 */
	public void indexKbByTerm(String startDate, String endDate) throws SearchException, SQLException;

	/**
	 * Indexes the QnA and chat items of every domain changed between the dates (null: since yesterday,
	 * or the indexing periods after a dictionary change).
	 */
	public void indexRawKbByTerm(String startDate, String endDate) throws SearchException, SQLException;

	/**
	 * Indexes the QnA and chat items (raw KB) of one domain changed today.
	 */
	public void indexRawKbByTerm(String domainId) throws SearchException, SQLException;

	/**
	 * Writes the user and synonym dictionaries of one domain and reloads them.
	 */
	public void updateDictionary(String domainId) throws SearchException;
}
