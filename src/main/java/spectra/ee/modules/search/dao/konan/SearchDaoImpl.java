/*
 * Implements the search DAO on top of the DOCRUZER and DCM client classes. Insert, update and
 * delete send the same request to every server in the configured list, log any failure and
 * continue. Searches and keyword completion try the default server first and then the list,
 * stopping at the first success. Each engine call path creates its own handle, configures it, and
 * destroys it before returning, so the only instance state is the server list read at
 * construction. Domain management runs per-volume KQL scripts through KonanUtil and edits files
 * under the search home, and search rows become SearchKb or SearchRawKb lists whose column layout
 * depends on the return-type byte.
 */
package spectra.ee.modules.search.dao.konan;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import konan.docruzer.DCM;
import konan.docruzer.DOCRUZER;

import spectra.base.BasePublic;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.FileUtil;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.base.web.template.Navigator;
import spectra.ee.commons.search.model.SearchKb;
import spectra.ee.commons.search.model.SearchRawKb;
import spectra.ee.commons.search.model.form.SearchForm;
import spectra.ee.commons.search.model.form.SearchKbForm;
import spectra.ee.commons.search.model.form.SearchRawKbForm;
import spectra.ee.modules.search.SearchConfig;
import spectra.ee.modules.search.SearchException;
import spectra.ee.modules.search.SearchPublic;
import spectra.ee.modules.search.dao.ISearchDao;
import spectra.ee.modules.search.util.SearchUtil;

public class SearchDaoImpl implements ISearchDao {

	/**
	 * The logger is obtained under the interface's class name, so logging settings for ISearchDao
	 * govern this implementation.
	 */
	private static Logger logger = Logger.getLoggerInstance(ISearchDao.class.getName());

	/**
	 * Holds "host:port" entries read once in the constructor, so configuration changes made later
	 * are not seen by an existing instance. Writes loop over every entry, searches use the entries
	 * as fallbacks after the default server, and searchKeyword splits each entry on ':'.
	 */
	private String[] arrStrSearchServer = null;

	public SearchDaoImpl() {
		arrStrSearchServer = SearchConfig.getArraySearchServerAndPort();
	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#insertKb(spectra.ee.commons.search.model.SearchKb)
	 */
	@Override
	public void insertKb(SearchKb searchKb) throws SearchException {

		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;

		String[] arrColumnName = null;
		String[] arrData = null;
		Hashtable htParams = null;

		// The target volume falls back to the record's volume. It only selects the user domain
		// passed to Insert; the table name is always built from strVolume. With volume "v01" and
		// no target, both resolve from "v01".
		String strVolume = searchKb.getVolume();
		String strTargetVolume = searchKb.getTargetVolume();
		if (strTargetVolume == null) strTargetVolume = strVolume;

		// Auth code, log setting and UTF-8 encoding are set on the handle once, before the loop,
		// so every server's Insert uses the same configuration.
		crz = new DOCRUZER();
		lHc = crz.CreateHandle();
		crz.SetAuthCode(lHc, SearchConfig.getSearchAuthCode());
		crz.SetLog(lHc, SearchConfig.getSearchLog());
		crz.SetCharacterEncoding(lHc, "UTF-8");

		// The model supplies parallel arrays under FIELD_NAME and FIELD_DATA. The name array's
		// length is passed as the field count, so the data array must be at least that long and
		// aligned by index with the names.
		htParams = searchKb.getFieldNamesAndDataAndSize();
		arrColumnName = (String[])htParams.get("FIELD_NAME");
		arrData = (String[])htParams.get("FIELD_DATA");

		// The same record is inserted on each configured server in turn. An error or exception on
		// one server is logged and the loop moves on, and nothing is thrown to the caller.
		for (int i=0; i<arrStrSearchServer.length; i++) {

			try {
				logger.debug(LP.NOTE, arrStrSearchServer[i]);
				iRet = crz.Insert(lHc, arrStrSearchServer[i], KonanUtil.getFullTableName(SearchPublic.TABLE_KB, strVolume), arrColumnName, arrData, arrColumnName.length, KonanUtil.getUSERDomain(strTargetVolume), 4, 0);
				// Any non-zero return counts as failure here, whereas the update and delete
				// methods log only negative returns as errors.
				if (iRet != 0) {
					logger.error(LP.NOTE, "SearchDaoImpl.insertKb - KONAN ERROR MESSAGE : " + crz.GetErrorMessage(lHc));
				}
			} catch(Exception e) {
				logger.error(LP.NOTE, "Error Server Info = " + arrStrSearchServer[i] + ", Error Message = " + e.getMessage());
			}
		}// End For

		// One handle serves every server in the loop and is released only after the last server
		// has been tried.
		if (crz != null) crz.DestroyHandle(lHc);

	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#insertRawKb(spectra.ee.commons.search.model.SearchRawKb)
	 */
	@Override
	public void insertRawKb(SearchRawKb searchRawKb) throws SearchException {

		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;

		String[] arrColumnName = null;
		String[] arrData = null;
		Hashtable htParams = null;

		// Same flow as insertKb, but rows go to the raw KB table. The target volume, defaulting to
		// the record's volume, again chooses only the user domain.
		String strVolume = searchRawKb.getVolume();
		String strTargetVolume = searchRawKb.getTargetVolume();
		if (strTargetVolume == null) strTargetVolume = strVolume;

		crz = new DOCRUZER();
		lHc = crz.CreateHandle();
		crz.SetAuthCode(lHc, SearchConfig.getSearchAuthCode());
		crz.SetLog(lHc, SearchConfig.getSearchLog());
		crz.SetCharacterEncoding(lHc, "UTF-8");

		// The field names and values come from the raw record's own field map, so their order
		// follows whatever getFieldNamesAndDataAndSize builds.
		htParams = searchRawKb.getFieldNamesAndDataAndSize();
		arrColumnName = (String[])htParams.get("FIELD_NAME");
		arrData = (String[])htParams.get("FIELD_DATA");

		for (int i=0; i<arrStrSearchServer.length; i++) {

			try {
				logger.debug(LP.NOTE, arrStrSearchServer[i]);
				// Insert is issued against every server. A non-zero return is logged with the
				// engine's error message for this handle, and the loop continues.
				iRet = crz.Insert(lHc, arrStrSearchServer[i], KonanUtil.getFullTableName(SearchPublic.TABLE_RAW_KB, strVolume), arrColumnName, arrData, arrColumnName.length, KonanUtil.getUSERDomain(strTargetVolume), 4, 0);
				if (iRet != 0) {
					logger.error(LP.NOTE, "SearchDaoImpl.insertRawKb - KONAN ERROR MESSAGE : " + crz.GetErrorMessage(lHc));
				}
			} catch(Exception e) {
				logger.error(LP.NOTE, "Error Server Info = " + arrStrSearchServer[i] + ", Error Message = " + e.getMessage());
			}
		}// End For

		if (crz != null) crz.DestroyHandle(lHc);

	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#updateKb(spectra.ee.commons.search.model.SearchKb)
	 */
	@Override
	public void updateKb(SearchKb searchKb) throws SearchException {

		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;

		String[] arrColumnName = null;
		String[] arrData = null;
		Hashtable htParams = null;

		// Unlike insertKb, the target volume is not consulted: both the table name and the user
		// domain come from strVolume.
		String strVolume = searchKb.getVolume();

 		crz = new DOCRUZER();
		lHc = crz.CreateHandle();
		crz.SetAuthCode(lHc, SearchConfig.getSearchAuthCode());
		crz.SetLog(lHc, SearchConfig.getSearchLog());
		crz.SetCharacterEncoding(lHc, "UTF-8");

		htParams = searchKb.getFieldNamesAndDataAndSize();
		arrColumnName = (String[])htParams.get("FIELD_NAME");
		arrData = (String[])htParams.get("FIELD_DATA");

		for (int i=0; i<arrStrSearchServer.length; i++) {

			try {
				logger.debug(LP.NOTE, arrStrSearchServer[i]);
				// Rows are matched on kb_id, rendered through StringUtil.renderSQuote, and every
				// field from the model is written. The same update is sent to each server in turn.
				iRet = crz.Update(lHc, arrStrSearchServer[i], KonanUtil.getFullTableName(SearchPublic.TABLE_KB, strVolume), "kb_id=" + StringUtil.renderSQuote(searchKb.getKbId()), arrColumnName, arrData, arrColumnName.length, KonanUtil.getUSERDomain(strVolume), 4, 0);
				// A negative return is logged as an error. A zero return falls back to insertKb
				// only when the record's isInsertByUpdate flag is set. That insert opens its own
				// handle and writes to every configured server, not only the one that returned
				// zero. Positive returns pass silently.
				if (iRet < 0) {
					logger.error(LP.NOTE, "SearchDaoImpl.updateKb - KONAN ERROR MESSAGE : " + crz.GetErrorMessage(lHc));
				} else if (iRet == 0) {
					// 업데이트 실패시 새로 Insert
					if (searchKb.getIsInsertByUpdate()) this.insertKb(searchKb);
				}
			} catch(Exception e) {
				// An exception from one server is logged with that server's address, and the
				// remaining servers are still updated.
				logger.error(LP.NOTE, "Error Server Info = " + arrStrSearchServer[i] + ", Error Message = " + e.getMessage());
			}
		}// End For

		if (crz != null) crz.DestroyHandle(lHc);

	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#updateRawKb(spectra.ee.commons.search.model.SearchRawKb)
	 */
	@Override
	public void updateRawKb(SearchRawKb searchRawKb) throws SearchException {

		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;

		String[] arrColumnName = null;
		String[] arrData = null;
		Hashtable htParams = null;

		// As in updateKb, the user domain and the table both derive from the record's volume; the
		// target volume is not used.
		String strVolume = searchRawKb.getVolume();

 		crz = new DOCRUZER();
		lHc = crz.CreateHandle();
		crz.SetAuthCode(lHc, SearchConfig.getSearchAuthCode());
		crz.SetLog(lHc, SearchConfig.getSearchLog());
		crz.SetCharacterEncoding(lHc, "UTF-8");

		htParams = searchRawKb.getFieldNamesAndDataAndSize();
		arrColumnName = (String[])htParams.get("FIELD_NAME");
		arrData = (String[])htParams.get("FIELD_DATA");

		for (int i=0; i<arrStrSearchServer.length; i++) {

			try {
				logger.debug(LP.NOTE, arrStrSearchServer[i]);
				// Rows are matched on raw_id. When a server returns zero and isInsertByUpdate is
				// set, insertRawKb writes the record to every server.
				iRet = crz.Update(lHc, arrStrSearchServer[i], KonanUtil.getFullTableName(SearchPublic.TABLE_RAW_KB, strVolume), "raw_id=" + StringUtil.renderSQuote(searchRawKb.getRawId()), arrColumnName, arrData, arrColumnName.length, KonanUtil.getUSERDomain(strVolume), 4, 0);
				if (iRet < 0) {
					logger.error(LP.NOTE, "SearchDaoImpl.updateQna - KONAN ERROR MESSAGE : " + crz.GetErrorMessage(lHc));
				} else if (iRet == 0) {
					// 업데이트 실패시 새로 Insert
					if (searchRawKb.getIsInsertByUpdate()) this.insertRawKb(searchRawKb);
				}
			} catch(Exception e) {
				logger.error(LP.NOTE, "Error Server Info = " + arrStrSearchServer[i] + ", Error Message = " + e.getMessage());
			}
		}// End For

		if (crz != null) crz.DestroyHandle(lHc);

	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#updateDictionary(java.lang.String)
	 */
	@Override
	public void updateDictionary(String strVolume) throws SearchException {

		try {

			// The script name is built from the volume. For "v01" the command is "run
			// ../conf/v01-reload-dic.kql;". Any failure is wrapped in a SearchException, unlike
			// the write methods, which only log.
			KonanUtil.executeKqlCommand(strVolume, "run ../conf/" + strVolume + "-reload-dic.kql;");

		} catch (Exception ex) {
			throw new SearchException("SearchDaoImpl.updateDictionary - Failed to update Dictionary !", ex);
		}

	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#delete(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void delete(String strVolume, String strTableName, String strWhere) throws SearchException {

		// Generic delete: the caller supplies the volume, the table name and a ready-made where
		// clause, which is passed to the engine unchanged.
		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;

		crz = new DOCRUZER();
		lHc = crz.CreateHandle();
		crz.SetAuthCode(lHc, SearchConfig.getSearchAuthCode());
		crz.SetLog(lHc, SearchConfig.getSearchLog());
		crz.SetCharacterEncoding(lHc, "UTF-8");

		// Only a null where clause skips the engine. A blank string still reaches Delete on every
		// server.
		if (strWhere != null) {

			logger.info(LP.NOTE, "DELETE FROM kb WHERE " + strWhere);

			for (int i=0; i<arrStrSearchServer.length; i++) {

				try {
					logger.debug(LP.NOTE, arrStrSearchServer[i]);
					// The full table name comes from getFullTableName with the caller's volume and
					// table. Only a negative return is logged; zero and positive results pass
					// silently.
					iRet = crz.Delete(lHc, arrStrSearchServer[i], KonanUtil.getFullTableName(strVolume, strTableName), strWhere, KonanUtil.getUSERDomain(strVolume), 4, 0);
					if (iRet < 0) {
						logger.error(LP.NOTE, "SearchDaoImpl.deleteKb - KONAN ERROR MESSAGE : " + crz.GetErrorMessage(lHc));
					}
				} catch(Exception e) {
					logger.error(LP.NOTE, "Error Server Info = " + arrStrSearchServer[i] + ", Error Message = " + e.getMessage());
				}
			}// End For

		} else {
			logger.info(LP.NOTE, "There is no WHERE's data");
		}

		// The handle is released whether or not any delete was attempted.
		if (crz != null) crz.DestroyHandle(lHc);

	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#deleteKb(spectra.ee.commons.search.model.SearchKb)
	 */
	@Override
	public void deleteKb(SearchKb searchKb) throws SearchException {

		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;

		String strVolume = searchKb.getVolume();
   		String strWhere = null;

   		crz = new DOCRUZER();
		lHc = crz.CreateHandle();
		crz.SetAuthCode(lHc, SearchConfig.getSearchAuthCode());
		crz.SetLog(lHc, SearchConfig.getSearchLog());
		crz.SetCharacterEncoding(lHc, "UTF-8");

		// kb_id takes priority and is paired with service_type, so only that record of that
		// service is removed. Without a kb id, a node id removes every row whose NODEID_INDEX
		// matches. With neither, strWhere stays null and nothing is sent.
		if (searchKb.getKbId() != null) {
			strWhere = "kb_id=" + StringUtil.renderSQuote(searchKb.getKbId()) + " AND service_type=" + StringUtil.renderSQuote(searchKb.getServiceType());
		} else if (searchKb.getNodeId() != null) {
			strWhere = "NODEID_INDEX=" + StringUtil.renderSQuote(searchKb.getNodeId());
		}

		if (strWhere != null) {

			logger.info(LP.NOTE, "DELETE FROM kb WHERE " + strWhere);

			for (int i=0; i<arrStrSearchServer.length; i++) {

				try {
					logger.debug(LP.NOTE, arrStrSearchServer[i]);
					// The KB table for the record's volume is targeted on each server. As in
					// delete, only a negative return is treated as an error.
					iRet = crz.Delete(lHc, arrStrSearchServer[i], KonanUtil.getFullTableName(SearchPublic.TABLE_KB, strVolume), strWhere, KonanUtil.getUSERDomain(strVolume), 4, 0);
					if (iRet < 0) {
						logger.error(LP.NOTE, "SearchDaoImpl.deleteKb - KONAN ERROR MESSAGE : " + crz.GetErrorMessage(lHc));
					}
				} catch(Exception e) {
					logger.error(LP.NOTE, "Error Server Info = " + arrStrSearchServer[i] + ", Error Message = " + e.getMessage());
				}
			}// End For

		} else {
			logger.info(LP.NOTE, "There is no WHERE's data");
		}

		if (crz != null) crz.DestroyHandle(lHc);

	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#deleteRawKb(spectra.ee.commons.search.model.SearchRawKb)
	 */
	@Override
	public void deleteRawKb(SearchRawKb searchRawKb) throws SearchException {

		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;

		String strVolume = searchRawKb.getVolume();
   		String strWhere = null;

   		crz = new DOCRUZER();
		lHc = crz.CreateHandle();
		crz.SetAuthCode(lHc, SearchConfig.getSearchAuthCode());
		crz.SetLog(lHc, SearchConfig.getSearchLog());
		crz.SetCharacterEncoding(lHc, "UTF-8");

		// raw_id alone identifies a raw record, with no service-type condition. Otherwise the node
		// id matches RAW_NODEID_INDEX; with neither, nothing is deleted.
		if (searchRawKb.getRawId() != null) {
			strWhere = "raw_id=" + StringUtil.renderSQuote(searchRawKb.getRawId());
		} else if (searchRawKb.getNodeId() != null) {
			strWhere = "RAW_NODEID_INDEX=" + StringUtil.renderSQuote(searchRawKb.getNodeId());
		}

		if (strWhere != null) {

			logger.info(LP.NOTE, "DELETE FROM rawkb WHERE " + strWhere);

			for (int i=0; i<arrStrSearchServer.length; i++) {

				try {
					logger.debug(LP.NOTE, arrStrSearchServer[i]);
					// The raw KB table of the record's volume is used on every server, and the
					// user domain also comes from that volume.
					iRet = crz.Delete(lHc, arrStrSearchServer[i], KonanUtil.getFullTableName(SearchPublic.TABLE_RAW_KB, strVolume), strWhere, KonanUtil.getUSERDomain(strVolume), 4, 0);
					if (iRet < 0) {
						logger.error(LP.NOTE, "SearchDaoImpl.deleteQna - KONAN ERROR MESSAGE : " + crz.GetErrorMessage(lHc));
					}
				} catch(Exception e) {
					logger.error(LP.NOTE, "Error Server Info = " + arrStrSearchServer[i] + ", Error Message = " + e.getMessage());
				}
			}// End For

		} else {
			logger.info(LP.NOTE, "There is no WHERE's data");
		}

		if (crz != null) crz.DestroyHandle(lHc);

	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#searchKb(spectra.ee.commons.search.model.form.SearchKbForm)
	 */
	@Override
	public Hashtable searchKb(SearchKbForm searchKbForm) throws SearchException {

		// On success the map holds LIST, TOTAL_COUNT and START_NO (both as strings), KEYWORD and
		// KEYWORD_LIST. If no server answers, it is returned empty. When the requested page starts
		// past the result cap, null is returned instead.
		Hashtable htRet = new Hashtable();

		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;

		int iStartNo = 0;
		boolean bSuccess = false;
		String strServerInfo = null;

		String strVolume = searchKbForm.getVolume();
		// An order clause is built only when orderBy is non-blank; an orderType without orderBy is
		// ignored. For orderBy "reg_date" and orderType "desc" the clause is "order by reg_date
		// desc".
		StringBuffer sbOrderBy = new StringBuffer("");
		int iResultCount = searchKbForm.getSearchResultCount();
		int iPageRowCount = searchKbForm.getRowsPerPage();

		if (StringUtil.isNotBlank(searchKbForm.getOrderBy())) {
			sbOrderBy.append("order by ").append(searchKbForm.getOrderBy());
			if (StringUtil.isNotBlank(searchKbForm.getOrderType())) sbOrderBy.append(" ").append(searchKbForm.getOrderType());
		}

		// The "SVKNW" service type switches usePrivate on in the caller's form before the form is
		// handed to getSearchKbWhereQuery below, so the caller's object is changed.
		if ("SVKNW".equals(searchKbForm.getServiceType())) searchKbForm.setUsePrivate(true);

		crz = new DOCRUZER();
		lHc = crz.CreateHandle();
		crz.SetAuthCode(lHc, SearchConfig.getSearchAuthCode());
		crz.SetLog(lHc, SearchConfig.getSearchLog());
		crz.SetCharacterEncoding(lHc, "UTF-8");

		// searchResultCount> 0 이면 PageSize 와 PageNo를 보정한다. 사용자 설정한 결과 갯수까지만 검색되도록.
		if (iResultCount > 0) {

			// With a positive result cap, Navigator computes the page's start number from the cap,
			// the rows per page and the page number. The code below treats that start number as
			// 1-based.
			Navigator navi = new Navigator(iResultCount, iPageRowCount, searchKbForm.getPageNo());
			iStartNo = navi.getStartNo();

			// StartNo가 iResultCount를 넘어서는 경우 처리 안함.
			if (iStartNo > iResultCount) {
				// The handle is destroyed here because this early return skips the cleanup at the
				// end of the method.
				crz.DestroyHandle(lHc);
				return null;
			}

			// The start number becomes a 0-based offset, and the page size is clamped so offset
			// plus size never passes the cap. For a cap of 60 and 100 rows, the size becomes 60.
			// For offset 50 and 15 rows, the size becomes 10, because 50+15 exceeds 60.
			iStartNo = iStartNo > 0 ? iStartNo-1 : 0;
			if (iPageRowCount > iResultCount) iPageRowCount = iResultCount;
			if ((iStartNo + iPageRowCount) > iResultCount) iPageRowCount = iResultCount - iStartNo;

		}//End if

		// Index -1 stands for the default server, which is tried first. List entries follow, and
		// an entry equal to the default is skipped so it is not queried twice. The loop stops
		// after the first successful Select.
		for (int i=-1; i<arrStrSearchServer.length; i++) {

			try {

				if (i == -1) {
					// 공용 검색 서버 정보 기본값
					strServerInfo = SearchConfig.getSearchServer() + ":" + SearchConfig.getSearchPort();
				} else {
					strServerInfo = arrStrSearchServer[i];
					// 공용 검색 서버 정보가 searchServer에 있다면 제외한다. 중복 체크.
					if (strServerInfo.equals(SearchConfig.getSearchServer() + ":" + SearchConfig.getSearchPort())) continue;
				}

				if (logger.isDebugEnabled()) {
					logger.debug(LP.PARAM, "Volume=" + strVolume +
							", HC=" + lHc +
							", Server=" + strServerInfo +
							", scn=" + strVolume + KonanUtil.getSCN(SearchPublic.TABLE_KB, searchKbForm.getSearchReturnType()) +
							", start_no=" + iStartNo +
							", page_size=" + iPageRowCount +
							", where=" + KonanUtil.getSearchKbWhereQuery(searchKbForm) +
							", order by=" + sbOrderBy.toString() +
							", mod=" + KonanUtil.getUSERDomain(strVolume));
				}

				// The scn is the volume followed by getSCN's suffix for the table and return type.
				// The same return type later picks the column layout in makeSearchKb, so the two
				// must agree.
				iRet = crz.Select(lHc, strServerInfo , strVolume + KonanUtil.getSCN(SearchPublic.TABLE_KB, searchKbForm.getSearchReturnType())	// scn
						, KonanUtil.getSearchKbWhereQuery(searchKbForm)	// where
						, sbOrderBy.toString()							// orderby
						, searchKbForm.getQuestion()					// search string
						, iStartNo										// start no
						, iPageRowCount									// page count
						, KonanUtil.getUSERDomain(strVolume)			// mod
						, 4												// DOCRUZER Module Type
				);

				// Any non-zero return means this server failed. Its message is logged and the next
				// server is tried.
				if (iRet != 0) {
					logger.error(LP.NOTE, "SearchKb - KONAN ERROR MESSAGE : " + crz.GetErrorMessage(lHc));
				} else {
					// bSuccess is set before the results are read, so if reading them throws, the
					// catch logs the error and the loop still stops, returning whatever keys were
					// already stored.
					bSuccess = true;
					// The list is read from the handle's current result set, so it must be taken
					// before any other Select is issued on the same handle.
					htRet.put("LIST", searchKb(crz, lHc, searchKbForm.getSearchReturnType()));

					int iTotalCount = crz.GetResult_TotalCount(lHc);
					logger.debug("TOTAL Count=" + iTotalCount);

					// With a cap, the reported total never exceeds it. For example, 250 hits with
					// a cap of 60 report "60", and 40 hits report "40".
					if (iResultCount > 0) htRet.put("TOTAL_COUNT", (iTotalCount > iResultCount ? (iResultCount==0 ? iTotalCount : iResultCount) : iTotalCount) +"");
					else htRet.put("TOTAL_COUNT", iTotalCount +"");

					// START_NO holds the 0-based offset actually sent to the engine, not the page
					// number.
					htRet.put("START_NO", iStartNo +"");

					// Keywords come from a separate DCM call that walks the configured server
					// list. The server that answers it may differ from the one that answered the
					// Select. The results are joined with the U+001E separator character.
					String[] arrStrKeyword = searchKeyword(searchKbForm.getQuestion(), strVolume);
					htRet.put("KEYWORD", StringUtil.join(arrStrKeyword, '\u001E'));

					// KEYWORD_LIST is the engine's keyword array refined by
					// SearchUtil.extractKeyword against the original question.
					arrStrKeyword = SearchUtil.extractKeyword(searchKbForm.getQuestion(), arrStrKeyword);
					htRet.put("KEYWORD_LIST", arrStrKeyword);
				}

			} catch(Exception e) {
				logger.error(LP.NOTE, "Error Server Info = " + strServerInfo + ", Error Message = " + e.getMessage());
			}

			if (bSuccess) break;

		}// End For

		if (crz != null) crz.DestroyHandle(lHc);

		return htRet;

	}//searchKb

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#searchRawKb(spectra.ee.commons.search.model.form.SearchRawKbForm)
	 */
	@Override
	public Hashtable searchRawKb(SearchRawKbForm searchRawKbForm) throws SearchException {

		// Same flow as searchKb for the raw KB table, but with no service-type switch and no
		// keyword extraction. The result map carries only LIST, TOTAL_COUNT and START_NO.
		Hashtable htRet = new Hashtable();
		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;

		int iStartNo = 0;
		boolean bSuccess = false;
		String strServerInfo = null;

		String strVolume = searchRawKbForm.getVolume();
		StringBuffer sbOrderBy = new StringBuffer("");
		int iResultCount = searchRawKbForm.getSearchResultCount();
		int iPageRowCount = searchRawKbForm.getRowsPerPage();

		if (StringUtil.isNotBlank(searchRawKbForm.getOrderBy())) {
			sbOrderBy.append("order by ").append(searchRawKbForm.getOrderBy());
			if (StringUtil.isNotBlank(searchRawKbForm.getOrderType())) sbOrderBy.append(" ").append(searchRawKbForm.getOrderType());
		}

		crz = new DOCRUZER();
		lHc = crz.CreateHandle();
		crz.SetAuthCode(lHc, SearchConfig.getSearchAuthCode());
		crz.SetLog(lHc, SearchConfig.getSearchLog());
		crz.SetCharacterEncoding(lHc, "UTF-8");

		// searchResultCount> 0 이면 PageSize 와 PageNo를 보정한다. 사용자 설정한 결과 갯수까지만 검색되도록.
		if (iResultCount > 0) {

			// The same cap handling as searchKb applies: a start number past the cap returns null
			// after the handle is destroyed, and the page size is clamped to the cap.
			Navigator navi = new Navigator(iResultCount, iPageRowCount, searchRawKbForm.getPageNo());
			iStartNo = navi.getStartNo();

			// StartNo가 iResultCount를 넘어서는 경우 처리 안함.
			if (iStartNo > iResultCount) {
				crz.DestroyHandle(lHc);
				return null;
			}

			iStartNo = iStartNo > 0 ? iStartNo-1 : 0;
			if (iPageRowCount > iResultCount) iPageRowCount = iResultCount;
			if ((iStartNo + iPageRowCount) > iResultCount) iPageRowCount = iResultCount - iStartNo;

		}//End if

		// The default server is tried first, then list entries other than the default, and the
		// loop stops on the first success.
		for (int i=-1; i<arrStrSearchServer.length; i++) {

			try {

				if (i == -1) {
					// 공용 검색 서버 정보 기본값
					strServerInfo = SearchConfig.getSearchServer() + ":" + SearchConfig.getSearchPort();
				} else {
					strServerInfo = arrStrSearchServer[i];
					// 공용 검색 서버 정보가 searchServer에 있다면 제외한다. 중복 체크.
					if (strServerInfo.equals(SearchConfig.getSearchServer() + ":" + SearchConfig.getSearchPort())) continue;
				}

				if (logger.isDebugEnabled()) {
					logger.debug(LP.PARAM, "Volume=" + strVolume +
							", HC=" + lHc +
							", Server=" + strServerInfo +
							", scn=" + strVolume + KonanUtil.getSCN(SearchPublic.TABLE_RAW_KB, searchRawKbForm.getSearchReturnType()) +
							", start_no=" + iStartNo +
							", page_size=" + iPageRowCount +
							", where=" + KonanUtil.getSearchQnaWhereQuery(searchRawKbForm) +
							", order by=" + sbOrderBy.toString() +
							", mod=" + KonanUtil.getUSERDomain(strVolume));
				}

				// The where clause comes from getSearchQnaWhereQuery, and the scn suffix from
				// getSCN for the raw table and the form's return type.
				iRet = crz.Select(lHc, strServerInfo , strVolume + KonanUtil.getSCN(SearchPublic.TABLE_RAW_KB, searchRawKbForm.getSearchReturnType())
						, KonanUtil.getSearchQnaWhereQuery(searchRawKbForm)
						, sbOrderBy.toString()							// orderby
						, searchRawKbForm.getQuestion()					// Keyword
						, iStartNo
						, iPageRowCount									// page count
						, KonanUtil.getUSERDomain(strVolume)
						, 4
				);

				if (iRet != 0) {
					logger.error(LP.NOTE, "searchRawKb - KONAN ERROR MESSAGE : " + crz.GetErrorMessage(lHc));
				} else {
					bSuccess = true;
					htRet.put("LIST", searchRawKb(crz, lHc, searchRawKbForm.getSearchReturnType()));

					// The total count is read after the list, from the same result set on the
					// handle.
					int iTotalCount = crz.GetResult_TotalCount(lHc);
					logger.debug("TOTAL Count=" + iTotalCount);

					// The total is capped as in searchKb. For example, 120 hits with a cap of 60
					// report "60".
					if (iResultCount > 0) htRet.put("TOTAL_COUNT", (iTotalCount > iResultCount ? (iResultCount==0 ? iTotalCount : iResultCount) : iTotalCount) +"");
					else htRet.put("TOTAL_COUNT", iTotalCount +"");

					htRet.put("START_NO", iStartNo +"");
				}

			} catch(Exception e) {
				logger.error(LP.NOTE, "Error Server Info = " + strServerInfo + ", Error Message = " + e.getMessage());
			}

			if (bSuccess) break;

		}// End For

		if (crz != null) crz.DestroyHandle(lHc);

		return htRet;

	}//searchRawKb

	/**
	 * Reads the row count and the row ids and scores from the handle, then builds the list with
	 * makeSearchKb. Any exception is logged and an empty list is returned, so a failed read does
	 * not surface to searchKb.
	 */
	protected List searchKb(DOCRUZER crz, long hc, byte btReturnType) {

		List retList = new ArrayList();
		int[] aiRowId = null;
		int[] aiScore = null;

		try {

			int iRowCount = crz.GetResult_RowSize(hc);
			aiRowId = new int[iRowCount];
			aiScore = new int[iRowCount];

			crz.GetResult_ROWID(hc, aiRowId, aiScore);

			retList = makeSearchKb(crz, hc, btReturnType);

		} catch (Exception e) {
			logger.error(LP.EXCEPTION, "SearchDaoImpl.searchKb", e);
		} finally {
			aiRowId = null;
			aiScore = null;
		}

		return retList;
	}

	protected List makeSearchKb(DOCRUZER crz, long hc, byte btReturnType) throws IOException {

		ArrayList list = new ArrayList();

		// Row and column counts describe the result set of the most recent Select on this handle.
		int iRowCount = crz.GetResult_RowSize(hc);
		int iColumnCount = crz.GetResult_ColumnSize(hc);
		// A single buffer sized to the column count is refilled for each row. Values are copied
		// into a new SearchKb each time, so no row keeps a reference to another row's data. The
		// buffer must be at least as wide as the highest index read, or the mapping throws.
		String[] astrFieldData = new String[iColumnCount];
		SearchKb searchKb = null;

		switch(btReturnType) {

		// Types 1 and 2 map sixteen columns, from kb id through updated date. Types 11 and 12 map
		// five. Type 21 maps four. Any other type leaves the list empty.
		case 1:
		case 2:

			for (int i=0; i<iRowCount; i++) {

				crz.GetResult_Row(hc, astrFieldData, i);
				searchKb = new SearchKb();

				searchKb.setKbId(astrFieldData[0]);
				searchKb.setServiceType(astrFieldData[1]);
				searchKb.setNodeId(astrFieldData[2]);
				searchKb.setTitle(astrFieldData[3]);
				searchKb.setContents(astrFieldData[4]);
				searchKb.setTagList(astrFieldData[5]);
				searchKb.setNodeIdPath(astrFieldData[6]);
				searchKb.setNodePath(astrFieldData[7]);
				// The attach count column is converted through Util.str2i with 0 as the fallback
				// argument.
				searchKb.setAttachCount(Util.str2i(astrFieldData[8], 0));
				searchKb.setPublicFlag(astrFieldData[9]);
				searchKb.setCreatedBy(astrFieldData[10]);
				searchKb.setCreatedName(astrFieldData[11]);
				searchKb.setCreatedDate(astrFieldData[12]);
				searchKb.setUpdatedBy(astrFieldData[13]);
				searchKb.setUpdatedName(astrFieldData[14]);
				searchKb.setUpdatedDate(astrFieldData[15]);

				// Rows are stored at their result index, so the list order matches the engine's
				// row order.
				list.add(i, searchKb);
			}//for

			break;

		case 11:
		case 12:

			for (int i=0; i<iRowCount; i++) {

				crz.GetResult_Row(hc, astrFieldData, i);
				searchKb = new SearchKb();

				// The short layout reads kb id, node id, title, contents and node path in that
				// order. Fields it does not read stay at the SearchKb defaults.
				searchKb.setKbId(astrFieldData[0]);
				searchKb.setNodeId(astrFieldData[1]);
				searchKb.setTitle(astrFieldData[2]);
				searchKb.setContents(astrFieldData[3]);
				searchKb.setNodePath(astrFieldData[4]);

				list.add(i, searchKb);
			}//for

			break;

		case 21:

			for (int i=0; i<iRowCount; i++) {

				crz.GetResult_Row(hc, astrFieldData, i);
				searchKb = new SearchKb();

				// Type 21 omits contents. For the row "K1","N1","T","P", the result has kb id K1,
				// node id N1, title T and node path P.
				searchKb.setKbId(astrFieldData[0]);
				searchKb.setNodeId(astrFieldData[1]);
				searchKb.setTitle(astrFieldData[2]);
				searchKb.setNodePath(astrFieldData[3]);

				list.add(i, searchKb);
			}//for

			break;


		}//switch

		return list;

	}

	/**
	 * Same wrapper as searchKb for raw rows. An exception while reading is logged and yields an
	 * empty list.
	 */
	protected List searchRawKb(DOCRUZER crz, long hc, byte btReturnType) {

		List retList = new ArrayList();
		int[] aiRowId = null;
		int[] aiScore = null;

		try {

			int iRowCount = crz.GetResult_RowSize(hc);
			aiRowId = new int[iRowCount];
			aiScore = new int[iRowCount];

			crz.GetResult_ROWID(hc, aiRowId, aiScore);

			retList = makeSearchRawKb(crz, hc, btReturnType);

		} catch (Exception e) {
			logger.error(LP.EXCEPTION, "SearchDaoImpl.searchQna", e);
		} finally {
			aiRowId = null;
			aiScore = null;
		}

		return retList;
	}

	protected List makeSearchRawKb(DOCRUZER crz, long hc, byte btReturnType) throws IOException {

		// Column layouts by type: 1 and 2 map seventeen columns, 11 and 12 map seven, and 21 maps
		// five. Other types yield an empty list.
		ArrayList list = new ArrayList();

		int iRowCount = crz.GetResult_RowSize(hc);
		int iColumnCount = crz.GetResult_ColumnSize(hc);
		String[] astrFieldData = new String[iColumnCount];
		SearchRawKb searchRawKb = null;

		switch(btReturnType) {

		case 1:
		case 2:

			for (int i=0; i<iRowCount; i++) {

				crz.GetResult_Row(hc, astrFieldData, i);
				searchRawKb = new SearchRawKb();

				searchRawKb.setRawId(astrFieldData[0]);
				searchRawKb.setServiceType(astrFieldData[1]);
				searchRawKb.setNodeId(astrFieldData[2]);
				searchRawKb.setQuestionTitle(astrFieldData[3]);
				searchRawKb.setQuestionContents(astrFieldData[4]);
				searchRawKb.setAnswerTitle(astrFieldData[5]);
				searchRawKb.setAnswerContents(astrFieldData[6]);
				searchRawKb.setNodeIdPath(astrFieldData[7]);
				searchRawKb.setNodePath(astrFieldData[8]);
				// Question and answer attach counts come from separate columns, each converted
				// through Util.str2i with 0 as the fallback argument.
				searchRawKb.setQuestionAttachCount(Util.str2i(astrFieldData[9], 0));
				searchRawKb.setAnswerAttachCount(Util.str2i(astrFieldData[10], 0));
				searchRawKb.setCreatedBy(astrFieldData[11]);
				searchRawKb.setCreatedName(astrFieldData[12]);
				searchRawKb.setCreatedDate(astrFieldData[13]);
				searchRawKb.setUpdatedBy(astrFieldData[14]);
				searchRawKb.setUpdatedName(astrFieldData[15]);
				searchRawKb.setUpdatedDate(astrFieldData[16]);

				list.add(i, searchRawKb);
			}//for

			break;

		case 11:
		case 12:

			for (int i=0; i<iRowCount; i++) {

				crz.GetResult_Row(hc, astrFieldData, i);
				searchRawKb = new SearchRawKb();

				// This layout carries both question and answer titles and contents, but not the
				// service type or the audit fields.
				searchRawKb.setRawId(astrFieldData[0]);
				searchRawKb.setNodeId(astrFieldData[1]);
				searchRawKb.setQuestionTitle(astrFieldData[2]);
				searchRawKb.setQuestionContents(astrFieldData[3]);
				searchRawKb.setAnswerTitle(astrFieldData[4]);
				searchRawKb.setAnswerContents(astrFieldData[5]);
				searchRawKb.setNodePath(astrFieldData[6]);

				list.add(i, searchRawKb);
			}//for

			break;

		case 21:

			for (int i=0; i<iRowCount; i++) {

				crz.GetResult_Row(hc, astrFieldData, i);
				searchRawKb = new SearchRawKb();

				// Type 21 keeps the titles and drops both content columns.
				searchRawKb.setRawId(astrFieldData[0]);
				searchRawKb.setNodeId(astrFieldData[1]);
				searchRawKb.setQuestionTitle(astrFieldData[2]);
				searchRawKb.setAnswerTitle(astrFieldData[3]);
				searchRawKb.setNodePath(astrFieldData[4]);

				list.add(i, searchRawKb);
			}//for

			break;

		}//switch

		return list;

	}

	/**
	 * Asks the DCM keyword extractor on each configured server in turn, not the default server
	 * first, and stops at the first success. Null is returned if every server fails.
	 */
	protected String[] searchKeyword(String strQuestion, String volume) {

		String[] aRet = null;
		String[] strSearchInfo = null;

		DCM dcm = new DCM();
		long dcmHc = 0;
		int iRet = -6;
		boolean bSuccess = false;

		dcmHc = dcm.CreateHandle();
		dcm.SetCharacterEncoding(dcmHc, "UTF-8");

		for (int i1=0; i1 < arrStrSearchServer.length; i1++) {
			try {

				// Each entry is split on ':'. The text after the colon goes through Util.str2i
				// with the configured search port as the fallback argument.
				strSearchInfo = StringUtil.split(arrStrSearchServer[i1], ':');
				iRet = dcm.SetDocruzer(dcmHc, strSearchInfo[0], Util.str2i(strSearchInfo[1], SearchConfig.getSearchPort()), SearchConfig.getSearchAuthCode());
				// The question is sent with the volume's user domain. A non-zero return logs the
				// DCM error message and moves on to the next server.
				iRet = dcm.ExtractKeyword(dcmHc, strQuestion, 0, KonanUtil.getUSERDomain(volume), 4);
				if (iRet != 0) {
					logger.error("searchKeyword - KONAN ERROR MESSAGE : " + dcm.GetErrorMessage(dcmHc));
				} else {
					aRet = dcm.ExtractKeyword_list(dcmHc);
					bSuccess = true;
				}
			} catch(Exception e) {
				logger.error(LP.NOTE, "Error Server Info = " + arrStrSearchServer[i1] + ", Error Message = " + e.getMessage());
			}

			if (bSuccess) break;

		}

		// The DCM handle is released after the loop, whether or not any server succeeded.
		if (dcm != null) dcm.DestroyHandle(dcmHc);

		return aRet;
	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#createDomain(java.lang.String, int)
	 */
	@Override
	public synchronized void createDomain(String strVolume, int iDomainLocale) throws SearchException {

		// The steps run in order: rewrite the language alias in sys.rc, replace the user module
		// file with the locale's template, run the volume's init script, and reload the engine.
		// The method is synchronized, so two domain creations on this instance cannot interleave
		// their sys.rc edits or file copies. Every failure, including the SearchExceptions thrown
		// inside the try, reaches the caller wrapped in a new SearchException.
		File fSrc = null, fDes = null;

		try {

			String strSearchHome = SearchConfig.getSearchHome();

			// sys.rc 파일의 언어 설정을 수정한다.
			if (!initSysRc(strVolume, iDomainLocale)) throw new SearchException("Failed to initialize sys.rc !!");

			// 1. 대상 파일이 있는 경우 해당 위치로 파일을 삭제한다.
			fDes = new File(strSearchHome + '/' + "data/" + KonanUtil.getUSERModuleName(strVolume));
			if (fDes.exists()) fDes.delete();

			// 2. source file을 복사한다.
			fSrc = new File(strSearchHome + '/' + "data/" + KonanUtil.getModuleByLocale(iDomainLocale));
			logger.info(LP.NOTE, "SearchDaoImpl.createDomain - Copy Source File :" + fSrc.toString() + ", Destination File :" + fDes.toString());
			// The template chosen by locale becomes the volume's module file under the search
			// home's data directory.
			FileUtil.copyFile(fSrc, fDes);

			// A null table runs the volume-level script, for example "run ../conf/v01-init.kql;".
			initDomain(strVolume, null);

			// reload KONAN DOCRUZER
			if (!reload()) {
				throw new SearchException("Failed to reload new domain !!");
			}

		} catch(Exception e) {
			throw new SearchException("SearchDaoImpl.createDomain !! ", e);
		} finally {
			fSrc = null;
			fDes = null;
		}

	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#dropDomain(java.lang.String)
	 */
	@Override
	public void dropDomain(String strVolume) throws SearchException {

		try {

			// Exports go to a directory named with the current date in yyyyMMdd format under
			// volume/tmp. The directory is created under the search home first.
			String strPath = "/volume/tmp/" + DateUtil.getCurrDate("yyyyMMdd");

			FileUtil.forceMkdir(SearchConfig.getSearchHome() + strPath);

			// Both tables are exported before the reset. If either export call throws, initDomain
			// is not reached, and the failure is wrapped in a SearchException.
			KonanUtil.executeKqlCommand(strVolume, KonanUtil.getExportCommand(SearchPublic.TABLE_KB, ".." + strPath));	// knowledge table export
			KonanUtil.executeKqlCommand(strVolume, KonanUtil.getExportCommand(SearchPublic.TABLE_RAW_KB, ".." + strPath));// Qna table export

			initDomain(strVolume, null);	// volume drop

		} catch (Exception ex) {
			throw new SearchException("SearchDaoImpl.dropDomain - Failed to drop domain !", ex);
		}

	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#initDomain(java.lang.String, java.lang.String)
	 */
	public void initDomain(String strVolume, String strTable) throws SearchException {

		try {

			// The script name is the volume, optionally followed by "-" and the table. Volume
			// "v01" with table "kb" runs "run ../conf/v01-kb-init.kql;". A blank or null table
			// runs "v01-init.kql".
			String strKql = strVolume;

			if (StringUtil.isNotBlank(strTable)) strKql = strKql + "-" + strTable;

			KonanUtil.executeKqlCommand(strVolume, "run ../conf/" + strKql + "-init.kql;");

		} catch (Exception ex) {
			throw new SearchException("SearchDaoImpl.initDomain - Failed to initialize domain !", ex);
		}
	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#copyDomain(java.lang.String, java.lang.String)
	 */
	@Override
	public void copyDomain(String srcVolume, String targetVolume) throws SearchException {

		try {

			// Each source and target pair needs its own script. Copying "v01" to "v02" runs "run
			// ../conf/v01-copy-v02.kql;".
			KonanUtil.executeKqlCommand(srcVolume, "run ../conf/" + srcVolume + "-copy-" + targetVolume + ".kql;");

		} catch (Exception ex) {
			throw new SearchException("SearchDaoImpl.copyDomain - Failed to copy volume !", ex);
		}

	}

	/**
	 * KONAN Docruzer Reload (kql)
	 * @return true if the reload succeeded
	 */
	protected boolean reload() throws SearchException {

		// Connects only to the default server, not the configured list. Returns true only when
		// Reload returns 0. A failed SetDocruzer raises an exception that the catch below logs, so
		// it also results in false rather than reaching the caller.
		boolean bRet = false;
		int rc = 0;

		DCM dcm = new DCM();
		long hc = dcm.CreateHandle();

		try {

			rc = dcm.SetDocruzer(hc, SearchConfig.getSearchServer(), SearchConfig.getSearchPort(), SearchConfig.getSearchAuthCode());
			if (rc != 0) throw new SearchException("SetDocruzer() RETURN VALUE = " + rc);

			rc = dcm.Reload(hc, "kql");
			if (rc == 0) bRet = true;

		} catch(Exception e) {
			logger.error("KONAN DOCRUZER - Failed to reload", LP.EXCEPTION, e);
		} finally {
			// The DCM handle is released even when connecting or reloading fails.
			if (dcm != null) dcm.DestroyHandle(hc);
			dcm = null;
		}

		return bRet;

	}

	/**
	 * Rewrites the LANGUAGE_ALIAS of the volume's user domain in sys.rc
	 * @param strVolume
	 * @param iDomainLocale
	 * @return true if the file was written
	 */
	protected boolean initSysRc(String strVolume, int iDomainLocale) {

		// sys.rc is read and rewritten whole in EUC-KR. Any exception is logged and reported as
		// false, which createDomain then turns into a SearchException.
		boolean bRet = false;
		String strSysRc = "";
		String strUserDomain = "";
		StringBuffer sbSysRc = new StringBuffer();
		int iStartIndex = 0;
		int iEndIndex = 0;
		String strFileName = "";

		try {

			strFileName = SearchConfig.getSearchHome() + "/conf/sys.rc";

			strSysRc = FileUtil.readFileToString(strFileName, "EUC-KR");

			strUserDomain = KonanUtil.getUSERDomainName(strVolume);
			// The search runs in stages: the user domain's name, then the first LANGUAGE_ALIAS
			// after it, then the '=' after that. If the domain name is absent, indexOf returns -1,
			// which Java treats as starting from the top of the file, so the first LANGUAGE_ALIAS
			// in the file is used.
			iStartIndex = strSysRc.indexOf(strUserDomain);
			iStartIndex = strSysRc.indexOf("LANGUAGE_ALIAS", iStartIndex);
			iStartIndex = strSysRc.indexOf("=", iStartIndex);

			// Everything up to and including '=' is kept. A space, the locale's language name and
			// a line separator follow, so "LANGUAGE_ALIAS = old" becomes "LANGUAGE_ALIAS =
			// <language>".
			sbSysRc.append(strSysRc.substring(0, (iStartIndex+1)));		// LANGUAGE_ALIAS =
			sbSysRc.append(" ").append(KonanUtil.getLanguageName(iDomainLocale)).append(BasePublic.LINE);

			// The newline is searched from the '=' position, so only the rest of that one line is
			// dropped and the text after it is appended unchanged.
			iEndIndex = strSysRc.indexOf('\n', iStartIndex);
			sbSysRc.append(strSysRc.substring(iEndIndex+1));

			FileUtil.writeStringToFile(strFileName, sbSysRc.toString(), "EUC-KR", false);
			logger.info(LP.NOTE, "SearchDaoImpl.initSysRc - Successfully Initialized : " + strFileName);

			bRet = true;

		} catch(Exception e) {
			logger.error("SearchDaoImpl.initSysRc", LP.EXCEPTION, e);
		}

		return bRet;

	}

	/* (non-Javadoc)
	 * @see spectra.ee.modules.search.dao.ISearchDao#getIndexedKeyword(java.lang.String, byte)
	 */
	@Override
	public String[] getIndexedKeyword(String strVolume, byte indexingType) throws SearchException {

		String strFileIndexData = "";
		String strFileName = null;
		String[] arrSplitString = null;

		try {

			// The file name is the volume plus the type's file name, for example "v01_" followed
			// by KonanUtil's name for the type.
			strFileName = strVolume + "_" + KonanUtil.getFileNameByIndexingType(indexingType);
			
			// The engine writes the file through a path relative to itself ("../volume/tmp/"), and
			// the code reads it back from the search home's volume/tmp directory, so both paths
			// must name the same place.
			KonanUtil.executeKqlCommand(strVolume, "put index summary of " + KonanUtil.getColumnNameByIndexingType(indexingType) + " to ../volume/tmp/" + strFileName + ";");
			strFileIndexData = FileUtil.readFileToString(SearchConfig.getSearchHome() + "/volume/tmp/" + strFileName, "UTF-8");

			logger.debug(LP.NOTE, strFileIndexData);
			// The dump is split into lines on BasePublic.LINE, giving one entry per line of the
			// summary.
			arrSplitString = StringUtil.split(strFileIndexData, BasePublic.LINE);
			logger.debug(LP.NOTE, KonanUtil.getColumnNameByIndexingType(indexingType) + " indexing Data length = " + arrSplitString.length);

			// cut each line at its last space
			int idx = 0;
			for (int i = 0; i < arrSplitString.length; i ++) {
				// For "keyword 42" the entry becomes "keyword". A line with no space gives
				// lastIndexOf -1, and substring(0, -1) throws; the catch turns that into a
				// SearchException naming the file.
				idx = arrSplitString[i].lastIndexOf(' ');
				arrSplitString[i] = arrSplitString[i].substring(0, idx);
			}

			return arrSplitString;

		} catch (Exception ex) {
			throw new SearchException("SearchDaoImpl.getIndexingData - Failed to getIndexingData ! - file name : " + strFileName, ex);
		} finally {
			strFileIndexData = null;
		}

	}

	/**
	 * Returns keyword completions for the form's question. The same default-then-list failover is
	 * used, but no auth code or log setting is applied to the handle. The map holds KEYWORD_LIST
	 * and CONVERT_KEYWORD, which is "" when the engine reports no converted form. The map is empty
	 * if every server fails.
	 */
	@SuppressWarnings("unchecked")
	public Hashtable searchAutoKeyword(SearchForm searchForm)throws SearchException {

		final int MAX_SIZE = 1;

		Hashtable htRet = new Hashtable();

		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;

		boolean bSuccess = false;
		String strServerInfo = null;
		// One slot receives the engine's converted form of the question. It is cleared once before
		// the loop.
		String[] arrStrConvert = new String[MAX_SIZE];
		String strVolume = searchForm.getVolume();

		int iResultCount = searchForm.getSearchResultCount();
		// The output array is sized by the form's result count and passed as the maximum. A
		// negative count throws NegativeArraySizeException here, before any handle is created.
		String[] arrStrKeywordList = new String[iResultCount];
		arrStrConvert[0] = null;

		crz = new DOCRUZER();
		lHc = crz.CreateHandle();
		crz.SetCharacterEncoding(lHc, "UTF-8");

		for (int i=-1; i<arrStrSearchServer.length; i++) {

			try {

				if (i == -1) {
					// 공용 검색 서버 정보 기본값
					strServerInfo = SearchConfig.getSearchServer() + ":" + SearchConfig.getSearchPort();
				} else {
					strServerInfo = arrStrSearchServer[i];
					// 공용 검색 서버 정보가 searchServer에 있다면 제외한다. 중복 체크.
					if (strServerInfo.equals(SearchConfig.getSearchServer() + ":" + SearchConfig.getSearchPort())) continue;
				}

				if (logger.isDebugEnabled()) {
					logger.debug(LP.PARAM, "Volume=" + strVolume +
							", HC=" + lHc +
							", Server=" + strServerInfo +
							", resultCount=" + iResultCount +
							", question=" + searchForm.getQuestion() +
							", flag=" + searchForm.getFlag());
				}

				// The volume is passed to CompleteKeyword as an integer from
				// KonanUtil.getIntVolume, together with the question and the form's flag.
				iRet = crz.CompleteKeyword(lHc, strServerInfo, arrStrKeywordList, arrStrConvert, iResultCount, searchForm.getQuestion(), searchForm.getFlag(), KonanUtil.getIntVolume(strVolume));

				// Only a negative return is treated as failure. testCompleteKeyword below treats a
				// non-negative return as the number of slots filled, so later entries of the array
				// can remain null.
				if (iRet < 0) {
					logger.error(LP.NOTE, "searchAutoKeyword - KONAN ERROR MESSAGE : (" + iRet + "), " + crz.GetErrorMessage(lHc));
				} else {
					bSuccess = true;

					if (logger.isDebugEnabled()) {
						// When debug is enabled, the keywords are printed to standard output
						// rather than through the logger.
						for (int j = 0; j < arrStrKeywordList.length; j++)
							System.out.println(arrStrKeywordList[j]);
					}

					// The whole array, including any unfilled slots, is stored as KEYWORD_LIST.
					htRet.put("KEYWORD_LIST", arrStrKeywordList);
					if (arrStrConvert[0] != null)
						htRet.put("CONVERT_KEYWORD", arrStrConvert[0]);
					else
						htRet.put("CONVERT_KEYWORD", "");

				}

			} catch(Exception e) {
				logger.error(LP.NOTE, "Error Server Info = " + strServerInfo + ", Error Message = " + e.getMessage());
			}

			if (bSuccess) break;

		}// End For

		if (crz != null) crz.DestroyHandle(lHc);

		return htRet;

	}

	/**
	 * Manual entry point that runs the completion test for volume "v01" against the configured
	 * default server and prints any exception.
	 */
	public static void main(String[] args) {
		SearchDaoImpl searchDao = new SearchDaoImpl();

		try {
			searchDao.testCompleteKeyword("v01");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("unused")
	protected void testCompleteKeyword(String srcVolume) throws SearchException {

		// The default server is the only target. The same seed is completed with flags 0, 1 and 2
		// in turn, and each result is printed.
		String saddr = SearchConfig.getSearchServer() + ":" + SearchConfig.getSearchPort();

		String seedStr = "ㅂ";
		int domainNo = KonanUtil.getIntVolume(srcVolume);
		int maxCount = 10;
		int nFlag = 0;// 0, 1, 2
		int nKwdCount = 0;
		String[] outKwd = new String[maxCount];
		String[] cnvStr = new String[1];

		int rc = 0;
		DOCRUZER crz = new DOCRUZER();
		long hc = crz.CreateHandle();

		for (int i=0; i<3; i++) {
			try {
				nFlag = i;
				// The conversion slot is cleared before each call, so a conversion from an earlier
				// flag is not printed again.
				cnvStr[0] = null;
				rc = crz.CompleteKeyword(hc, saddr, outKwd, cnvStr, maxCount, seedStr, nFlag, domainNo);
			} catch (IOException e) {
				System.out.println("에러0");
				System.out.println(e.getMessage());
				break;
			} catch (RuntimeException e) {
				System.out.println("에러1");
				System.out.println(e.getMessage());
				break;
			}

			// A negative return prints the code and the engine message and ends the test.
			// IOException and RuntimeException end it the same way.
			if (rc < 0) {
				System.out.println(rc);
				System.out.println(crz.GetErrorMessage(hc));
				break;
			}

			// The non-negative return is used as the number of keywords to print from outKwd.
			nKwdCount = rc;

			System.out.println("[" + seedStr + "]" + " flag=" + nFlag + ", maxcount=" + maxCount + ", domain_no=" + domainNo);
			if (cnvStr[0] != null) {
				System.out.println("converted to [" + cnvStr[0] + "]");
			}

			for (int j = 0; j < nKwdCount; j++) {
				System.out.println("[" + j + "]: " + outKwd[j]);
			}
			System.out.println("");
		}

		crz.DestroyHandle(hc);

	}// end of testCompleteKeyword()

	protected void testDelete(String strVolume, String strTableName, String strWhere) throws SearchException {

		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;

		try {

			crz = new DOCRUZER();
			lHc = crz.CreateHandle();
			crz.SetAuthCode(lHc, SearchConfig.getSearchAuthCode());
			crz.SetLog(lHc, SearchConfig.getSearchLog());
			crz.SetCharacterEncoding(lHc, "UTF-8");

			// A single delete on the default server. The table name is passed exactly as given,
			// not built through getFullTableName. Exceptions are wrapped in a SearchException, and
			// the handle is released in finally.
			iRet = crz.Delete(lHc, SearchConfig.getSearchServer() + ":" + SearchConfig.getSearchPort(), strTableName, strWhere, KonanUtil.getUSERDomain(strVolume), 4, 0);

		} catch (Exception e) {
			throw new SearchException("SearchDaoImpl.deleteTest error !!", e);
		} finally {
			if (crz != null) crz.DestroyHandle(lHc);
		}

	}

	/**
	 * A raw search against the default server, using a caller-supplied scn, where clause and order
	 * clause. It prints totals, rows as pipe-separated columns, and the extracted keywords.
	 */
	protected void testSearch(String strVolume, String strScn, String strQuestion, String strWhere, String strOrderBy, int iResultCount, int iPageRowCount, int iPageNo) throws SearchException {

		DOCRUZER crz = null;
		long lHc = 0;
		int iRet = -6;
		int iStartNo = 0;

		try {

			crz = new DOCRUZER();
			lHc = crz.CreateHandle();
			crz.SetAuthCode(lHc, SearchConfig.getSearchAuthCode());
			crz.SetLog(lHc, SearchConfig.getSearchLog());
			crz.SetCharacterEncoding(lHc, "UTF-8");

			// searchResultCount> 0 이면 PageSize 와 PageNo를 보정한다. 사용자 설정한 결과 갯수까지만 검색되도록.
			if (iResultCount > 0) {

				Navigator navi = new Navigator(iResultCount, iPageRowCount, iPageNo);
				iStartNo = navi.getStartNo();

				// StartNo가 iResultCount를 넘어서는 경우 처리 안함.
				if (iStartNo > iResultCount) return;

				iStartNo = iStartNo > 0 ? iStartNo-1 : 0;

			}//End if

			iRet = crz.Select(lHc, SearchConfig.getSearchServer() + ":" + SearchConfig.getSearchPort() , strScn
					, strWhere
					, strOrderBy													// orderby
					, strQuestion													// search string
					, iStartNo														// start no
					, iPageRowCount													// page count
					, KonanUtil.getUSERDomain(strVolume)							// mod
					, 4																// DOCRUZER Module Type
			);

			// A non-zero Select return is thrown as a SearchException, which the catch wraps
			// again.
			if (iRet != 0) {
				throw new SearchException("searchTest - KONAN ERROR MESSAGE : " + crz.GetErrorMessage(lHc));
			}

			int iTotalCount = crz.GetResult_TotalCount(lHc);
			int iRowCount = crz.GetResult_RowSize(lHc);
			int iColumnCount = crz.GetResult_ColumnSize(lHc);

			System.out.println("------------------------------------");
			System.out.println("Total Count=" + iTotalCount + ", Row Count=" + iRowCount + ", Column Count=" + iColumnCount);

			// Result ROWS & Data
			int[] aiRowId = new int[iRowCount];
			int[] aiScore = new int[iRowCount];

			crz.GetResult_ROWID(lHc, aiRowId, aiScore);

			String[] astrFieldData = new String[iColumnCount];
			System.out.println("------------------------------------");
			for (int i=0; i<iRowCount; i++) {
				// The column buffer is reused for each row and printed before the next row
				// overwrites it.
				crz.GetResult_Row(lHc, astrFieldData, i);
				for (int j=0; j<iColumnCount; j++) {
					if (j > 0) System.out.print("|");
					System.out.print(astrFieldData[j]);
				}
				System.out.println("");
				System.out.println("------------------");
			}

			// Keywords are extracted through the server list and refined by
			// SearchUtil.extractKeyword, as in searchKb.
			String[] arrStrKeyword = searchKeyword(strQuestion, strVolume);
			arrStrKeyword = SearchUtil.extractKeyword(strQuestion, arrStrKeyword);
			System.out.print("Keyword = ");
			for (int i=0; i<arrStrKeyword.length; i++) {
				System.out.print(arrStrKeyword[i]);
			}
			System.out.println("");
			System.out.println("------------------------------------");

		} catch (Exception e) {
			throw new SearchException("SearchDaoImpl.searchTest error !!", e);
		} finally {
			if (crz != null) crz.DestroyHandle(lHc);
		}

	}

	/**
	 * Inserts ten KB records through insertKb and then runs two searches through searchKb,
	 * printing fields from the results.
	 */
	protected void testSearchKb() throws SearchException {

		SearchKb searchKb = null;
		SearchKbForm searchKbForm = new SearchKbForm();
		searchKbForm.setVolume("v01");
		searchKbForm.setServiceType("SVKNW");
		searchKbForm.setNodeId("NODE0000000011");
		searchKbForm.setNodeIdPath("NODE0000000000 > NODE0000000011");
		searchKbForm.setNodePath("ROOT > 도메인(testuser)");
		searchKbForm.setCreatedBy("testuser");
		searchKbForm.setCreatedName("홍길동");
		searchKbForm.setCreatedDate(DateUtil.getCurrDateTimeStamp());
		searchKbForm.setUpdatedBy("testuser");
		searchKbForm.setUpdatedName("홍길동");
		searchKbForm.setUpdatedDate(DateUtil.getCurrDateTimeStamp());

		// IDs combine "KNOW", the current MMddHHmmss timestamp and a two-digit suffix. Since i is
		// always below 10, the suffixes run "00" to "09".
		String prefix = "KNOW".concat(DateUtil.getCurrDate("MMddHHmmss"));
		for (int i=0; i<10; i++) {
			searchKbForm.setKbId(prefix.concat((i < 10 ? ("0" + i) : i+"")));
			searchKbForm.setTitle("title test ".concat(i+""));

			// Odd records get "spectra" content and tags, and even records get "rainbow" content
			// and the "enterprise" tag list, so the two searches below hit different halves.
			if (i%2 == 1) {
				searchKbForm.setContents("contents test spectra".concat(i+""));
				searchKbForm.setTagList("Tag enomix > spectra > rainbow");
			} else {
				searchKbForm.setContents("contents test rainbow".concat(i+""));
				searchKbForm.setTagList("Tag enomix enterprise");
			}

			searchKb = searchKbForm.getSearchKb();
			searchKb.setAttachCount(0);

			insertKb(searchKb);
		}

		// Search Test
		searchKbForm = new SearchKbForm();
		searchKbForm.setVolume("v01");
		searchKbForm.setServiceType("SVKNW");
		// A cap of 500 with 100 rows and page 2 stays inside the cap, so a map rather than null is
		// expected.
		searchKbForm.setSearchResultCount(500);
		searchKbForm.setPageNo(2);
		searchKbForm.setRowsPerPage(100);
		searchKbForm.setQuestion("rainbow");
		searchKbForm.setSearchReturnType((byte) 1);
		searchKbForm.setSearchRange((byte)0);

		Hashtable htRet = searchKb(searchKbForm);
		System.out.println("total_count=" + htRet.get("TOTAL_COUNT"));

		List list = (List)htRet.get("LIST");
		for (int i=0; i<list.size(); i++ ) {
			System.out.println("contents = " + ((SearchKb)list.get(i)).getContents());
			System.out.println("tagList = " + ((SearchKb)list.get(i)).getTagList());
			System.out.println("NodePath = " + ((SearchKb)list.get(i)).getNodeIdPath());
		}

		// Search Test
		searchKbForm = new SearchKbForm();
		searchKbForm.setVolume("v01");
		searchKbForm.setServiceType("SVKNW");
		// A cap of 60 with 15 rows on page 2 exercises the start-number and page-size adjustments
		// in searchKb.
		searchKbForm.setSearchResultCount(60);
		searchKbForm.setPageNo(2);
		searchKbForm.setRowsPerPage(15);
		searchKbForm.setQuestion("enterprise");
		htRet = searchKb(searchKbForm);

		System.out.println("total_count=" + htRet.get("TOTAL_COUNT"));
		System.out.println("start no=" + htRet.get("START_NO"));

		list = (List)htRet.get("LIST");
		for (int i=0; i<list.size(); i++ ) {
			System.out.println("contents = " + ((SearchKb)list.get(i)).getContents());
		}

		// KEYWORD_LIST is present only when a server answered the search.
		String[] arrKeyword = (String[])htRet.get("KEYWORD_LIST");
		for (int i=0; i<arrKeyword.length; i++) {
			System.out.println("Keyword = " + arrKeyword[i]);
		}

	}

	/**
	 * Inserts ten raw records through insertRawKb and then runs two raw searches, printing answer
	 * fields from the results.
	 */
	protected void testSearchQna() throws SearchException {

		SearchRawKb searchRawKb = null;
		SearchRawKbForm searchRawKbForm = new SearchRawKbForm();
		searchRawKbForm.setVolume("v01");
		searchRawKbForm.setServiceType("SVQNA");
		searchRawKbForm.setNodeId("NODE0000000011");
		searchRawKbForm.setNodeIdPath("NODE0000000000 > NODE0000000011");
		searchRawKbForm.setNodePath("ROOT > 도메인(testuser)");
		searchRawKbForm.setCreatedBy("testuser");
		searchRawKbForm.setCreatedName("홍길동");
		searchRawKbForm.setCreatedDate(DateUtil.getCurrDateTimeStamp());
		searchRawKbForm.setUpdatedBy("testuser");
		searchRawKbForm.setUpdatedName("홍길동");
		searchRawKbForm.setUpdatedDate(DateUtil.getCurrDateTimeStamp());

		// IDs combine "QNAS", the current MMddHHmmss timestamp and a two-digit suffix from "00" to
		// "09".
		String prefix = "QNAS".concat(DateUtil.getCurrDate("MMddHHmmss"));
		for (int i=0; i<10; i++) {

			searchRawKbForm.setRawId(prefix.concat((i < 10 ? ("0" + i) : i+"")));
			searchRawKbForm.setQuestionTitle("Question title test ".concat(i+""));
			searchRawKbForm.setAnswerTitle("Answer title test ".concat(i+""));

			// Odd records mention "spectra", and even records add "rainbow" and "enterprise" to
			// their answers.
			if (i%2 == 1) {
				searchRawKbForm.setQuestionContents("question contents test spectra".concat(i+""));
				searchRawKbForm.setAnswerContents("answer contents test spectra enomix".concat(i+""));
			} else {
				searchRawKbForm.setQuestionContents("question contents test rainbow".concat(i+""));
				searchRawKbForm.setAnswerContents("answer contents test rainbow enomix enterprise".concat(i+""));
			}

			searchRawKb = searchRawKbForm.getSearchQna();
			searchRawKb.setQuestionAttachCount(0);
			searchRawKb.setAnswerAttachCount(0);

			insertRawKb(searchRawKb);
		}

		// Search Test
		searchRawKbForm = new SearchRawKbForm();
		searchRawKbForm.setVolume("v01");
		searchRawKbForm.setServiceType("SVQNA");

		// This search caps results at 60 with three rows per page, leaving the page number and
		// return type at the form's defaults.
		searchRawKbForm.setSearchResultCount(60);
		searchRawKbForm.setRowsPerPage(3);
		searchRawKbForm.setQuestion("test");
		Hashtable htRet = searchRawKb(searchRawKbForm);
		System.out.println("total_count=" + htRet.get("TOTAL_COUNT"));

		List list = (List)htRet.get("LIST");
		for (int i=0; i<list.size(); i++ ) {
			System.out.print("answer title = " + ((SearchRawKb)list.get(i)).getAnswerTitle());
			System.out.println(", contents = " + ((SearchRawKb)list.get(i)).getAnswerContents());
		}

		// Search Test
		searchRawKbForm = new SearchRawKbForm();
		searchRawKbForm.setVolume("v01");
		searchRawKbForm.setServiceType("SVQNA");
		// A zero cap skips the page adjustment in searchRawKb, so the engine's own total is
		// reported.
		searchRawKbForm.setSearchResultCount(0);	// 전부 검색
		searchRawKbForm.setRowsPerPage(10);
		searchRawKbForm.setSearchReturnType((byte) 1);
		searchRawKbForm.setQuestion("enterprise");
		htRet = searchRawKb(searchRawKbForm);
		System.out.println("total_count=" + htRet.get("TOTAL_COUNT"));

		list = (List)htRet.get("LIST");
		for (int i=0; i<list.size(); i++ ) {
			System.out.print("answer title = " + ((SearchRawKb)list.get(i)).getAnswerTitle());
			System.out.print(", contents = " + ((SearchRawKb)list.get(i)).getAnswerContents());
			System.out.println(", service_type = " + ((SearchRawKb)list.get(i)).getServiceType());
		}

	}

}
