/*
 * Builds and refreshes a search engine's indexes, per domain, from database records:
 * knowledge-base (KB) articles, QnA threads, chats, dictionaries and an auto-keyword list.
 * Settings come from a cached map of per-domain environment values, loaded through the index DAO
 * and reloaded by getInstance once the cache period has passed. A full run (indexAll) rebuilds the
 * dictionaries, builds KB documents in a "vtmp" work volume, copies that volume onto the domain's
 * live volume and then writes recent QnA/chat items. The by-term methods page through records with
 * Navigator, fill each document from lookup maps, and either stage it for vtmp or delete and
 * re-insert it in the live volume.
 */
package spectra.ee.modules.search.service;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.ArrayUtils;

import spectra.base.BaseConfig;
import spectra.base.BasePublic;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.FileUtil;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.base.web.template.Navigator;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.kb.model.KbOption;
import spectra.ee.commons.km.model.form.DictionaryForm;
import spectra.ee.commons.search.model.SearchIndex;
import spectra.ee.commons.search.model.SearchKb;
import spectra.ee.commons.search.model.SearchRawKb;
import spectra.ee.modules.search.SearchConfig;
import spectra.ee.modules.search.SearchException;
import spectra.ee.modules.search.SearchPublic;
import spectra.ee.modules.search.dao.ISearchDao;
import spectra.ee.modules.search.dao.ISearchIndexDao;
import spectra.ee.modules.search.dao.ibatis.SearchIndexDaoImpl;
import spectra.ee.modules.search.dao.konan.KonanUtil;
import spectra.ee.modules.search.dao.konan.SearchDaoImpl;
import spectra.ee.modules.search.util.SearchUtil;

/**
 * 검색과 관련된 서비스 구현 클래스
 */
public class SearchManagerImpl implements ISearchManager {
    /**
     * Shared logger. Most per-item failures below are logged here and the batch moves on instead
     * of stopping.
     */
    private static Logger logger = Logger.getLoggerInstance(SearchManagerImpl.class.getName());	
    /**
     * Lazily created single instance returned by getInstance; main and the batch entry points all
     * go through it.
     */
    private static SearchManagerImpl thisInstance = null;

	/**
	 * Writes to and reads from the search engine volumes (init, copy, insert, delete, dictionary
	 * update, indexed keywords).
	 */
	private ISearchDao searchDao;
	/**
	 * Reads source records and environment values from the database and writes the
	 * dictionary-updated flag back.
	 */
	private ISearchIndexDao searchIndexDao;
	/**
	 * Environment cache keyed by (target id, env id); getEnvString looks it up with the domain id
	 * as the target, so a missing setting comes back as null.
	 */
	private MultiKeyMap mkEnvMap = null;
	/**
	 * Time in milliseconds of the last reload attempt; 0 means the cache has never been loaded.
	 */
	private long envReloadTime = 0L;

	/**
	 * default constructor<br>
	 * create the search DAOs and the environment value map.
	 */
	private SearchManagerImpl() {
		searchDao = new SearchDaoImpl();
		searchIndexDao = new SearchIndexDaoImpl();
		mkEnvMap = new MultiKeyMap();
	}

	/**
	 * Rebuilds the environment cache from scratch. The map is cleared before the query, so if the
	 * query throws or returns null the cache stays empty and every getEnvString call returns null
	 * until the next reload, which makes the indexing methods skip domains as "volume is null".
	 */
	public void reloadEnvValue() {
		try {
			mkEnvMap.clear();
			List list = searchIndexDao.selectEnvValue();
			if (list == null)
				return;

			EnvValue envValue = null;
			for (int i = 0; i < list.size(); ++i) {
				envValue = (EnvValue)list.get(i);
				mkEnvMap.put(envValue.getTargetId(), envValue.getEnvId(), envValue.getEnvValue());
			}
			logger.info(LP.NOTE, "Successfully loaded enviroment values!!");
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, "Env not initialized !!", e);
		}
	}

	/**
	 * Reloads on the first call and then once the period has passed; for example, a load at time T
	 * is reused by calls up to T + 28,799,999 ms. The reload time is set even when reloadEnvValue
	 * logged a failure, so a failed load is not retried until the next period.
	 */
	protected void checkReloadEnvValue() {
		// reload environment values every 8 hours
		final long CACHE_PERIOD = 28800000L;
		long currentTime = System.currentTimeMillis();
		if (envReloadTime == 0 || currentTime - envReloadTime >= CACHE_PERIOD) {
			reloadEnvValue();
			envReloadTime = currentTime;
		}
	}

	/**
	 * SearchManager 인스턴스를 반환한다.
	 * @return SearchManagerImpl
	 */
	public static SearchManagerImpl getInstance() {
		// Every call, not only the first, checks whether the environment cache is due for a
		// reload.
		if (thisInstance == null)
			thisInstance = new SearchManagerImpl();
		thisInstance.checkReloadEnvValue();
		return thisInstance;
	}

	/**
	 * Returns the cached value or null; with an empty or stale cache this can disagree with the
	 * database, for example right after updateEnvDicUpdatedFlag.
	 */
	public String getEnvString(String domainId, String envId) {
		return (String)mkEnvMap.get(domainId, envId);
	}

	/**
	 * Runs the full index for each domain in turn; an exception in one domain is logged and the
	 * next domain still runs.
	 */
	public void indexAll() throws SearchException, SQLException {
		List listDomain = searchIndexDao.selectDomainId();
		for (int i = 0; i < listDomain.size(); ++i) {
			try {
System.out.println((String)listDomain.get(i));
				indexAll((String)listDomain.get(i));
			} catch (Exception e) {
				logger.error(LP.EXCEPTION, e);
			}
		}
	}

	/**
	 * Full rebuild of one domain. With no dictionary change, the live volume is copied into vtmp
	 * and vtmp's kb part is re-initialised before the KBs are rewritten. With a changed
	 * dictionary, vtmp starts from initDomain only and QnA/chat items are staged in it as well.
	 * Either way vtmp is then copied onto the live volume.
	 */
	public void indexAll(String domainId) throws SearchException, SQLException {
		// Without a configured volume there is no target for any step, so the domain is skipped
		// with a warning rather than an exception.
		String strVolume = getEnvString(domainId, "COM_SEARCH_VOLUME");
		if (strVolume == null) {
			logger.warn(LP.NOTE, "[" + domainId + "] domain volume is null !!");
			return;
		}

		// Indexing Dictionary
		updateDictionaryByVolume(domainId, strVolume);

		// table maintenance for indexing
		searchDao.initDomain("vtmp", null);

		// Indexing KB
		boolean isUpdatedDic = "Y".equals(getEnvString(domainId, "COM_DIC_UPDATED_FLAG"));
		// The flag is read from the cache, so it reflects the last reload, not necessarily the
		// current database row.
		if (!isUpdatedDic) {
			logger.info(LP.NOTE, "Dictionary is not changed !!");
			searchDao.copyDomain(strVolume, "vtmp");
			searchDao.initDomain("vtmp", "kb");
		}
		// Null dates and copy mode: every KB counted by the DAO for this domain goes into vtmp
		// with the live volume as its target.
		indexKbByTerm(domainId, null, null, strVolume, true);

		String strCurrDate = DateUtil.getCurrDate("yyyyMMdd");
		// Indexing RawKb
		String startDate = null;
		String endDate = null;
		try {
			// With an unchanged dictionary the raw item window is yesterday 000000 through today
			// 235959. With a changed dictionary both dates stay null here; setRawKbPeriod replaces
			// them inside indexRawKbByTerm.
			if (!isUpdatedDic) {
				startDate = DateUtil.calDays(strCurrDate, -1) + "000000";
				endDate = DateUtil.calDays(strCurrDate, 0) + "235959";
			}
		} catch (Exception e) {
			throw new SearchException("isUpdatedDic, startDate, endDate not initialized !!", e);
		}
		if (isUpdatedDic) {
			// Stages QnA/chat documents in vtmp before the copy, then marks the dictionary as
			// applied so the next run takes the incremental path.
			indexRawKbByTerm(domainId, startDate, endDate, strVolume, true, isUpdatedDic);

			// Update flag Dictionary Updated 'Y' to 'N'
			updateEnvDicUpdatedFlag(domainId);
		}

		// table maintenance for indexing
		searchDao.copyDomain("vtmp", strVolume);

		// the live raw items go in after the copy, which would replace them
		if (!isUpdatedDic)
			indexRawKbByTerm(domainId, startDate, endDate, strVolume, false, isUpdatedDic);
	}

	/**
	 * Batch KB indexing over all domains. When either date is null, the per-domain dictionary flag
	 * decides: if it is "Y" the dictionary files are rebuilt and the domain is indexed with null
	 * dates; otherwise the window becomes yesterday 000000 to today 235959. These values are
	 * written back into the startDate and endDate parameters, so they carry over to the following
	 * domains.
	 */
	public void indexKbByTerm(String startDate, String endDate) throws SearchException, SQLException {
		String strDomainId = null;
		String strCurrDate = DateUtil.getCurrDate("yyyyMMdd");
		boolean isUpdatedDic = false;

		List listDomain = searchIndexDao.selectDomainId();
		for (int i = 0; i < listDomain.size(); ++i) {
			try {
				strDomainId = (String)listDomain.get(i);
				if (startDate == null || endDate == null) {
					isUpdatedDic = "Y".equals(getEnvString(strDomainId, "COM_DIC_UPDATED_FLAG"));
					if (isUpdatedDic) {
						String strVolume = getEnvString(strDomainId, "COM_SEARCH_VOLUME");
						if (strVolume == null) {
							logger.warn(LP.NOTE, "[" + strDomainId + "] domain volume is null !!");
							continue;
						}
						updateDictionaryByVolume(strDomainId, strVolume);
					} else {
						startDate = DateUtil.calDays(strCurrDate, -1) + "000000";
						endDate = DateUtil.calDays(strCurrDate, 0) + "235959";
					}
				}

				// Indexes straight into the live volume (no copy), deleting each KB's old document
				// before inserting it.
				indexKbByTerm(strDomainId, startDate, endDate);
			} catch (Exception e) {
				logger.error(LP.EXCEPTION, e);
			}
		}
	}

	/**
	 * Indexes KBs of today only, from 000000 to 235959 of the current date.
	 */
	public void indexKbByTerm(String domainId) throws SearchException, SQLException {
		String strCurrDate = DateUtil.getCurrDate("yyyyMMdd");
		indexKbByTerm(domainId, strCurrDate + "000000", strCurrDate + "235959");
	}

	/**
	 * Live-volume form: no volume override, so the volume comes from the domain's
	 * COM_SEARCH_VOLUME setting.
	 */
	public void indexKbByTerm(String domainId, String startDate, String endDate) throws SearchException, SQLException {
		indexKbByTerm(domainId, startDate, endDate, null, false);
	}

	/**
	 * 기간별 KB 데이터 색인 실행<br>
	 * - 기간동안 수정된 KB 색인<br>
	 * - 태그<br>
	 * - 본문<br>
	 * - 노드경로<br>
	 * - KB옵션
	 * - 첨부파일
	 * @param domainId
	 * @param startDate
	 * @param endDate
	 * @param isCopyVolume
	 * @throws SearchException
	 * @throws SQLException
	 */
	@SuppressWarnings("unchecked")
	protected void indexKbByTerm(String domainId, String startDate, String endDate, String strParamVolume, boolean isCopyVolume) throws SearchException, SQLException {
		// An explicit volume wins; otherwise the domain setting is used. If both are null the
		// method returns without indexing.
		String strVolume = StringUtil.defaultString(strParamVolume, getEnvString(domainId, "COM_SEARCH_VOLUME"));
		if (strVolume == null) {
			logger.warn(LP.NOTE, "[" + domainId + "] domain volume is null !!");
			return;
		}

		// Lookup maps built once per call: node path by (node id, "ID") or (node id, "NAME"),
		// account id to display name, and KB-to-extra-node links keyed by KB id concatenated with
		// service type.
		MultiKeyMap mkNodeMap = SearchUtil.listNode2NodePath(searchIndexDao.selectNodeByDomainId(domainId));
		HashMap hmAccount = SearchUtil.listAccount(searchIndexDao.selectAccount());
		MultiValueMap mvKbNodeMap = SearchUtil.listNodeKb2NodeList(searchIndexDao.selectNodeKbLinkList(domainId));
		HashMap hmTags = null;
		MultiKeyMap mkMapContents = null;
		MultiKeyMap mkMapKbOption = null;
		HashMap hmAttach = null;

		// set attach directory for search
		String attachDir = null;
		// Attachment text is only indexed when file search is enabled; the directory falls back to
		// the data home's attach folder when the domain has none set.
		if (SearchConfig.isSearchFileUseFlag()) {
			attachDir = StringUtil.defaultString(getEnvString(domainId, "COM_ATTACH_DIR")
													, BaseConfig.getDirDatafileHome() + "/attach");
		}

		// 기간별 KB 대상에 대한 총 건수 조회
		SearchIndex searchIndex = new SearchIndex();
		searchIndex.setDomainId(domainId);
		searchIndex.setStartDate(startDate);
		searchIndex.setEndDate(endDate);
		String strCurrDate = DateUtil.getCurrDate("yyyyMMdd");
		// Both valid-date bounds are set from today, with 235959 for the from value and 000000 for
		// the to value, and go to the count and list queries with the period.
		searchIndex.setFromValidDate(strCurrDate+"235959");
		searchIndex.setToValidDate(strCurrDate+"000000");
		int iTotalCount = searchIndexDao.selectCountKbList(searchIndex);
		logger.info(LP.NOTE, "Kb total count=" + iTotalCount);

		// Navigator is built first only to learn how many pages of INDEX_LIMIT_COUNT rows the
		// total splits into; each page then gets its own Navigator for the start and end row
		// numbers.
		Navigator navi = new Navigator(iTotalCount, SearchPublic.INDEX_LIMIT_COUNT, 1);
		int units = navi.getTotalUnits();
		List listKb = null;
		SearchKb searchKb = null;
		Iterator iterNodeKbRel = null;
		String strNodeId = null;

		// Limit : paging
		for (int i=1; i<=units; ++i) {
			navi = new Navigator(iTotalCount, SearchPublic.INDEX_LIMIT_COUNT, i);
			searchIndex.setStartNo(navi.getStartNo());
			searchIndex.setEndNo(navi.getEndNo());
			logger.info(LP.NOTE, "Kb startNo=" + searchIndex.getStartNo() + ",endNo=" + searchIndex.getEndNo());

			// KB 목록 조회
			listKb = searchIndexDao.selectKbList(searchIndex);

			// KB ID LIST 설정
			searchIndex.setIdList(SearchUtil.listKb2IdList(listKb));

			// 태그, 본문, 옵션, 첨부 목록 조회
			hmTags = SearchUtil.listTag2TagPath(searchIndexDao.selectKbTagListByKbId(searchIndex));
			mkMapContents = SearchUtil.listContents2Sum(searchIndexDao.selectKbContentsByKbId(searchIndex));
			// Option and attachment maps are only built when their features are enabled; otherwise
			// they stay null, which the per-KB checks below use to skip those fields.
			if (SearchConfig.isSearchOptionUseFlag())
				mkMapKbOption = SearchUtil.listKbOption2Map(searchIndexDao.selectKbOptionListByKbId(searchIndex));
			if (SearchConfig.isSearchFileUseFlag())
				hmAttach = SearchUtil.listAttach2MapList(searchIndexDao.selectAttachListByKbId(searchIndex), attachDir);

			logger.info(LP.NOTE, i + " Kb unit count=" + listKb.size());

			// KB 각각의 Search 인덱스 문서 추가
			for (int j=0; j<listKb.size(); ++j) {
				searchKb = (SearchKb)listKb.get(j);

				searchKb.setTagList((String)hmTags.get(searchKb.getKbId()));
				// Contents are looked up under sequence "0" for each KB.
				searchKb.setContents((String)mkMapContents.get(searchKb.getKbId(), "0"));
				searchKb.setNodeIdPath((String)mkNodeMap.get(searchKb.getNodeId(), "ID"));

				// 노드 KB 연관 목록에 대한 노드 경로 정보 추가
				iterNodeKbRel = mvKbNodeMap.iterator(searchKb.getKbId() + searchKb.getServiceType());
				if (iterNodeKbRel != null) {

					while (iterNodeKbRel.hasNext()) {
						strNodeId = (String)iterNodeKbRel.next();
						searchKb.setNodeIdPath(searchKb.getNodeIdPath() + " ; "
											+ (String)mkNodeMap.get(strNodeId, "ID"));
					}
				}

				searchKb.setNodePath((String)mkNodeMap.get(searchKb.getNodeId(), "NAME"));
				// Creator and updater names fall back to the raw account ids when the account map
				// has no entry.
				searchKb.setCreatedName(StringUtil.defaultString((String)hmAccount.get(searchKb.getCreatedBy()), searchKb.getCreatedBy()));
				searchKb.setUpdatedName(StringUtil.defaultString((String)hmAccount.get(searchKb.getUpdatedBy()), searchKb.getUpdatedBy()));

				if (mkMapKbOption != null)
					SearchUtil.setKbOption(searchKb, (KbOption)mkMapKbOption.get(searchKb.getKbId(), searchKb.getServiceType()));

				if (hmAttach != null) {
					if (hmAttach.containsKey(searchKb.getKbId() + "_NAME"))
						searchKb.setAttachName((String)hmAttach.get(searchKb.getKbId() + "_NAME"));
					if (hmAttach.containsKey(searchKb.getKbId() + "_PATH"))
						searchKb.setAttachFile((String)hmAttach.get(searchKb.getKbId() + "_PATH"));
					logger.debug(LP.NOTE
							, "Attachfile KB_ID = " + searchKb.getKbId() + ", FileName = "
							+ searchKb.getAttachName() + ", FilePath = " + searchKb.getAttachFile());
				}

				// In copy mode the document is written to vtmp and tagged with the live volume as
				// its target; no delete is needed because vtmp was just re-initialised. In live
				// mode the old document is deleted first so the insert replaces it.
				if (isCopyVolume) {
					searchKb.setVolume("vtmp");
					searchKb.setTargetVolume(strVolume);
				} else {
					searchKb.setVolume(strVolume);
					try {
						// A failed delete is logged and the insert is still attempted.
						searchDao.deleteKb(searchKb);
					} catch (Exception e) {
						logger.error(LP.EXCEPTION, "kb_id=" + searchKb.getKbId() + ", "
									+ "volume=" + searchKb.getVolume(), e);
					}
				}

				logger.debug(LP.NOTE, "kb_id=" + searchKb.getKbId() + ", "
									+ "volume=" + searchKb.getVolume());
				try {
					// Insert failures are logged with the whole document so a single bad KB does
					// not stop the page or the run.
					searchDao.insertKb(searchKb);
				} catch (Exception e) {
					logger.error(LP.EXCEPTION, "kb_id=" + searchKb.getKbId() + ", "
										+ "volume=" + searchKb.getVolume() + "\r\n"
										+ searchKb.getString(), e);
				}
			}
		}
	}

	/**
	 * 기간별 RawKb 데이터 색인 실행<br>
	 * - 시작일과 종료일 사이의 수정된 데이터만 색인
	 * @param startDate
	 * @param endDate
	 * @throws SearchException
	 * @throws SQLException
	 */
	public void indexRawKbByTerm(String startDate, String endDate) throws SearchException, SQLException {
		// Batch QnA/chat indexing over all domains. With a null date, an unchanged dictionary
		// gives yesterday 000000 to today 235959; a changed one keeps the given start date and
		// passes the flag on, so setRawKbPeriod sets the window. The computed dates overwrite the
		// parameters and so carry over to later domains.
		String strDomainId = null;
		String strCurrDate = DateUtil.getCurrDate("yyyyMMdd");
		boolean isUpdatedDic = false;
		// Declared but not read in this method.
		int indexingPeriod = 0;

		List listDomain = searchIndexDao.selectDomainId();
		for (int i = 0; i < listDomain.size(); ++i) {
			try {
				strDomainId = (String)listDomain.get(i);
				if (startDate == null || endDate == null) {
					//check for changed dictionaries
					isUpdatedDic = "Y".equals(getEnvString(strDomainId, "COM_DIC_UPDATED_FLAG"));
					//indexing current data
					if (!isUpdatedDic)
						startDate = DateUtil.calDays(strCurrDate, -1) + "000000";
					endDate = DateUtil.calDays(strCurrDate, 0) + "235959";
				}

				// No volume override and live-volume mode: documents are deleted and re-inserted
				// in the domain's own volume.
				indexRawKbByTerm(strDomainId, startDate, endDate, null, false, isUpdatedDic);
			} catch (Exception e) {
				logger.error(LP.EXCEPTION, e);
			}
		}
	}

	/**
	 * Indexes today's QnA and chat items only.
	 */
	public void indexRawKbByTerm(String domainId) throws SearchException, SQLException {
		String strCurrDate = DateUtil.getCurrDate("yyyyMMdd");
		indexRawKbByTerm(domainId, strCurrDate + "000000", strCurrDate + "235959");
	}

	public void indexRawKbByTerm(String domainId, String startDate, String endDate) throws SearchException, SQLException {
		indexRawKbByTerm(domainId, startDate, endDate, null, false);
	}

	/**
	 * Forwards to the six-argument form with false for both copy mode and the dictionary flag.
	 */
	protected void indexRawKbByTerm(String domainId, String startDate, String endDate, String strParamVolume, boolean isCopyVolume) throws SearchException, SQLException {
		indexRawKbByTerm(domainId, startDate, endDate, strParamVolume, false, false);
	}

	/**
	 * 기간별 RawKb 데이터 색인 실행<br>
	 * - 기간동안 수정된 Qna, Chat 간략정보 색인<br>
	 * - 본문, 노드경로
	 * @param domainId
	 * @param startDate
	 * @param endDate
	 * @param isCopyVolume
	 * @throws SearchException
	 * @throws SQLException
	 */
	protected void indexRawKbByTerm(String domainId, String startDate, String endDate, String strParamVolume, boolean isCopyVolume, boolean isUpdatedDic) throws SearchException, SQLException {
		// The QnA and chat switches are read separately, and the method returns early only when
		// both are off.
		boolean isUseQnaIndexing = "Y".equals(getEnvString(domainId, "QNA_INDEXING_USE_FLAG"));
		boolean isUseChatIndexing = "Y".equals(getEnvString(domainId, "CHT_INDEXING_USE_FLAG"));
		String strVolume = null;
		MultiKeyMap mkNodeMap = null;
		HashMap hmAccount = null;

		if (!isUseQnaIndexing && !isUseChatIndexing) {
			logger.info(LP.NOTE, "Qna and Chat is not use indexing !!");
			return;
		}
		strVolume = StringUtil.defaultString(strParamVolume, getEnvString(domainId, "COM_SEARCH_VOLUME"));
		if (strVolume == null) {
			logger.warn(LP.NOTE, "[" + domainId + "] domain volume is null !!");
			return;
		}
		mkNodeMap = SearchUtil.listNode2NodePath(searchIndexDao.selectNodeByDomainId(domainId));
		hmAccount = SearchUtil.listAccount(searchIndexDao.selectAccount());

		// One SearchIndex is shared by the QnA and chat passes. When the dictionary changed, each
		// pass resets the period from its own setting before running, and each pass overwrites the
		// row range and id list.
		SearchIndex searchIndex = new SearchIndex();
		searchIndex.setDomainId(domainId);
		searchIndex.setStartDate(startDate);
		searchIndex.setEndDate(endDate);
		//Indexing Qna of date term between start date and end date
		if (isUseQnaIndexing) {
			//to check processing date for qna indexing and other data
			if (isUpdatedDic) {
				setRawKbPeriod(domainId, searchIndex, "QNA_INDEXING_PERIOD");
				logger.debug(LP.NOTE, "QNA_INDEXING_PERIOD > CheckResult startDate=" + searchIndex.getStartDate() + ", "
										+ "endDate=" + searchIndex.getEndDate());
			}
			indexQnaByTerm(mkNodeMap, hmAccount, searchIndex, strVolume, isCopyVolume);
		}
		//Indexing Chat of date term between start date and end date
		if (isUseChatIndexing) {
			//to check processing date for chat indexing and other data
			if (isUpdatedDic) {
				setRawKbPeriod(domainId, searchIndex, "CHT_INDEXING_PERIOD");
				logger.debug(LP.NOTE, "CHT_INDEXING_PERIOD > CheckResult startDate=" + searchIndex.getStartDate() + ", "
										+ "endDate=" + searchIndex.getEndDate());
			}
			indexChatByTerm(mkNodeMap, hmAccount, searchIndex, strVolume, isCopyVolume);
		}
	}

	/**
	 * 기간별 Qna 데이터 색인 실행<br>
	 * - 시작일과 종료일 사이의 수정된 데이터만 색인
	 * @param searchIndex
	 * @throws SearchException
	 * @throws SQLException
	 */
	protected void indexQnaByTerm(MultiKeyMap mkNodeMap, HashMap hmAccount, SearchIndex searchIndex, String strVolume, boolean isCopyVolume) throws SearchException, SQLException {
		// QnA rows come one per process step; rows with the same raw id are folded into one
		// document whose question is the step 0 row and whose answers are the later steps.
		MultiKeyMap mkMapContents = null;

		int iTotalCount = searchIndexDao.selectCountQnaList(searchIndex);
		logger.info(LP.NOTE, "Qna total count=" + iTotalCount);

		Navigator navi = new Navigator(iTotalCount, SearchPublic.INDEX_LIMIT_COUNT, 1);
		int units = navi.getTotalUnits();
		List listRawKb = null;
		SearchRawKb searchRawKb = null;
		SearchRawKb searchTempRawKb = null;
		SearchRawKb searchPrevRawKb = null;

		//to check zero sequence in qna process.
		boolean checkProcess = false;

		// Limit : paging
		for (int i=1; i<=units; ++i) {
			navi = new Navigator(iTotalCount, SearchPublic.INDEX_LIMIT_COUNT, i);
			searchIndex.setStartNo(navi.getStartNo());
			searchIndex.setEndNo(navi.getEndNo());
			logger.info(LP.NOTE, "Qna startNo=" + searchIndex.getStartNo() + ",endNo=" + searchIndex.getEndNo());

			// 새로운 Qna 목록 조회
			listRawKb = searchIndexDao.selectQnaList(searchIndex);
			
			// QNA LIST 설정
			searchIndex.setIdList(SearchUtil.listQna2IdList(listRawKb));

			// 본문 목록 조회
			mkMapContents = SearchUtil.listContents2Sum(searchIndexDao.selectQnaContentsByQnaId(searchIndex));

			// The id list can be null for an empty page, so the count is guarded.
			logger.info(LP.NOTE, i + " Qna unit count=" + (searchIndex.getIdList()==null?0:searchIndex.getIdList().length) +" QnaProcess size="+ listRawKb.size());

			// 각각의 Search 인덱스에 추가
			for (int j=0; j<listRawKb.size(); ++j) {
				searchTempRawKb = (SearchRawKb)listRawKb.get(j);
				// The first row of each page starts a new group (a page holds whole QnAs).
				if (j==0) {
					searchPrevRawKb = searchTempRawKb;
					searchRawKb = searchTempRawKb;
					checkProcess = false;
				}
				// A change of raw id closes the previous group. A group without a seq 0 row is
				// not written.
				if (!searchTempRawKb.getRawId().equals(searchPrevRawKb.getRawId())) {
					// A group whose step 0 row never appeared (or came after its answers were
					// skipped) is logged and dropped.
					if (!checkProcess) {
						logger.error(LP.NOTE, "There is no zero sequence for Qna Process.");
					} else {

					searchRawKb.setNodeIdPath((String)mkNodeMap.get(searchPrevRawKb.getNodeId(), "ID"));
					searchRawKb.setNodePath((String)mkNodeMap.get(searchPrevRawKb.getNodeId(), "NAME"));
					searchRawKb.setUpdatedName(StringUtil.defaultString((String)hmAccount.get(searchPrevRawKb.getUpdatedBy()), searchPrevRawKb.getUpdatedBy()));

					insertRawKbByTerm(searchRawKb, searchPrevRawKb, strVolume, isCopyVolume);
					}

					searchRawKb = searchTempRawKb;
					checkProcess = false;
				}

				// Step 0 starts the document: question fields come from this row, answer fields
				// are reset to empty strings so the joins below can test for "".
				if (searchTempRawKb.getProcessSeq() == 0) {
					searchRawKb = searchTempRawKb;
					searchRawKb.setQuestionTitle(searchRawKb.getTitle());
					searchRawKb.setQuestionContents((String)mkMapContents.get(searchRawKb.getRawId(), searchRawKb.getProcessSeq()+""));
					searchRawKb.setQuestionAttachCount(searchRawKb.getAttachCount());
					if (searchRawKb.getCreatedName() == null)
						searchRawKb.setCreatedName(StringUtil.defaultString((String)hmAccount.get(searchRawKb.getCreatedBy()), searchRawKb.getCreatedBy()));

					searchRawKb.setAnswerTitle("");
					searchRawKb.setAnswerContents("");
					searchRawKb.setAnswerAttachCount(0);
					checkProcess = true;
				} else {
					// Answer rows seen before step 0 are ignored. Titles are joined with CRLF;
					// each answer's contents are preceded by the separator built from its raw id
					// and step.
					if (checkProcess) {
						if (searchRawKb.getAnswerTitle().equals(""))
							searchRawKb.setAnswerTitle(searchTempRawKb.getTitle());
						else
							searchRawKb.setAnswerTitle(searchRawKb.getAnswerTitle()+"\r\n" + searchTempRawKb.getTitle());

						if (searchRawKb.getAnswerContents().equals(""))
							searchRawKb.setAnswerContents(SearchUtil.getContentsSeparator(searchTempRawKb.getRawId(), searchTempRawKb.getProcessSeq()) + (String)mkMapContents.get(searchTempRawKb.getRawId(), searchTempRawKb.getProcessSeq()+""));
						else
							searchRawKb.setAnswerContents(searchRawKb.getAnswerContents()+SearchUtil.getContentsSeparator(searchTempRawKb.getRawId(), searchTempRawKb.getProcessSeq()) + (String)mkMapContents.get(searchTempRawKb.getRawId(), searchTempRawKb.getProcessSeq()+""));
					}
				}
				searchPrevRawKb = searchTempRawKb;
			}

			// for insertRawKbByTerm during last data
			if (listRawKb.size()>0 && checkProcess) {
				searchRawKb.setNodeIdPath((String)mkNodeMap.get(searchPrevRawKb.getNodeId(), "ID"));
				searchRawKb.setNodePath((String)mkNodeMap.get(searchPrevRawKb.getNodeId(), "NAME"));
				searchRawKb.setUpdatedName(StringUtil.defaultString((String)hmAccount.get(searchPrevRawKb.getUpdatedBy()), searchPrevRawKb.getUpdatedBy()));
				insertRawKbByTerm(searchRawKb, searchPrevRawKb, strVolume, isCopyVolume);
			}
		}
	}

	/**
	 * Completes a grouped QnA document: the service type is fixed to SVQNA and node, updater,
	 * update date and answer attachment count are taken from the group's last row, then the
	 * document is staged in vtmp or replaced in the live volume.
	 */
	protected void insertRawKbByTerm(SearchRawKb firstRawKb, SearchRawKb lastRawKb, String strVolume, boolean isCopyVolume) throws SearchException {
		firstRawKb.setServiceType("SVQNA");
		firstRawKb.setNodeId(lastRawKb.getNodeId());
		firstRawKb.setUpdatedBy(lastRawKb.getUpdatedBy());
		firstRawKb.setUpdatedDate(lastRawKb.getUpdatedDate());
		firstRawKb.setAnswerAttachCount(lastRawKb.getAttachCount());

		if (isCopyVolume) {
			firstRawKb.setVolume("vtmp");
			firstRawKb.setTargetVolume(strVolume);
		} else {
			firstRawKb.setVolume(strVolume);
			try {
				// Delete failures are logged without the exception and the insert still runs.
				searchDao.deleteRawKb(firstRawKb);
			} catch (Exception e) {
				logger.error(LP.EXCEPTION, "deleteRawKb, qna_id=" + firstRawKb.getRawId() + ", "
									+ "volume=" + firstRawKb.getVolume());
			}
		}

		// println is only called with debug logging on, so it adds no output in normal runs.
		if (logger.isDebugEnabled())
			firstRawKb.println();
		logger.debug(LP.NOTE, "qna_id=" + firstRawKb.getRawId() + ", "
							+ "volume=" + firstRawKb.getVolume());
		try {
			searchDao.insertRawKb(firstRawKb);
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, "insertRawKb, qna_id=" + firstRawKb.getRawId() + ", "
								+ "volume=" + firstRawKb.getVolume() + "\r\n"
								+ firstRawKb.getString(), e);
		}
	}

	/**
	 * 기간별 Chat 데이터 색인 실행<br>
	 * - 시작일과 종료일 사이의 수정된 데이터만 색인
	 * @param searchIndex
	 * @throws SearchException
	 * @throws SQLException
	 */
	protected void indexChatByTerm(MultiKeyMap mkNodeMap, HashMap hmAccount, SearchIndex searchIndex, String strVolume, boolean isCopyVolume) throws SearchException, SQLException {
		// Each chat row becomes its own document with service type SVCHT; no grouping by raw id is
		// done, unlike QnA.
		MultiKeyMap mkMapContents = null;

		int iTotalCount = searchIndexDao.selectCountChatList(searchIndex);
		logger.info(LP.NOTE, "Chat total count=" + iTotalCount);

		Navigator navi = new Navigator(iTotalCount, SearchPublic.INDEX_LIMIT_COUNT, 1);
		int units = navi.getTotalUnits();
		List listRawKb = null;
		SearchRawKb searchRawKb = null;
		
		// Limit : paging
		for (int i=1; i<=units; ++i) {
			navi = new Navigator(iTotalCount, SearchPublic.INDEX_LIMIT_COUNT, i);
			searchIndex.setStartNo(navi.getStartNo());
			searchIndex.setEndNo(navi.getEndNo());
			logger.info(LP.NOTE, "Chat startNo=" + searchIndex.getStartNo() + ",endNo=" + searchIndex.getEndNo());

			// 새로운 Chat 목록 조회
			listRawKb = searchIndexDao.selectChatList(searchIndex);
			
			// Chat LIST 설정
			searchIndex.setIdList(SearchUtil.listChat2IdList(listRawKb));
			
			// 본문 목록 조회
			mkMapContents = SearchUtil.listContents2Sum(searchIndexDao.selectChatContentsByChatId(searchIndex));
			
			logger.info(LP.NOTE, i + " Chat Unit count=" + listRawKb.size());

			// 각각의 Search 인덱스에 추가
			for (int j=0; j<listRawKb.size(); ++j) {
				searchRawKb = (SearchRawKb)listRawKb.get(j);
				
				searchRawKb.setServiceType("SVCHT");
				searchRawKb.setNodeIdPath((String)mkNodeMap.get(searchRawKb.getNodeId(), "ID"));
				searchRawKb.setNodePath((String)mkNodeMap.get(searchRawKb.getNodeId(), "NAME"));
				
				if (searchRawKb.getCreatedName() == null)
					searchRawKb.setCreatedName(StringUtil.defaultString((String)hmAccount.get(searchRawKb.getCreatedBy()), searchRawKb.getCreatedBy()));
				searchRawKb.setUpdatedName(StringUtil.defaultString((String)hmAccount.get(searchRawKb.getUpdatedBy()), searchRawKb.getUpdatedBy()));
				
				// Chats have no question part: question fields are cleared and the title, contents
				// and attachment count go into the answer fields.
				searchRawKb.setQuestionTitle("");
				searchRawKb.setQuestionContents("");
				searchRawKb.setQuestionAttachCount(0);
				searchRawKb.setAnswerTitle(searchRawKb.getTitle());
				// Contents are looked up by raw id and the row's own process step.
				searchRawKb.setAnswerContents((String)mkMapContents.get(searchRawKb.getRawId(), searchRawKb.getProcessSeq()+""));
				searchRawKb.setAnswerAttachCount(searchRawKb.getAttachCount());

				// Same staging rule as KBs: vtmp with a target volume in copy mode, otherwise
				// delete then insert in the live volume, with each failure logged and skipped.
				if (isCopyVolume) {
					searchRawKb.setVolume("vtmp");
					searchRawKb.setTargetVolume(strVolume);
				} else {
					searchRawKb.setVolume(strVolume);
					try {
						searchDao.deleteRawKb(searchRawKb);
					} catch (Exception e) {
						logger.error(LP.EXCEPTION, "indexChatByTerm, chat_id=" + searchRawKb.getRawId() + ", "
											+ "volume=" + searchRawKb.getVolume(), e);
					}
				}

				logger.debug(LP.NOTE, "chat_id=" + searchRawKb.getRawId() + ", "
									+ "volume=" + searchRawKb.getVolume());
				try {
					searchDao.insertRawKb(searchRawKb);
				} catch (Exception e) {
					logger.error(LP.EXCEPTION, "indexChatByTerm, chat_id=" + searchRawKb.getRawId() + ", "
										+ "volume=" + searchRawKb.getVolume() + "\r\n"
										+ searchRawKb.getString(), e);
				}
			}
		}
	}

	/**
	 * Builds the auto-keyword list for each domain; a failure in one domain is logged and the
	 * others still run.
	 */
	public void indexAllAutoKeyword() throws SearchException, SQLException {
		List listDomain = searchIndexDao.selectDomainId();
		for (int i = 0; i < listDomain.size(); ++i) {
			try {
				indexAutoKeyword((String)listDomain.get(i));
			} catch (Exception e) {
				logger.error(LP.EXCEPTION, e);
			}
		}
	}

	/**
	 * 자동키워드를 색인한다.
	 */
	@SuppressWarnings("unchecked")
	public void indexAutoKeyword(String domainId) throws SearchException, SQLException {
		// Collects keywords from several sources into one newline-separated list with no repeats,
		// writes it to the search home's data folder and runs the engine's auto-keyword script for
		// the domain volume.
		logger.debug(LP.BEGIN);
		// Every word already written is kept here; it is shared with getIndexedKeyword, so a word
		// is emitted only once across all sources.
		HashMap hmKeyword = new HashMap();
		StringBuffer sb = new StringBuffer();
		List tmpList = null;
		String strTemp = null;
		String useFlag = getEnvString(domainId, "COM_AUTO_KWD_USERDIC_FLAG");

		logger.debug(LP.NOTE, "COM_AUTO_KWD_USERDIC_FLAG=" + useFlag);
		// User dictionary, synonyms, top keywords and KB tags are on unless the flag is exactly
		// "N", so a missing setting enables them; titles and contents further down need an
		// explicit "Y".
		if (!"N".equals(useFlag)) {
			tmpList = searchIndexDao.selectDicUserByDomainId(domainId);
			Iterator iter = tmpList.iterator();
			while(iter.hasNext()) {
				strTemp = (String)iter.next();
				if (!hmKeyword.containsKey(strTemp)) {
					sb.append(strTemp).append(BasePublic.LINE);
					hmKeyword.put(strTemp, "");
				}
			}
		}

		useFlag = getEnvString(domainId, "COM_AUTO_KWD_SYNONYMDIC_FLAG");

		logger.debug(LP.NOTE, "COM_AUTO_KWD_SYNONYMDIC_FLAG=" + useFlag);
		if (!"N".equals(useFlag)) {
			tmpList = searchIndexDao.selectDicSynonymByDomainId(domainId);
			String[] arrStrTemp = (String[])null;
			Iterator iter = tmpList.iterator();
			while(iter.hasNext()) {
				strTemp = (String)iter.next();
				arrStrTemp = StringUtil.split(strTemp, ',');
				// A synonym line with commas has its first entry split on ':' into separate words,
				// and the original first entry is dropped. Example: "a:b,c,d" becomes [a:b, c, d],
				// then [a:b, c, d, a, b], then [c, d, a, b]. A line without a comma is kept as one
				// word, ':' included.
				if (arrStrTemp.length > 1) {
					// use only first word
					String strWords = arrStrTemp[0];
					// remove first data and split and addAll
					arrStrTemp = (String[])ArrayUtils.addAll(arrStrTemp, StringUtil.split(strWords, ':'));
					arrStrTemp = (String[])ArrayUtils.remove(arrStrTemp, 0);
				}
				for (int i=0; i<arrStrTemp.length; ++i) {
					if (!hmKeyword.containsKey(arrStrTemp[i])) {
						sb.append(arrStrTemp[i]).append(BasePublic.LINE);
						hmKeyword.put(arrStrTemp[i], "");
					}
				}
			}
		}

		useFlag = getEnvString(domainId, "COM_AUTO_KWD_TOPKEYWORD_FLAG");

		logger.debug(LP.NOTE, "COM_AUTO_KWD_TOPKEYWORD_FLAG=" + useFlag);
		if (!"N".equals(useFlag)) {
			tmpList = searchIndexDao.selectTopKeywordListForIndexAutoKeywordByDomainId(domainId);
			Iterator iter = tmpList.iterator();
			while(iter.hasNext()) {
				strTemp = (String)iter.next();
				if (!hmKeyword.containsKey(strTemp)) {
					sb.append(strTemp).append(BasePublic.LINE);
					hmKeyword.put(strTemp, "");
				}
			}
		}

		// make keyword dictionary
		String strVolume = getEnvString(domainId, "COM_SEARCH_VOLUME");

		useFlag = getEnvString(domainId, "COM_AUTO_KWD_KBTAG_FLAG");

		logger.debug(LP.NOTE, "COM_AUTO_KWD_KBTAG_FLAG=" + useFlag);
		// indexing type 0 : tag
		if (!"N".equals(useFlag))
			sb.append(getIndexedKeyword(domainId, strVolume, (byte) 0, hmKeyword));
		
		useFlag = getEnvString(domainId, "COM_AUTO_KWD_KBTITLE_FLAG");

		logger.debug(LP.NOTE, "COM_AUTO_KWD_KBTITLE_FLAG=" + useFlag);
		// indexing type 1 : title
		if ("Y".equals(useFlag))
			sb.append(getIndexedKeyword(domainId, strVolume, (byte) 1, hmKeyword));

		useFlag = getEnvString(domainId, "COM_AUTO_KWD_KBCONTENTS_FLAG");

		logger.debug(LP.NOTE, "COM_AUTO_KWD_KBCONTENTS_FLAG=" + useFlag);
		// indexing type 2 : contents
		if ("Y".equals(useFlag))
			sb.append(getIndexedKeyword(domainId, strVolume, (byte) 2, hmKeyword));

		try {
			// An empty list skips both the file write and the script run.
			if (sb.length()>0) {
				FileUtil.writeStringToFile(SearchConfig.getSearchHome()+"/data/"+KonanUtil.getAutoKeywordFileName(strVolume), sb.toString(), false);

				String strExecDir = SearchConfig.getSearchHome()+"/bin";
				String strCommand = strExecDir + File.separator + "autokwd_exec";

				// The script name follows the platform separator: on "/" systems any backslashes
				// become "/" and ".sh" is added, otherwise "/" becomes "\" and ".cmd" is added;
				// the volume number from KonanUtil is passed as its argument.
				if (File.separator.equals("/"))
					strCommand = StringUtil.replace(strCommand, "\\", "/") + ".sh";
				else
					strCommand = StringUtil.replace(strCommand, "/", "\\") + ".cmd";

				strCommand = strCommand + " " + KonanUtil.getIntVolume(strVolume);
				Util.exec(strCommand, strExecDir, true);
			} else {
				logger.info(LP.NOTE, "There is no data dictionary for Search auto keyword.");
			}
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
		} finally {
			sb = null;
		}
	}

	/**
	 * 검색에 색인된 Indexed Keyword를 추출해서 반환한다.
	 */
	protected String getIndexedKeyword(String domainId, String strVolume, byte indexingType, HashMap currentMap) throws SearchException {
		// Returns the words of one indexing type (0 tag, 1 title, 2 contents) that are not yet in
		// currentMap, one per line, and adds them to currentMap as it goes. A null array from the
		// DAO gives an empty string.
		StringBuffer sb = new StringBuffer();
		String[] arrIndexWord = searchDao.getIndexedKeyword(strVolume, indexingType);
		if (arrIndexWord != null) {
			for (int i=0; i<arrIndexWord.length; ++i) {
				if (!currentMap.containsKey(arrIndexWord[i])) {
					sb.append(arrIndexWord[i]).append(BasePublic.LINE);
					currentMap.put(arrIndexWord[i], "");
				}
			}
		}
		return sb.toString();
	}

	/** 전체색인 된 뒤에 Dictionary Update Flag 'Y' to 'N' **/
	protected void updateEnvDicUpdatedFlag(String domainId) throws SQLException {
		// Writes "N" for the domain's dictionary flag in the database. The cached environment map
		// is not changed, so getEnvString keeps returning the old value until the next reload.
		EnvValue envValue = new EnvValue();
		envValue.setEnvId("COM_DIC_UPDATED_FLAG");
		envValue.setTargetId(domainId);
		envValue.setEnvValue("N");
		envValue.setUpdatedBy("admin");
		envValue.setUpdatedDate(DateUtil.getCurrDateTimeStamp());
		searchIndexDao.updateEnvValueByPK(envValue);
	}

	/**
	 * Rebuilds dictionaries for the domain's configured volume; a null volume results in a
	 * SearchException.
	 */
	public void updateDictionary(String domainId) throws SearchException {
		String strVolume = getEnvString(domainId, "COM_SEARCH_VOLUME");
		updateDictionaryByVolume(domainId, strVolume);
	}

	/**
	 * Writes the user ("coined") and synonym dictionary files for the volume and then asks the
	 * engine to load them. Any failure, including a null volume, is raised as a SearchException,
	 * which in indexAll ends that domain's run before any volume work.
	 */
	protected void updateDictionaryByVolume(String domainId, String volume) throws SearchException {
		StringBuffer sbCustom = new StringBuffer();
		StringBuffer sbSynonym = new StringBuffer();

		try {
			if (volume == null)
				throw new SearchException("SearchManagerImpl.updateDictionary : [" + domainId + "] domain volume is NULL!!");

			//**** (1). Create Dictionary File
			List listDic = searchIndexDao.selectDicUserByDomainId(domainId);

			// The user dictionary file starts with a charset header line; the synonym file is
			// written with one line per entry and no header.
			sbCustom.append("CHARSET=UTF8").append(BasePublic.LINE);
			for (int i=0; i<listDic.size(); ++i)
				sbCustom.append((String)listDic.get(i)).append(BasePublic.LINE);

			logger.info(LP.NOTE, "User Dictionary Count : " + listDic.size());

			DictionaryForm dictionaryForm = new DictionaryForm();
			dictionaryForm.setDomainId(domainId);
			listDic = searchIndexDao.selectDicSynonymByDomainId(domainId);
			for (int i=0; i<listDic.size(); ++i)
				sbSynonym.append((String)listDic.get(i)).append(BasePublic.LINE);

			logger.info(LP.NOTE, "Synonym Dictionary Count : " + listDic.size());

			// Both files are overwritten (append is false) in UTF-8.
			FileUtil.writeStringToFile(KonanUtil.getDictionaryFileName(volume, "coined"), sbCustom.toString(), "UTF-8", false);
			FileUtil.writeStringToFile(KonanUtil.getDictionaryFileName(volume, "synonym"), sbSynonym.toString(), "UTF-8", false);

			//**** (2). Procedure call
			searchDao.updateDictionary(volume);
		} catch (Exception ex) {
			throw new SearchException("SearchManagerImpl.updateDictionary - Failed to Indexing Dictionary !", ex);
		} finally {
			sbCustom = null;
			sbSynonym = null;
		}
	}

	/**
	 * Sets a window of the configured number of months up to today: the start is the value from
	 * DateUtil.calMonths for today shifted back, followed by today's day part and 000000, and the
	 * end is today's date with 235959. A missing setting falls back to the default of 1 passed to
	 * Util.str2i.
	 */
	protected void setRawKbPeriod(String domainId, SearchIndex searchIndex, String envId) {
		try {
			String strCurrDate = DateUtil.getCurrDate("yyyyMMdd");
			//to check processing period (months) for qna or chat
			int indexingPeriod = Util.str2i(getEnvString(domainId, envId), 1);
			String startDate = DateUtil.calMonths(strCurrDate, -indexingPeriod) + strCurrDate.substring(6, 8) + "000000";
			String endDate = DateUtil.calDays(strCurrDate, 0) + "235959";
			searchIndex.setStartDate(startDate);
			searchIndex.setEndDate(endDate);
		} catch (Exception e) {
			logger.error(LP.EXCEPTION, e);
		}
	}

	/**
	 * Command-line entry: the first argument picks "-index" (the default) or "-keyword", the
	 * optional second names one domain, otherwise all domains are processed. Any other option
	 * prints the banners and does nothing.
	 */
	public static void main(String[] args) {
		// getInstance loads the environment cache before any indexing starts.
		SearchManagerImpl searchManager = SearchManagerImpl.getInstance();

		try {
			String strOption = "-index";
			String strDomainId = null;
			if (args != null) {
				if (args.length > 0)
					strOption = args[0];
				if (args.length > 1)
					strDomainId = args[1];
			}
			System.out.println("--------------------------------------------");
			// substring(1) removes the leading dash from the option for the banner.
			System.out.println("        Start " + strOption.substring(1) + "Batch");
			System.out.println("--------------------------------------------");

			if ("-index".equals(strOption)) {
				if (strDomainId != null)
					searchManager.indexAll(strDomainId);
				else
					searchManager.indexAll();
			} else if ("-keyword".equals(strOption)) {
				if (strDomainId != null)
					searchManager.indexAutoKeyword(strDomainId);
				else
					searchManager.indexAllAutoKeyword();
			}

			System.out.println("--------------------------------------------");
			System.out.println("        End " + strOption.substring(1) + "Batch");
			System.out.println("--------------------------------------------");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
