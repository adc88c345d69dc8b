/*
 * Answers knowledge-base, QnA and chat searches with plain SQL through Spring's iBatis
 * SqlMapClientTemplate, running statements in the DbLike namespace. Each search copies the
 * caller's form into a KbSearchForm, optionally runs a count statement to cap the total and
 * compute a page window, then runs the list statement and turns each row into a SearchKb or
 * SearchRawKb whose title has the question highlighted by highlightMatches and escapeHtml. Results
 * return in a Hashtable under KEYWORD_LIST, START_NO, LIST and TOTAL_COUNT. Only the two search
 * methods issue queries; the other operations return without effect or return a fixed value.
 */
package spectra.ee.modules.search.dao.db;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.Util;
import spectra.base.web.template.Navigator;
import spectra.ee.commons.kb.model.form.KbSearchForm;
import spectra.ee.commons.search.model.SearchKb;
import spectra.ee.commons.search.model.SearchRawKb;
import spectra.ee.commons.search.model.form.SearchForm;
import spectra.ee.commons.search.model.form.SearchKbForm;
import spectra.ee.commons.search.model.form.SearchRawKbForm;
import spectra.ee.modules.search.SearchException;
import spectra.ee.modules.search.dao.ISearchDbDao;

public class SearchDbDaoImpl extends SqlMapClientDaoSupport implements ISearchDbDao {
	/**
	 * Registered under the interface's name rather than this class's name.
	 */
	private static Logger logger = Logger.getLoggerInstance(ISearchDbDao.class.getName());

	public void insertKb(SearchKb kb) throws SearchException {
	}

	public void insertRawKb(SearchRawKb rawKb) throws SearchException {
	}

	public void updateKb(SearchKb kb) throws SearchException {
	}

	public void updateRawKb(SearchRawKb rawKb) throws SearchException {
	}

	public void updateDictionary(String srcVolume) throws SearchException {
	}

	public void delete(String srcVolume, String strTableName, String strKeyId) throws SearchException {
	}

	public void deleteKb(SearchKb kb) throws SearchException {
	}

	public void deleteRawKb(SearchRawKb rawKb) throws SearchException {
	}

	/**
	 * Counts and pages only when a result cap is set. When getSearchResultCount() is 0 or less, no
	 * count runs, start and end numbers stay unset on the form, TOTAL_COUNT is "0" and START_NO is
	 * "-1".
	 */
	public Hashtable searchKb(SearchKbForm searchKbForm) throws SearchException {
		Hashtable htRet = new Hashtable();

		try {
			int iStartNo = 0;
			int iEndNo = 0;
			int iTotalCount = 0;

			String strQuestion = searchKbForm.getQuestion();
			int iPageNo = searchKbForm.getPageNo();
			int iResultCount = searchKbForm.getSearchResultCount();
			int iPageRowCount = searchKbForm.getRowsPerPage();

			KbSearchForm kbSearchForm = new KbSearchForm();
			// setStartDate receives the current timestamp, while the caller's requested start date
			// goes to setsDate below; the two are separate fields.
			kbSearchForm.setStartDate(DateUtil.getCurrDateTimeStamp());
			kbSearchForm.setServiceType(searchKbForm.getServiceType());
			kbSearchForm.setNodeId(searchKbForm.getNodeIdPath());
			kbSearchForm.setSearchQnA(searchKbForm.getQuestion());
			// Concatenating with an empty string turns the where-QnA value into text whatever its
			// type.
			kbSearchForm.setWhereQnA(searchKbForm.getWhereQnA() + "");
			kbSearchForm.setDomainId(searchKbForm.getDomainId());
			kbSearchForm.setSearchId(searchKbForm.getSearchId());
			kbSearchForm.setMyFaqCheck(searchKbForm.getMyFaqCheck());
			kbSearchForm.setDateType(searchKbForm.getDateType());
			kbSearchForm.setsDate(searchKbForm.getStartDate());
			kbSearchForm.setEndDate(searchKbForm.getEndDate());

			// Login id and role are passed only in this method; searchRawKb sets neither these nor
			// searchId, myFaqCheck or the dates.
			kbSearchForm.setLoginId(searchKbForm.getLoginId());
			kbSearchForm.setLoginRoleId(searchKbForm.getLoginRoleId());

			// 검색건수 세팅
			if (iResultCount > 0) {
				// The count statement takes the same parameter object as the list query, so both
				// see the same filters.
				Integer intRet = (Integer) getSqlMapClientTemplate().queryForObject("DbLike.selectSearchKbListCount",
						kbSearchForm);
				iTotalCount = (intRet != null) ? intRet.intValue() : 0;
				// Caps the total at the requested result count: a count of 250 with a cap of 100
				// reports 100, and Navigator works from 100.
				iTotalCount = (iTotalCount > iResultCount) ? iResultCount : iTotalCount;
				// Navigator derives the row window from total, rows per page and page number; the
				// window is stored on the form before the list query runs.
				Navigator navi = new Navigator(iTotalCount, iPageRowCount, iPageNo);
				iStartNo = navi.getStartNo();
				iEndNo = navi.getEndNo();
				// 시작, 종료 번호 셋팅
				kbSearchForm.setStartNo(iStartNo);
				kbSearchForm.setEndNo(iEndNo);
			}
			// Runs even when no cap was set, in which case the form carries no start or end
			// number.
			List list = getSqlMapClientTemplate().queryForList("DbLike.selectSearchKbList", kbSearchForm);

			CaseInsensitiveMap retMap = null;
			SearchKb searchKb = null;
			List retList = new ArrayList();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// The cast requires each row to be a CaseInsensitiveMap, which lets upper-case
					// keys such as TITLE find columns whatever their case; any other row type
					// raises ClassCastException, wrapped below.
					retMap = (CaseInsensitiveMap) list.get(i);
					String strTitle = (String) retMap.get("TITLE");
					// Pattern.quote makes characters such as + or ( in the question match
					// literally, and the outer group is what highlightMatches wraps. A null
					// question becomes the text "null" through String.valueOf. The two flags are
					// distinct bits, so adding them equals or-ing them.
					Pattern p = Pattern.compile("(" + Pattern.quote(String.valueOf(strQuestion)) + ")",
							Pattern.DOTALL + Pattern.CASE_INSENSITIVE);
					// Pattern.matcher throws NullPointerException for a row with no TITLE, which
					// ends the whole search through the catch below.
					Matcher m = p.matcher(strTitle);
					strTitle = highlightMatches(m, strTitle);
					String strNodeIdPath = (String) retMap.get("NODE_ID_PATH");
					searchKb = new SearchKb();
					searchKb.setKbId((String) retMap.get("KB_ID"));
					searchKb.setServiceType((String) retMap.get("SERVICE_TYPE"));
					searchKb.setNodeId((String) retMap.get("NODE_ID"));
					searchKb.setTitle(strTitle);
					searchKb.setNodeIdPath(strNodeIdPath);
					searchKb.setNodePath((String) retMap.get("NODE_NAME"));
					// The value is turned into text first so any numeric column type works; a
					// missing column becomes "null", and str2i is given 0 as its fallback.
					searchKb.setAttachCount(Util.str2i(String.valueOf(retMap.get("ATTACH_COUNT")), 0));
					searchKb.setCreatedBy((String) retMap.get("CREATED_BY"));
					searchKb.setCreatedName((String) retMap.get("CREATED_NAME"));
					searchKb.setCreatedDate((String) retMap.get("CREATED_DATE"));
					searchKb.setUpdatedBy((String) retMap.get("UPDATED_BY"));
					searchKb.setUpdatedName((String) retMap.get("UPDATED_NAME"));
					searchKb.setUpdatedDate((String) retMap.get("UPDATED_DATE"));
					searchKb.setHitCount(Util.str2i(String.valueOf(retMap.get("HIT_COUNT")), 0));
					searchKb.setCode((String) retMap.get("CODE"));

					// Since i always equals the list's current size here, this appends.
					retList.add(i, searchKb);
				}
			}
			// The keyword list holds the raw question, not the highlighted title.
			String[] arrStrKeyword = new String[] { kbSearchForm.getSearchQnA() };
			htRet.put("KEYWORD_LIST", arrStrKeyword);
			// START_NO is one less than Navigator's start number, so a start of 11 gives "10"; all
			// numbers are stored as strings.
			htRet.put("START_NO", (iStartNo - 1) + "");
			htRet.put("LIST", retList);
			htRet.put("TOTAL_COUNT", iTotalCount + "");
		} catch (Exception e) {
			// Every failure, including bad casts and null titles, is rethrown as SearchException
			// with the original as cause.
			throw new SearchException("SearchDbDaoImpl.searchKb error !!", e);
		}
		return htRet;
	}

	/**
	 * Chooses the QnA or chat statements by service type; each branch follows the same count, page
	 * and mapping steps as searchKb. A type other than SVQNA or SVCHT runs no query and returns an
	 * empty table with none of the four keys.
	 */
	public Hashtable searchRawKb(SearchRawKbForm searchRawKbForm) throws SearchException {
		Hashtable htRet = new Hashtable();

		try {
			int iStartNo = 0;
			int iEndNo = 0;
			int iTotalCount = 0;

			String strQuestion = searchRawKbForm.getQuestion();
			int iPageNo = searchRawKbForm.getPageNo();
			int iResultCount = searchRawKbForm.getSearchResultCount();
			int iPageRowCount = searchRawKbForm.getRowsPerPage();

			KbSearchForm kbSearchForm = new KbSearchForm();
			kbSearchForm.setStartDate(DateUtil.getCurrDateTimeStamp());
			kbSearchForm.setServiceType(searchRawKbForm.getServiceType());
			kbSearchForm.setNodeId(searchRawKbForm.getNodeIdPath());
			kbSearchForm.setSearchQnA(searchRawKbForm.getQuestion());
			// Raw searches take their where-QnA value from getSearchRange rather than from a
			// where-QnA field.
			kbSearchForm.setWhereQnA(searchRawKbForm.getSearchRange() + "");
			kbSearchForm.setDomainId(searchRawKbForm.getDomainId());
			if ("SVQNA".equals(searchRawKbForm.getServiceType())) {
				// 검색건수 세팅
				if (iResultCount > 0) {
					Integer intRet = (Integer) getSqlMapClientTemplate().queryForObject("DbLike.selectSearchQnaListCount",
							kbSearchForm);
					iTotalCount = (intRet != null) ? intRet.intValue() : 0;
					iTotalCount = (iTotalCount > iResultCount) ? iResultCount : iTotalCount;
					Navigator navi = new Navigator(iTotalCount, iPageRowCount, iPageNo);
					iStartNo = navi.getStartNo();
					iEndNo = navi.getEndNo();
					// 시작, 종료 번호 셋팅
					kbSearchForm.setStartNo(iStartNo);
					kbSearchForm.setEndNo(iEndNo);
				}
				List list = getSqlMapClientTemplate().queryForList("DbLike.selectSearchQnaList", kbSearchForm);

				CaseInsensitiveMap retMap = null;
				SearchRawKb searchKb = null;
				List retList = new ArrayList();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						retMap = (CaseInsensitiveMap) list.get(i);
						String strTitle = (String) retMap.get("TITLE");
						Pattern p = Pattern.compile("(" + Pattern.quote(String.valueOf(strQuestion)) + ")",
								Pattern.DOTALL + Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(strTitle);
						strTitle = highlightMatches(m, strTitle);
						String strNodeIdPath = (String) retMap.get("NODE_ID_PATH");
						searchKb = new SearchRawKb();
						// The row's KB_ID column supplies the raw id, and the highlighted title
						// becomes the question title; raw rows carry no CODE.
						searchKb.setRawId((String) retMap.get("KB_ID"));
						searchKb.setServiceType((String) retMap.get("SERVICE_TYPE"));
						searchKb.setNodeId((String) retMap.get("NODE_ID"));
						searchKb.setQuestionTitle(strTitle);
						searchKb.setNodeIdPath(strNodeIdPath);
						searchKb.setNodePath((String) retMap.get("NODE_NAME"));
						searchKb.setAttachCount(Util.str2i(String.valueOf(retMap.get("ATTACH_COUNT")), 0));
						searchKb.setCreatedBy((String) retMap.get("CREATED_BY"));
						searchKb.setCreatedName((String) retMap.get("CREATED_NAME"));
						searchKb.setCreatedDate((String) retMap.get("CREATED_DATE"));
						searchKb.setUpdatedBy((String) retMap.get("UPDATED_BY"));
						searchKb.setUpdatedName((String) retMap.get("UPDATED_NAME"));
						searchKb.setUpdatedDate((String) retMap.get("UPDATED_DATE"));
						searchKb.setHitCount(Util.str2i(String.valueOf(retMap.get("HIT_COUNT")), 0));

						retList.add(i, searchKb);
					}
				}
				String[] arrStrKeyword = new String[] { kbSearchForm.getSearchQnA() };
				htRet.put("KEYWORD_LIST", arrStrKeyword);
				htRet.put("START_NO", (iStartNo - 1) + "");
				htRet.put("LIST", retList);
				htRet.put("TOTAL_COUNT", iTotalCount + "");
			} else if ("SVCHT".equals(searchRawKbForm.getServiceType())) {
				// 검색건수 세팅
				if (iResultCount > 0) {
					Integer intRet = (Integer) getSqlMapClientTemplate().queryForObject("DbLike.selectSearchChatListCount",
							kbSearchForm);
					iTotalCount = (intRet != null) ? intRet.intValue() : 0;
					iTotalCount = (iTotalCount > iResultCount) ? iResultCount : iTotalCount;
					Navigator navi = new Navigator(iTotalCount, iPageRowCount, iPageNo);
					iStartNo = navi.getStartNo();
					iEndNo = navi.getEndNo();

					// 시작, 종료 번호 셋팅
					kbSearchForm.setStartNo(iStartNo);
					kbSearchForm.setEndNo(iEndNo);
				}
				List list = getSqlMapClientTemplate().queryForList("DbLike.selectSearchChatList", kbSearchForm);

				CaseInsensitiveMap retMap = null;
				SearchRawKb searchKb = null;
				List retList = new ArrayList();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						retMap = (CaseInsensitiveMap) list.get(i);
						String strTitle = (String) retMap.get("TITLE");
						Pattern p = Pattern.compile("(" + Pattern.quote(String.valueOf(strQuestion)) + ")",
								Pattern.DOTALL + Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(strTitle);
						if (m != null) {
							strTitle = highlightMatches(m, strTitle);
						} else {
							strTitle = "[상담요약]";
						}

						String strNodeIdPath = (String) retMap.get("NODE_ID_PATH");
						searchKb = new SearchRawKb();
						// Chat rows put the highlighted title in the answer title instead of the
						// question title.
						searchKb.setRawId((String) retMap.get("KB_ID"));
						searchKb.setServiceType((String) retMap.get("SERVICE_TYPE"));
						searchKb.setNodeId((String) retMap.get("NODE_ID"));
						searchKb.setAnswerTitle(strTitle);
						searchKb.setNodeIdPath(strNodeIdPath);
						searchKb.setNodePath((String) retMap.get("NODE_NAME"));
						searchKb.setAttachCount(Util.str2i(String.valueOf(retMap.get("ATTACH_COUNT")), 0));
						searchKb.setCreatedBy((String) retMap.get("CREATED_BY"));
						searchKb.setCreatedName((String) retMap.get("CREATED_NAME"));
						searchKb.setCreatedDate((String) retMap.get("CREATED_DATE"));
						searchKb.setUpdatedBy((String) retMap.get("UPDATED_BY"));
						searchKb.setUpdatedName((String) retMap.get("UPDATED_NAME"));
						searchKb.setUpdatedDate((String) retMap.get("UPDATED_DATE"));
						searchKb.setHitCount(Util.str2i(String.valueOf(retMap.get("HIT_COUNT")), 0));

						retList.add(i, searchKb);
					}
				}
				String[] arrStrKeyword = new String[] { kbSearchForm.getSearchQnA() };
				htRet.put("KEYWORD_LIST", arrStrKeyword);
				htRet.put("START_NO", (iStartNo - 1) + "");
				htRet.put("LIST", retList);
				htRet.put("TOTAL_COUNT", iTotalCount + "");
			}
		} catch (Exception e) {
			throw new SearchException("SearchDbDaoImpl.searchRawKb error !!", e);
		}
		return htRet;
	}

	/**
	 * Builds HTML from a fresh matcher, wrapping each match in a red font tag. Matching runs on
	 * the raw text and each piece is escaped afterwards, so a question containing & or < still
	 * matches and only the inserted tags are markup. For example, title a<b with question b gives
	 * a&lt;<font color=#FF0000>b</font>.
	 */
	private static String highlightMatches(Matcher m, String strText) {
		StringBuffer sb = new StringBuffer();
		int iLast = 0;
		// An empty question matches the empty string at every position, so an empty font tag lands
		// before each character and after the last.
		while (m.find()) {
			sb.append(escapeHtml(strText.substring(iLast, m.start())));
			sb.append("<font color=#FF0000>").append(escapeHtml(m.group(1))).append("</font>");
			iLast = m.end();
		}
		// Appends the text after the last match, or the whole escaped text when nothing matched.
		sb.append(escapeHtml(strText.substring(iLast)));
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities and copies every other character, so
	 * Tom's <b> becomes Tom&#39;s &lt;b&gt;. A null argument throws NullPointerException.
	 */
	private static String escapeHtml(String strText) {
		StringBuffer sb = new StringBuffer(strText.length());
		for (int i = 0; i < strText.length(); i++) {
			char c = strText.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns null for every input.
	 */
	protected String[] searchKeyword(String strQuestion, String volume) {
		String[] aRet = null;
		return aRet;
	}

	/**
	 * The only synchronized method in the class; it locks this instance and then returns without
	 * effect.
	 */
	public synchronized void createDomain(String srcVolume, int domainLocale) throws SearchException {
	}

	public void dropDomain(String srcVolume) throws SearchException {
	}

	public void initDomain(String srcVolume, String strDomainId) throws SearchException {
	}

	public void copyDomain(String srcVolume, String strNewEndUserId) throws SearchException {
	}

	/**
	 * This method and initSysRc below both return true unconditionally.
	 */
	protected boolean reload() throws SearchException {
		boolean bRet = true;

		return bRet;
	}

	protected boolean initSysRc(String srcVolume, int domainLocale) {
		boolean bRet = true;

		return bRet;
	}

	/**
	 * Returns null, so callers must check before using the array.
	 */
	public String[] getIndexedKeyword(String srcVolume, byte ucDelim) throws SearchException {
		String[] arrSplitString = null;

		return arrSplitString;
	}

	/**
	 * Returns an empty table; unlike the search methods it sets no KEYWORD_LIST, LIST or count
	 * keys.
	 */
	public Hashtable searchAutoKeyword(SearchForm searchForm) throws SearchException {
		Hashtable htRet = new Hashtable();

		return htRet;
	}

	public static void main(String args[]) {
	}

	protected void testCompleteKeyword(String srcVolume) throws SearchException {
	}

	protected void testDelete(String srcVolume, String strTableName, String strKeyId) throws SearchException {
	}

	/**
	 * Takes the arguments of a full search call but executes nothing.
	 */
	protected void testSearch(String srcVolume, String strScn, String strQuestion, String strKeyword, String strParam,
			int iScoreUpDown, int iPageRowCount, int iPageNo) throws SearchException {
	}

	protected void testSearchKb() throws SearchException {
	}

	protected void testSearchQna() throws SearchException {
	}

}
