/*
 * Maps a search volume name such as "M1" and a domain locale code to the names the Konan Docruzer
 * engine uses (domains, modules, table names, scenario suffixes, file names), builds the text of
 * KQL WHERE clauses from search forms, and runs single KQL commands against the engine. Most name
 * helpers first turn the volume string into a zero-based index through getIntVolume, so they share
 * its fallback to 0 when the string cannot be parsed. The WHERE builders nest: the form-level
 * methods combine the clause from getSearchWhereQueryByQuestion with the column filters from
 * getSearchWhereQuery, which calls getSearchWhereQueryByObject once per set column.
 * executeKqlCommand opens its own engine handle on each call, so calls need no particular order.
 */
package spectra.ee.modules.search.dao.konan;

import java.io.File;

import konan.docruzer.DCM;

import spectra.base.BasePublic;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.base.util.Util;
import spectra.ee.commons.search.model.SearchModel;
import spectra.ee.commons.search.model.form.SearchKbForm;
import spectra.ee.commons.search.model.form.SearchRawKbForm;
import spectra.ee.modules.search.SearchConfig;
import spectra.ee.modules.search.SearchException;
import spectra.ee.modules.search.SearchPublic;

/**
 * Holds only static helpers; the logger is its only field and there is no other shared state.
 */
public class KonanUtil {
	/**
	 * Shared by every method here for reporting volumes that fall back to defaults, KQL execution
	 * results and engine exceptions.
	 */
	private static Logger logger = Logger.getLoggerInstance(KonanUtil.class.getName());

	/****************************************
	 * domain locale define
	 ****************************************/
	public static int getLanguage(int iDomainLocale) {
		// Codes not listed below keep 1, the same value the 104, 113, 114, 119 and 120 group gets;
		// getLanguageName and getModuleByLocale use the same code groups, so a new code has to be
		// added to all three to keep them in step.
		int iRet = 1;

		switch(iDomainLocale) {
			case 102 : iRet = 2; break;
			case 103 : iRet = 2; break;
			case 104 : iRet = 1; break;
			case 113 : iRet = 1; break;
			case 114 : iRet = 1; break;
			case 119 : iRet = 1; break;
			case 120 : iRet = 1; break;
			case 111 : iRet = 3; break;
			case 112 : iRet = 3; break;
		}
		return iRet;
	}

	public static String getLanguageName(int iDomainLocale) {
		// Unlisted codes fall back to "KOREAN", matching the fallback 1 in getLanguage and
		// "kql005.mod" in getModuleByLocale.
		String strRet = "KOREAN";

		switch(iDomainLocale) {
			case 102 : strRet = "CHINESE"; break;
			case 103 : strRet = "CHINESE"; break;
			case 104 : strRet = "KOREAN"; break;
			case 113 : strRet = "KOREAN"; break;
			case 114 : strRet = "KOREAN"; break;
			case 119 : strRet = "KOREAN"; break;
			case 120 : strRet = "KOREAN"; break;
			case 111 : strRet = "JAPANESE"; break;
			case 112 : strRet = "JAPANESE"; break;
		}
		return strRet;
	}

	public static String getModuleByLocale(int iDomainLocale) {
		// Codes that getLanguageName maps to CHINESE get kql007.mod, those it maps to JAPANESE get
		// kql006.mod, and every other code gets kql005.mod.
		String strRet = "kql005.mod";
		
		switch(iDomainLocale) {
			case 102 : strRet = "kql007.mod"; break;
			case 103 : strRet = "kql007.mod"; break;
			case 104 : strRet = "kql005.mod"; break;
			case 113 : strRet = "kql005.mod"; break;
			case 114 : strRet = "kql005.mod"; break;
			case 119 : strRet = "kql005.mod"; break;
			case 120 : strRet = "kql005.mod"; break;
			case 111 : strRet = "kql006.mod"; break;
			case 112 : strRet = "kql006.mod"; break;
		}
		return strRet;
	}

	/****************************************
	 * USERDomain, USERModule define
	 ****************************************/
	public static int getUSERDomain(String strVolume) {
		// The result is the zero-based volume index plus 6, so "M1" gives 6 and "M3" gives 8; an
		// index outside 0..9 is logged and gives 6, the same as "M1".
		int iRet = 6;
		int iVolume = getIntVolume(strVolume);

		switch(iVolume) {
			case 0 : iRet = 6; break;
			case 1 : iRet = 7; break;
			case 2 : iRet = 8; break;
			case 3 : iRet = 9; break;
			case 4 : iRet = 10; break;
			case 5 : iRet = 11; break;
			case 6 : iRet = 12; break;
			case 7 : iRet = 13; break;
			case 8 : iRet = 14; break;
			case 9 : iRet = 15; break;
			default : 
				logger.error("KonanUtil.getUSERDomain - Set default USERDomain");
				iRet = 6; break;
		}
		return iRet;
	}

	public static String getUSERDomainName(String strVolume) {
		// Uses the same zero-based index as getUSERDomain, so "M2" gives "USER1" while its domain
		// number is 7.
		int iVolume = getIntVolume(strVolume);
		return new StringBuilder("USER").append(iVolume).toString();
	}

	public static String getUSERModuleName(String strVolume) {
		int iVolume = getIntVolume(strVolume);
		// Pads the index to three digits only for 0..99: "M3" gives usr002.mod, "M12" gives
		// usr011.mod.
		return (iVolume < 10) ? new StringBuilder("usr00").append(iVolume).append(".mod").toString() : new StringBuilder("usr0").append(iVolume).append(".mod").toString();
	}

	/****************************************
	 * akc-data.txt file define
	 ****************************************/
	public static String getAutoKeywordFileName(String strVolume) {
		// "M2" gives akc-data.1.txt, so the number in the name is one less than the number in the
		// volume.
		int iVolume = getIntVolume(strVolume);
		return new StringBuilder("akc-data.").append(iVolume).append(".txt").toString();
	}

	/****************************************
	 * dictionary file name define
	 ****************************************/
	public static String getDictionaryFileName(String strVolume, String strFileName) {
		// Unlike the other name helpers, the volume string is used as given, not turned into an
		// index: volume "M2" and name "userdic" give <search home>/dic/userdic_M2.txt.
		StringBuffer sbRet = new StringBuffer();

		sbRet.append(SearchConfig.getSearchHome()).append(File.separator).append("dic").append(File.separator);
		sbRet.append(strFileName).append("_").append(strVolume).append(".txt");

		return sbRet.toString();
	}

	/****************************************
	 * convert volume string to int (M1 => 0)
	 ****************************************/
	public static int getIntVolume(String strVolume) {
		// Defaults to 0, so an unparseable volume is handled the same way as "M1".
		return getIntVolume(strVolume, 0);
	}

	public static int getIntVolume(String strVolume, int iDefault) {
		int iVolume = iDefault;

		try {
			// Drops the first character and subtracts 1 from the parsed rest, so "M1" gives 0 and
			// "M10" gives 9. A null volume makes substring throw, and the catch then returns
			// iDefault.
			iVolume = Util.str2i(strVolume.substring(1)) - 1;
		} catch(Exception e) {
			logger.error(new StringBuilder(String.valueOf(strVolume)).append(", KonanUtil.getIntVolume - Unknown volume, so use default volume : ").append(iVolume).toString());
		}
		return iVolume;
	}

	/****************************************
	 * full table name define
	 ****************************************/
	public static String getFullTableName(byte btTable, String strVolumeName) {
		// Any table code other than TABLE_RAW_KB, including unknown ones, yields the kb name, for
		// example "h1.M1.kb".
		String strTableName = getFullTableName(strVolumeName, "kb");

		if(SearchPublic.TABLE_RAW_KB == btTable) strTableName = getFullTableName(strVolumeName, "rawkb");

		return strTableName;
	}

	public static String getFullTableName(String strVolumeName, String strTableName) {
		return new StringBuilder("h1.").append(strVolumeName).append(".").append(strTableName).toString();
	}

	/****************************************
	 * returned SCN string define
	 ****************************************/
	public static String getSCN(byte btTable, byte btReturnType) {
		// Stays empty when btTable is neither TABLE_KB nor TABLE_RAW_KB, whatever the return type.
		String strSCN = "";

		switch(btReturnType) {
			case 1 :
				if(SearchPublic.TABLE_KB == btTable) strSCN = "_KB_ALL";
				else if(SearchPublic.TABLE_RAW_KB == btTable) strSCN = "_RAWKB_ALL";
				break;
			case 2 :
				if(SearchPublic.TABLE_KB == btTable) strSCN = "_KB_LIMIT_ALL";
				else if(SearchPublic.TABLE_RAW_KB == btTable) strSCN = "_RAWKB_LIMIT_ALL";
				break;
			case 11 :
				if(SearchPublic.TABLE_KB == btTable) strSCN = "_KB_QA";
				else if(SearchPublic.TABLE_RAW_KB == btTable) strSCN = "_RAWKB_QA";
				break;
			case 12 :
				if(SearchPublic.TABLE_KB == btTable) strSCN = "_KB_LIMIT_QA";
				else if(SearchPublic.TABLE_RAW_KB == btTable) strSCN = "_RAWKB_LIMIT_QA";
				break;
			case 21 :
				if(SearchPublic.TABLE_KB == btTable) strSCN = "_KB_Q";
				else if(SearchPublic.TABLE_RAW_KB == btTable) strSCN = "_RAWKB_Q";
				break;
			default : 
				// An unlisted return type is handled the same as type 2, the LIMIT_ALL suffix.
				if(SearchPublic.TABLE_KB == btTable) strSCN = "_KB_LIMIT_ALL";
				else if(SearchPublic.TABLE_RAW_KB == btTable) strSCN = "_RAWKB_LIMIT_ALL";
				break;
		}
		return strSCN;
	}

	/****************************************
	 * where clause define
	 ****************************************/
	public static String getSearchKbWhereQuery(SearchKbForm searchKbForm) {
		StringBuffer sbWhere = new StringBuffer();
		StringBuffer sbTempWhere = new StringBuffer();
		String strQuestion = searchKbForm.getQuestion();
		String searchWhereQuery = "";

		if(strQuestion != null) {
			// Quotes in the question are backslash-escaped before it goes into the clause; the
			// filter values and dates below get the same treatment.
			strQuestion = StringUtil.replace(strQuestion, "'", "\\'");
			sbTempWhere.append(getSearchWhereQueryByQuestion(SearchPublic.TABLE_KB, searchKbForm.getSearchRange(), strQuestion));
		}

		// Column filters come from the form's search model. They are joined with " AND " even when
		// no question clause came first; the step below strips that leading " AND ".
		searchWhereQuery = getSearchWhereQuery(SearchPublic.TABLE_KB, searchKbForm.getSearchKb());
		if(StringUtil.isNotBlank(searchWhereQuery)) {
			sbTempWhere.append(" AND ").append(searchWhereQuery);
		}

		// The date column name is appended without quotes, so it is used only when isColumnName
		// accepts it; start and end dates each add a bound only when not blank.
		if(StringUtil.isNotBlank(searchKbForm.getDateType()) && isColumnName(searchKbForm.getDateType())) {
			if(StringUtil.isNotBlank(searchKbForm.getStartDate())) sbTempWhere.append(" AND ").append(searchKbForm.getDateType()).append(" >= '").append(StringUtil.replace(searchKbForm.getStartDate(), "'", "\\'")).append("'");
			if(StringUtil.isNotBlank(searchKbForm.getEndDate())) sbTempWhere.append(" AND ").append(searchKbForm.getDateType()).append(" <= '").append(StringUtil.replace(searchKbForm.getEndDate(), "'", "\\'")).append("'");
		}

		// without a question the conditions above start with " AND "
		if(sbTempWhere.toString().startsWith(" AND ")) sbTempWhere.delete(0, 5);

		// For private search the whole condition is repeated twice: once for public rows, and once
		// for non-public rows created by the login user. Conditions "X" and login "u" give "(X AND
		// public_flag = 'Y') OR ( X AND created_by = 'u' AND public_flag = 'N')".
		if(searchKbForm.isUsePrivate() && "SVKNW".equals(searchKbForm.getServiceType())) {
			sbWhere.append("(").append(sbTempWhere).append(" AND public_flag = 'Y') OR ( ").append(sbTempWhere);
			sbWhere.append(" AND created_by = '").append(StringUtil.replace(String.valueOf(searchKbForm.getLoginId()), "'", "\\'")).append("' AND public_flag = 'N')");
		} else {
			sbWhere.append(sbTempWhere);
		}
		return sbWhere.toString();
	}

	/**
	 * Accepts a name only if every character is a letter, a digit, '_' or '.', so
	 * "kb.created_date" passes and anything with a space or quote does not.
	 */
	private static boolean isColumnName(String strName) {
		for(int i=0; i < strName.length(); i++) {
			char c = strName.charAt(i);
			if(!(Character.isLetterOrDigit(c) || '_' == c || '.' == c)) return false;
		}
		return true;
	}

	public static String getSearchQnaWhereQuery(SearchRawKbForm searchRawKbForm) {
		StringBuffer sbWhere = new StringBuffer();
		String strQuestion = searchRawKbForm.getQuestion();

		// The filter is built first so that the " AND " after the question is added only when a
		// non-blank filter follows. Without a question the result is the filter alone, which may
		// be empty.
		String strFilter = getSearchWhereQuery(SearchPublic.TABLE_RAW_KB, searchRawKbForm.getSearchQna());

		if(strQuestion != null) {
			strQuestion = StringUtil.replace(strQuestion, "'", "\\'");
			sbWhere.append(getSearchWhereQueryByQuestion(SearchPublic.TABLE_RAW_KB, searchRawKbForm.getSearchRange(), strQuestion));
			if(StringUtil.isNotBlank(strFilter)) sbWhere.append(" AND ");
		}
		sbWhere.append(strFilter);
		return sbWhere.toString();
	}

	public static String getSearchWhereQueryByQuestion(byte btTable, byte btSearchRange, String strQuestion) {
		StringBuffer sbWhere = new StringBuffer();

		// Chooses the index to match against from the search range; an unlisted range is handled
		// like range 0. For raw KB, ranges 0, 1, 4 and the default all use RAW_TITLE_CONTS_INDEX.
		switch(btSearchRange) {
			case 0 :
				if(SearchPublic.TABLE_KB == btTable) sbWhere.append("QA_TAG_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				else if(SearchPublic.TABLE_RAW_KB == btTable) sbWhere.append("RAW_TITLE_CONTS_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				break;
			case 1 :
				if(SearchPublic.TABLE_KB == btTable) sbWhere.append("QA_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				else if(SearchPublic.TABLE_RAW_KB == btTable) sbWhere.append("RAW_TITLE_CONTS_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				break;
			case 2 :
				if(SearchPublic.TABLE_KB == btTable) sbWhere.append("Q_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				else if(SearchPublic.TABLE_RAW_KB == btTable) sbWhere.append("RAW_TITLE_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				break;
			case 3 :
				if(SearchPublic.TABLE_KB == btTable) sbWhere.append("A_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				else if(SearchPublic.TABLE_RAW_KB == btTable) sbWhere.append("RAW_CONTS_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				break;
			case 4 :
				if(SearchPublic.TABLE_KB == btTable) sbWhere.append("QA_TAG_ATTACH_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				else if(SearchPublic.TABLE_RAW_KB == btTable) sbWhere.append("RAW_TITLE_CONTS_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				break;
			default : 
				if(SearchPublic.TABLE_KB == btTable) sbWhere.append("QA_TAG_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				else if(SearchPublic.TABLE_RAW_KB == btTable) sbWhere.append("RAW_TITLE_CONTS_INDEX=").append(StringUtil.renderSQuote(strQuestion));
				break;
		}

		// The same matching-mode suffix is appended after whichever index clause was chosen.
		sbWhere.append(" allwordthruindex synonym ");
		return sbWhere.toString();
	}

	/***************
	 * Method : getSearchWhereQuery
	 * Comment : return where clause for the set columns of the search object
	 * @param btTable : kb or raw_kb
	 * @param searchObj
	 */
	public static String getSearchWhereQuery(byte btTable, SearchModel searchObj) {
		StringBuffer sbWhere = new StringBuffer();
		boolean[] arrSetColumns = searchObj.getSetColumns();
		String columnName = "";
		String strTemp = "";
		boolean isAnd = false;

		// Visits only the columns whose flag is set. A column that produces an empty clause is
		// skipped before the separator is added, so flags for columns 0 and 2, with column 0
		// giving "", produce just column 2's clause with no leading " AND ".
		for(int i=0; i < arrSetColumns.length; i++) {
			if(arrSetColumns[i]) {
				columnName = searchObj.getColumnName(i);
				strTemp = searchObj.getData(i);
				strTemp = StringUtil.replace(strTemp, "'", "\\'");

				String strClause = getSearchWhereQueryByObject(btTable, columnName, strTemp);
				// Empty clauses come from option columns while option search is off, or from a
				// table code that getSearchWhereQueryByObject does not handle.
				if(strClause.length() == 0) continue;

				if(isAnd) sbWhere.append(" AND ");
				sbWhere.append(strClause);

				isAnd = true;
			}
		}
		return sbWhere.toString();
	}

	/**
	 * Known column names are replaced by their index names; any other name is used as given in
	 * "name=value". An empty string is returned for a table code other than TABLE_KB or
	 * TABLE_RAW_KB.
	 */
	public static String getSearchWhereQueryByObject(byte btTable, String columnName, String strData) {
		StringBuffer sbWhere = new StringBuffer();

		if(SearchPublic.TABLE_KB == btTable) {
			if("node_id".equals(columnName)) sbWhere.append("NODEID_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else if("node_path".equals(columnName)) sbWhere.append("NODEPATH_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else if("node_id_path".equals(columnName)) sbWhere.append("NODEID_PATH_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else if("title".equals(columnName)) sbWhere.append("Q_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else if("contents".equals(columnName)) sbWhere.append("A_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else if(columnName.indexOf("option") >= 0) {
				if(SearchConfig.isSearchOptionUseFlag()) sbWhere.append(columnName.toUpperCase()).append("_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			} else {
				sbWhere.append(columnName).append("=").append(StringUtil.renderSQuote(strData));
			}
		} else if(SearchPublic.TABLE_RAW_KB == btTable) {
			// The raw KB table has no option-column branch, so option columns fall through to the
			// plain "name=value" form.
			if("node_id".equals(columnName)) sbWhere.append("RAW_NODEID_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else if("node_path".equals(columnName)) sbWhere.append("RAW_NODEPATH_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else if("node_id_path".equals(columnName)) sbWhere.append("RAW_NODEID_PATH_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else if("question_title".equals(columnName)) sbWhere.append("Q_TITLE_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else if("question_contents".equals(columnName)) sbWhere.append("Q_CONTS_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else if("answer_title".equals(columnName)) sbWhere.append("A_TITLE_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else if("answer_contents".equals(columnName)) sbWhere.append("A_CONTS_INDEX").append("=").append(StringUtil.renderSQuote(strData));
			else {
				sbWhere.append(columnName).append("=").append(StringUtil.renderSQuote(strData));
			}
		}
		return sbWhere.toString();
	}

	public static void executeKqlCommand(String strVolume, String strCmd) throws SearchException {
		int rc = 0;
		int execNo = 0;
		int status = 0;
		int iPort;
		String desc = "";
		DCM dcm = new DCM();
		// A handle is created for each call and destroyed in the finally block, so no engine
		// connection outlives the method.
		long hc = dcm.CreateHandle();

		try {
			iPort = SearchConfig.getSearchPort();
			rc = dcm.SetDocruzer(hc, SearchConfig.getSearchServer(), iPort, SearchConfig.getSearchAuthCode());
			// A non-zero return code raises an exception carrying the engine's error text. The
			// catch below replaces it, so callers see only the generic failure naming the volume,
			// and the detailed text goes only to the log.
			if(0 != rc) throw new SearchException(new StringBuilder("SetDocruzer() RETURN VALUE = ").append(dcm.GetErrorMessage(hc)).toString());

			// Runs the command in domain "h1" against the given volume, the same prefix
			// getFullTableName puts on table names.
			rc = dcm.ExecKqlCommand(hc, "h1", strVolume, strCmd, 0, 0);
			if(0 != rc) throw new SearchException(new StringBuilder("ExecKqlCommand() RETURN VALUE = ").append(dcm.GetErrorMessage(hc)).toString());

			execNo = dcm.GetLastExecResult_exec_no(hc);
			// The execution status and description are only logged; the method returns normally
			// whatever they hold.
			status = dcm.GetLastExecStatus_status(hc, execNo);
			desc = dcm.GetLastExecStatus_desc(hc, execNo);
			logger.info(LP.NOTE, new StringBuilder(String.valueOf(strCmd)).append(" => exec_no:").append(execNo).append(", status:").append(status).append(", desc:").append(desc).toString());
		} catch(Exception e) {
			logger.error(LP.EXCEPTION, e);
			throw new SearchException(new StringBuilder("KONAN DOCRUZER Domain ").append(strVolume).append(" executeKqlCommand - Fail").toString());
		} finally {
			if(dcm != null) dcm.DestroyHandle(hc);
			dcm = null;
		}
	}

	/***************
	 * Method : getExportCommand
	 * Comment : make export command
	 * @param btTable : kb or raw_kb
	 * @param strPath
	 */
	public static String getExportCommand(byte btTable, String strPath) {
		// Builds a multi-line EXPORT statement whose FORMAT lists one placeholder per column,
		// written as '<__column__>'. Every line except the last column ends with a comma, and the
		// statement ends with ";". Any table code other than the two handled gives an empty
		// string.
		StringBuffer sb = new StringBuffer();

		if(SearchPublic.TABLE_KB == btTable) {
			sb.append("EXPORT RECORDS IN kb TO ").append(strPath).append(BasePublic.LINE);
			sb.append("		FORMAT").append(BasePublic.LINE);
			sb.append("		kb_id='<__kb_id__>',").append(BasePublic.LINE);
			sb.append("		service_type='<__service_type__>',").append(BasePublic.LINE);
			sb.append("		node_id='<__node_id__>',").append(BasePublic.LINE);
			sb.append("		title='<__title__>',").append(BasePublic.LINE);
			sb.append("		contents='<__contents__>',").append(BasePublic.LINE);
			sb.append("		tag_list='<__tag_list__>',").append(BasePublic.LINE);
			sb.append("		node_id_path='<__node_id_path__>',").append(BasePublic.LINE);
			sb.append("		node_path='<__node_path__>',").append(BasePublic.LINE);
			sb.append("		attach_count='<__attach_count__>',").append(BasePublic.LINE);
			sb.append("		public_flag='<__public_flag__>',").append(BasePublic.LINE);
			sb.append("		created_by='<__created_by__>',").append(BasePublic.LINE);
			sb.append("		created_name='<__created_name__>',").append(BasePublic.LINE);
			sb.append("		created_date='<__created_date__>',").append(BasePublic.LINE);
			sb.append("		updated_by='<__updated_by__>',").append(BasePublic.LINE);
			sb.append("		updated_name='<__updated_name__>',").append(BasePublic.LINE);
			sb.append("		updated_date='<__updated_date__>'").append(BasePublic.LINE);
			sb.append(";");
		} else if(SearchPublic.TABLE_RAW_KB == btTable) {
			sb.append("EXPORT RECORDS IN rawkb TO ").append(strPath).append(BasePublic.LINE);
			sb.append("		FORMAT").append(BasePublic.LINE);
			sb.append("		raw_id='<__raw_id__>',").append(BasePublic.LINE);
			sb.append("		service_type='<__service_type__>',").append(BasePublic.LINE);
			sb.append("		node_id='<__node_id__>',").append(BasePublic.LINE);
			sb.append("		question_title='<__question_title__>',").append(BasePublic.LINE);
			sb.append("		question_contents='<__question_contents__>',").append(BasePublic.LINE);
			sb.append("		answer_title='<__answer_title__>',").append(BasePublic.LINE);
			sb.append("		answer_contents='<__answer_contents__>',").append(BasePublic.LINE);
			sb.append("		node_id_path='<__node_id_path__>',").append(BasePublic.LINE);
			sb.append("		node_path='<__node_path__>',").append(BasePublic.LINE);
			sb.append("		question_attach_count='<__question_attach_count__>',").append(BasePublic.LINE);
			sb.append("		answer_attach_count='<__answer_attach_count__>',").append(BasePublic.LINE);
			sb.append("		created_by='<__created_by__>',").append(BasePublic.LINE);
			sb.append("		created_name='<__created_name__>',").append(BasePublic.LINE);
			sb.append("		created_date='<__created_date__>',").append(BasePublic.LINE);
			sb.append("		updated_by='<__updated_by__>',").append(BasePublic.LINE);
			sb.append("		updated_name='<__updated_name__>',").append(BasePublic.LINE);
			sb.append("		updated_date='<__updated_date__>'").append(BasePublic.LINE);
			sb.append(";");
		}
		return sb.toString();
	}

	/****************************************
	 * indexing type define
	 ****************************************/
	public static String getFileNameByIndexingType(byte indexingType) {
		// Indexing types 0, 1 and 2 pair with the columns returned by getColumnNameByIndexingType
		// for the same type; any other type gets the combined kb_index.txt.
		String strFileName = null;

		switch(indexingType) {
			case 0 : strFileName = "kbtag_index.txt"; break;
			case 1 : strFileName = "kbtitle_index.txt"; break;
			case 2 : strFileName = "kbcontents_index.txt"; break;
			default : strFileName = "kb_index.txt"; break;
		}
		return strFileName;
	}

	public static String getColumnNameByIndexingType(byte indexingType) {
		// Returns null for any type other than 0, 1 or 2, while getFileNameByIndexingType still
		// returns kb_index.txt for those types.
		String strColName = null;

		switch(indexingType) {
			case 0 : strColName = "kb.tag_list"; break;
			case 1 : strColName = "kb.title"; break;
			case 2 : strColName = "kb.contents"; break;
		}
		return strColName;
	}
}
