/*
 * Defines the database-backed search contract: writing, updating and deleting knowledge-base and
 * raw entries, searching them, managing domains and dictionaries by volume, and auto-keyword
 * lookup. SearchDbDaoImpl implements it, and there only searchKb and searchRawKb run queries,
 * returning a Hashtable with KEYWORD_LIST, START_NO, LIST and TOTAL_COUNT entries. Every method
 * reports failure as SearchException.
 */
package spectra.ee.modules.search.dao;

import java.util.Hashtable;

import spectra.ee.commons.search.model.SearchKb;
import spectra.ee.commons.search.model.SearchRawKb;
import spectra.ee.commons.search.model.form.SearchForm;
import spectra.ee.commons.search.model.form.SearchKbForm;
import spectra.ee.commons.search.model.form.SearchRawKbForm;
import spectra.ee.modules.search.SearchException;

public interface ISearchDbDao {

	public void insertKb(SearchKb kb) throws SearchException;

	public void insertRawKb(SearchRawKb rawKb) throws SearchException;

	public void updateKb(SearchKb kb) throws SearchException;

	public void updateRawKb(SearchRawKb rawKb) throws SearchException;

	public void delete(String srcVolume, String strTableName, String strKeyId) throws SearchException;

	public void deleteKb(SearchKb kb) throws SearchException;

	public void deleteRawKb(SearchRawKb rawKb) throws SearchException;

	/**
	 * SearchDbDaoImpl caps the total at the form's result count and pages with Navigator before
	 * listing rows.
	 */
	public Hashtable searchKb(SearchKbForm searchKbForm) throws SearchException;

	public Hashtable searchRawKb(SearchRawKbForm searchRawKbForm) throws SearchException;

	// domain
	public void createDomain(String srcVolume, int domainLocale) throws SearchException;

	public void dropDomain(String srcVolume) throws SearchException;

	public void initDomain(String srcVolume, String strDomainId) throws SearchException;

	public void copyDomain(String srcVolume, String strNewEndUserId) throws SearchException;

	public void updateDictionary(String srcVolume) throws SearchException;

	public String[] getIndexedKeyword(String srcVolume, byte ucDelim) throws SearchException;

	/**
	 * SearchDbDaoImpl returns an empty Hashtable here.
	 */
	public Hashtable searchAutoKeyword(SearchForm searchForm) throws SearchException;

}
