/*
 * Expands [%Name%] placeholder tokens in mail text with values for a QnA case, a chat session or a
 * per-domain monitoring summary. Each of the three public translate methods first turns encoded
 * brackets back into brackets, applies any caller-supplied replacements, reads values through the
 * DAOs and then replaces tokens in a fixed order. QnA and chat translation also resolve
 * survey-answer tokens by regex and hand off to translateCodesetScript for codeset tokens. The
 * shared instance is built on the first getInstance call, and its constructor wires in the DAO
 * singletons. When an exception occurs, the QnA and chat methods return the text as translated so
 * far, while the monitor method returns the untouched source.
 */
package spectra.ee.modules.mail.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.CaseInsensitiveMap;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.apps.survey.model.SurveyResponse;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.qna.model.ForwardComment;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.IForwardCommentDao;
import spectra.ee.modules.common.dao.IQnaContentsDao;
import spectra.ee.modules.common.dao.IQnaDao;
import spectra.ee.modules.common.dao.IScriptDao;
import spectra.ee.modules.common.dao.ISurveyResponseDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.ForwardCommentDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaContentsDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaDaoImpl;
import spectra.ee.modules.common.dao.ibatis.ScriptDaoImpl;
import spectra.ee.modules.common.dao.ibatis.SurveyResponseDaoImpl;

/**
 * Stateless apart from the DAO references set once in the constructor, so every caller of
 * getInstance shares the same wiring.
 */
public class ScriptServiceImpl implements IScriptService {
	/** singleton instance */
	private static ScriptServiceImpl singleton = null;

	/** logger */
	private static Logger logger = Logger.getLoggerInstance(ScriptServiceImpl.class.getName());

	/**
	 * Supplies the single row of QnA or chat values that most built-in tokens are filled from.
	 */
	protected IScriptDao scriptDao = null;

	/**
	 * Reads question and answer rows, queried only when a question or answer token is present.
	 */
	protected IQnaContentsDao qnaContentsDao = null;

	/**
	 * Used for [%surveyId=...%] tokens, [%Question_Survey%] and codeset response lookups.
	 */
	protected ISurveyResponseDao surveyResponseDao = null;

	/**
	 * Looked up only for the survey-URL token, keyed by the process domain.
	 */
	protected IEnvValueDao envValueDao = null;

	/** qna dao */
	protected IQnaDao qnaDao = null;

	/** forward comment dao */
	protected IForwardCommentDao forwardCommentDao = null;

	/** monitoring script */
	public static final String SCRIPT_NOT_ROUTE_COUNT = "[%Monitor_NotRoute_Count%]";

	/**
	 * Replaced with the formatted creation time of the oldest unrouted case, or "-" when there is
	 * none.
	 */
	public static final String SCRIPT_NOT_ROUTE_FIRST_TIME = "[%Monitor_NotRoute_FirstTime%]";

	/**
	 * Protected, so instances come from getInstance or a subclass; each field points at that DAO's
	 * own singleton.
	 */
	protected ScriptServiceImpl() {
		scriptDao = ScriptDaoImpl.getInstance();
		qnaContentsDao = QnaContentsDaoImpl.getInstance();
		surveyResponseDao = SurveyResponseDaoImpl.getInstance();
		envValueDao = EnvValueDaoImpl.getInstance();
		qnaDao	= QnaDaoImpl.getInstance();
		forwardCommentDao	= ForwardCommentDaoImpl.getInstance();
	}

	/**
	 * The instance is created on the first call and returned unchanged on every later call.
	 */
	public static ScriptServiceImpl getInstance() {
		if (singleton == null) {
			singleton = new ScriptServiceImpl();
		}

		return singleton;
	}

	/** * [%surveyId=SURV[0-9]{10};surveyItem=ITEM[0-9]{10}%] */
	public String translateQnaScript(String qnaId, int processSeq, String src) {
		// Passing a null map skips the caller-replacement step, so only built-in tokens are
		// expanded.
		return translateQnaScript(qnaId, processSeq, src, null);
	}

	/**
	 * Builds the result in this order: decode brackets, caller map, DB-backed values,
	 * survey-answer tokens, fixed tokens, [%Question_Survey%], and finally codeset tokens. The
	 * order matters: a caller map entry keyed "[%Qna_Id%]" with value "X" replaces that token
	 * before the built-in replacement can see it.
	 */
	@SuppressWarnings("unchecked")
	public String translateQnaScript(String qnaId, int processSeq, String src, HashMap scriptMap) {
		logger.info(LP.BEGIN);

		String strResult = src;
		try {
			// %5B, %5D => [, ]
			strResult = strResult.replaceAll("%5B", "[");
			strResult = strResult.replaceAll("%5D", "]");

			String strQnaId = qnaId;
			// Placeholder only; when a value row is found, it is overwritten by that row's
			// PROCESS_SEQ.
			String strProcessSeq = processSeq+"";
			String strQnaCustomerId = "";
			String strQnaCustomerName = "";
			String strQnaCustomerTel = "";
			String strQnaCustomerNo = "";
			String strProcessEmail = "";
			String strProcessAccountId = "";
			String strAccountName = "";
			String strAccountEmail = "";
			String strQuestonTitle = "";
			String strQuestionContents = "";
			String strQuestionDate = "";
			String strAnswerTitle = "";
			String strAnswerContents = "";
			String strAnswerDate = "";
			String strForwardMessage = "";
			String strProcessDomainId = "";
			String strQnaSmtpSurveyUrl = "";

			// Entries with a null or empty value are skipped, so their tokens stay in the text for
			// the later built-in steps to handle.
			if (scriptMap != null) {
				Set keySet = scriptMap.keySet();
				Object[] arrKey = keySet.toArray();

				for(int k=0; k<arrKey.length; k++) {
					String tempValue = (String)scriptMap.get((String)arrKey[k]);

					if (StringUtil.defaultString(tempValue).length() > 0) {
						strResult = StringUtil.replaceAll(strResult, (String)arrKey[k], tempValue);
					}
				}
			}

			// qnaScriptValue 구하기
			List valueList = scriptDao.selectQnaScriptValues(qnaId, processSeq);
			// Only the first row is read; with no rows, every customer and account field stays
			// empty.
			if (valueList != null && valueList.size() > 0) {
				CaseInsensitiveMap tempMap = (CaseInsensitiveMap)valueList.get(0);
				strQnaCustomerId = (String)tempMap.get("QNA_CUSTOMER_ID");
				strQnaCustomerName = (String)tempMap.get("QNA_CUSTOMER_NAME");
				strQnaCustomerTel = (String)tempMap.get("QNA_CUSTOMER_TEL");
				strQnaCustomerNo = (String)tempMap.get("QNA_CUSTOMER_NO");
				strProcessEmail = (String)tempMap.get("PROCESS_EMAIL");
				strProcessAccountId = (String)tempMap.get("PROCESS_ACCOUNT_ID");
				strAccountName = (String)tempMap.get("ACCOUNT_NAME");
				strAccountEmail = (String)tempMap.get("ACCOUNT_EMAIL");
				strProcessDomainId = (String)tempMap.get("PROCESS_DOMAIN_ID");
				strProcessSeq = (String)tempMap.get("PROCESS_SEQ");
			}

			// 질문내용 구하기
			if (strResult.indexOf("[%Process_QuestionTitle%]") > -1 || strResult.indexOf("[%Process_QuestionContents%]") > -1 || strResult.indexOf("[%Process_QuestionDate%]") > -1) {
				List questionList = qnaContentsDao.selectQuestionScriptInfo(qnaId);
				for(int i=0; i<questionList.size(); i++) {
					CaseInsensitiveMap tempMap = (CaseInsensitiveMap)questionList.get(i);
					strQuestonTitle = (String)tempMap.get("TITLE");
					strQuestionDate = (String)tempMap.get("CREATED_DATE");
					strQuestionContents += (String)tempMap.get("CONTENTS");
				}
			}
			// 답변내용 구하기
			if (strResult.indexOf("[%Process_AnswerTitle%]") > -1 || strResult.indexOf("[%Process_AnswerContents%]") > -1 || strResult.indexOf("[%Process_AnswerDate%]") > -1) {
				List answerList = qnaContentsDao.selectAnswerScriptInfo(qnaId);
				for(int i=0; i<answerList.size(); i++) {
					CaseInsensitiveMap tempMap = (CaseInsensitiveMap)answerList.get(i);
					strAnswerTitle = (String)tempMap.get("TITLE");
					strAnswerDate = (String)tempMap.get("CREATED_DATE");
					strAnswerContents += (String)tempMap.get("CONTENTS");
				}
			}
			// QNA_SMTP_SURVEY_URL 구하기 - 도메인 설정
			if (strResult.indexOf("[%Qna_Smtp_Survey_Url%]") > -1) {
				// A null domain id is looked up as "", and a missing setting leaves the URL token
				// to be replaced with "".
				EnvValue envValue = envValueDao.selectByPK("QNA_SMTP_SURVEY_URL", StringUtil.defaultString(strProcessDomainId));
				if (envValue != null) {
					strQnaSmtpSurveyUrl = StringUtil.defaultString(envValue.getEnvValue());
				}
			}

			if (strResult.indexOf("[%Process_ForwardMessage%]") > -1) {
				// Uses the int processSeq argument, not the PROCESS_SEQ string read from the value
				// row.
				ForwardComment forwardComment = forwardCommentDao.selectByPK(qnaId, processSeq);
				if (forwardComment != null) {
					strForwardMessage = forwardComment.getMessage();
				}
			}

			// Null values become "" so that every fixed-token replacement below removes its token
			// instead of leaving it. Titles and contents are not trimmed, which keeps their own
			// leading and trailing whitespace.
			strQnaId = StringUtil.defaultString(strQnaId).trim();
			strProcessSeq = StringUtil.defaultString(strProcessSeq).trim();
			strQnaCustomerId = StringUtil.defaultString(strQnaCustomerId).trim();
			strQnaCustomerName = StringUtil.defaultString(strQnaCustomerName).trim();
			strQnaCustomerTel = StringUtil.defaultString(strQnaCustomerTel).trim();
			strQnaCustomerNo = StringUtil.defaultString(strQnaCustomerNo).trim();
			strProcessEmail = StringUtil.defaultString(strProcessEmail).trim();
			strProcessAccountId = StringUtil.defaultString(strProcessAccountId).trim();
			strAccountName = StringUtil.defaultString(strAccountName).trim();
			strAccountEmail = StringUtil.defaultString(strAccountEmail).trim();
			strQuestonTitle = StringUtil.defaultString(strQuestonTitle);
			strQuestionContents = StringUtil.defaultString(strQuestionContents);
			strQuestionDate = StringUtil.defaultString(strQuestionDate).trim();
			strAnswerTitle = StringUtil.defaultString(strAnswerTitle);
			strAnswerContents = StringUtil.defaultString(strAnswerContents);
			strAnswerDate = StringUtil.defaultString(strAnswerDate).trim();
			strForwardMessage = StringUtil.defaultString(strForwardMessage).trim();

			// Only a 14-character value is passed to the formatter; any other length is inserted
			// exactly as stored.
			if (strQuestionDate.length() == 14) {
				strQuestionDate = DateUtil.formatDateTimeString(strQuestionDate);
			}

			if (strAnswerDate.length() == 14) {
				strAnswerDate = DateUtil.formatDateTimeString(strAnswerDate);
			}

			// The plain substring check avoids compiling the pattern for text that has no
			// survey-answer tokens.
			if (strResult.indexOf("[%surveyId=SURV") > -1) {
				Pattern pattern = Pattern.compile("\\[%surveyId=SURV[0-9]{10};surveyItem=ITEM[0-9]{10}%\\]");

				Matcher matcher = pattern.matcher(strResult);
				// Keyed by the full token text, so a token repeated in the text is queried on each
				// match but replaced only once, covering every occurrence.
				HashMap matchMap = new HashMap();
				while (matcher.find()) {
					String strMatch = strResult.substring(matcher.start(), matcher.end());
					// The offsets follow the fixed token layout: "[%surveyId=" is 11 characters,
					// so 11..25 is "SURV" plus 10 digits. The next 12 characters are
					// ";surveyItem=", so 37..51 is "ITEM" plus 10 digits.
					String strSurveyId = strMatch.substring(11, 25);
					String strSurveyItemId = strMatch.substring(37, 51);

					SurveyResponse condition = new SurveyResponse();
					condition.setSurveyId(strSurveyId);
					condition.setSurveyItemId(strSurveyItemId);
					condition.setTargetId(qnaId);
					// The process sequence comes from the value row when one was found; a
					// non-numeric value throws here and ends translation through the catch.
					condition.setProcessSeq(Integer.parseInt(strProcessSeq));

					List list = surveyResponseDao.selectListByCondition(condition);
					if (list != null && list.size() > 0) {
						SurveyResponse surveyResponse = (SurveyResponse)list.get(0);
						matchMap.put(strMatch, StringUtil.defaultString(surveyResponse.getResponseValue()));
					} else {
						// An unanswered item maps to "", and the replacement loop below skips
						// empty values, so that token stays visible in the text.
						matchMap.put(strMatch, "");
					}
				}

				Set keySet = matchMap.keySet();
				Object[] arrKey = keySet.toArray();

				for(int k=0; k<arrKey.length; k++) {
					String tempValue = (String)matchMap.get((String)arrKey[k]);

					if (StringUtil.defaultString(tempValue).length() > 0) {
						strResult = StringUtil.replaceAll(strResult, (String)arrKey[k], tempValue);
					}
				}

				matchMap = null;
			}

			// These run after the caller map and survey tokens, and empty values delete their
			// tokens.
			strResult = StringUtil.replaceAll(strResult, "[%Qna_CustomerId%]", strQnaCustomerId);
			strResult = StringUtil.replaceAll(strResult, "[%Qna_CustomerName%]", strQnaCustomerName);
			strResult = StringUtil.replaceAll(strResult, "[%Qna_CustomerTel%]", strQnaCustomerTel);
			strResult = StringUtil.replaceAll(strResult, "[%Qna_CustomerNo%]", strQnaCustomerNo);
			strResult = StringUtil.replaceAll(strResult, "[%Process_Email%]", strProcessEmail);
			strResult = StringUtil.replaceAll(strResult, "[%Process_AccountId%]", strProcessAccountId);
			strResult = StringUtil.replaceAll(strResult, "[%Account_Name%]", strAccountName);
			strResult = StringUtil.replaceAll(strResult, "[%Account_Email%]", strAccountEmail);
			strResult = StringUtil.replaceAll(strResult, "[%Qna_Id%]", strQnaId);
			strResult = StringUtil.replaceAll(strResult, "[%Process_Seq%]", strProcessSeq);
			strResult = StringUtil.replaceAll(strResult, "[%Process_QuestionTitle%]", strQuestonTitle);
			strResult = StringUtil.replaceAll(strResult, "[%Process_QuestionContents%]", strQuestionContents);
			strResult = StringUtil.replaceAll(strResult, "[%Process_QuestionDate%]", strQuestionDate);
			strResult = StringUtil.replaceAll(strResult, "[%Process_AnswerTitle%]", strAnswerTitle);
			strResult = StringUtil.replaceAll(strResult, "[%Process_AnswerContents%]", strAnswerContents);
			strResult = StringUtil.replaceAll(strResult, "[%Process_AnswerDate%]", strAnswerDate);
			strResult = StringUtil.replaceAll(strResult, "[%Qna_Smtp_Survey_Url%]", strQnaSmtpSurveyUrl);
			strResult = StringUtil.replaceAll(strResult, "[%Process_ForwardMessage%]", strForwardMessage);

			// [%Question_Survey%] 질문 설문
			if (strResult.indexOf("[%Question_Survey%]") > -1) {
				String surveyResult = "";
				List surveyList = surveyResponseDao.selectSurveyInfoForQuestion(strQnaId);
				if (surveyList != null) {
					for (int i = 0; i < surveyList.size(); i++) {
						CaseInsensitiveMap tempMap = (CaseInsensitiveMap)surveyList.get(i);
						String strSurveyTitle = (String)tempMap.get("SURVEY_TITLE");
						String strQuestionTitle = (String)tempMap.get("QUESTION_TITLE");
						String strResponseValue = (String)tempMap.get("RESPONSE_VALUE");

						surveyResult += "<B>" + strSurveyTitle + "</B><BR>";
						surveyResult += "<B>" + strQuestionTitle + "</B><BR><BR>";
						surveyResult += "<B>" + escapeHtml(strResponseValue) + "</B><BR>";
						surveyResult += "<HR>";
					}
				}
				strResult = StringUtil.replaceAll(strResult, "[%Question_Survey%]", surveyResult);
			}

			// Codeset tokens are handled last for QnA, with -1 passed as the process sequence
			// rather than this case's sequence.
			strResult = translateCodesetScript(strResult, qnaId, -1);

		} catch(Exception e) {
			// The warning is logged and the partially translated text returned, so the END log
			// line is not written on this path.
			logger.warn(LP.NOTE, e);
			return strResult;
		}
		logger.info(LP.END);
		return strResult;
	}

	/**
	 * Replaces the five HTML-special characters with entities and copies every other character as
	 * is. A null input returns null, which the caller's string concatenation turns into the text
	 * "null".
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
	 * Replaces each "[%Codeset_<id>%]" with the response value for that codeset id, using "" for a
	 * null value. It then deletes any leftover token shaped like "[%Codeset_CSET" plus 10 digits
	 * "%]". Tokens of any other shape are left untouched. If the DAO returns null, iterating it
	 * throws, and the text comes back with whatever replacements were already made.
	 */
	protected String translateCodesetScript(String result, String targetId, int processSeq) {
		logger.info(LP.BEGIN);
		try {
			if (result.indexOf("[%Codeset_") > -1) {
				List listSurveyResponse = surveyResponseDao.selectResponseCodeNameListByTarget(targetId, processSeq);

				SurveyResponse surveyResponse = null;
				String responseValue = "";
				// A later response with the same codeset id finds its token already gone, so the
				// first response in list order wins.
				for (Iterator it = listSurveyResponse.iterator(); it.hasNext();) {
					surveyResponse = (SurveyResponse) it.next();

					responseValue = (surveyResponse.getResponseValue() == null) ? "" : surveyResponse.getResponseValue();

					result = StringUtil.replaceAll(result, "[%Codeset_" + surveyResponse.getCodesetId() + "%]", responseValue);
				}

				//[%Codeset_CSET0000000000%] 형식의 스크립트는 삭제 한다.
				result = result.replaceAll("\\[%Codeset_CSET[0-9]{10}%\\]", "");
			}
		} catch(Exception e) {
			logger.warn(LP.NOTE, e);
			return result;
		}
		logger.info(LP.END);
		return result;
	}

	/**
	 * Both values are queried on every call, even when the text holds neither monitor token.
	 */
	public String translateQnaMonitorScript(String domainId, String src) {
		String strResult = src;

		try {
			// %5B, %5D => [, ]
			strResult = strResult.replaceAll("%5B", "[");
			strResult = strResult.replaceAll("%5D", "]");

			// 미처리 건수
			int iNotRouteCount = qnaDao.selectNotRouteCount(domainId);

			// 가장 오래된 미처리 건 등록 시간
			Qna notRouteQna = qnaDao.selectFirstNotRoute(domainId);
			// "-" stands in for the time whenever the domain has no unrouted case.
			String strTime = "-";
			if(notRouteQna!=null) {
				strTime = StringUtil.defaultString(notRouteQna.getCreatedDate());
				strTime = DateUtil.formatDateTimeString(strTime);
			}

			strResult = StringUtil.replaceAll(strResult, SCRIPT_NOT_ROUTE_COUNT, iNotRouteCount+"");
			strResult = StringUtil.replaceAll(strResult, SCRIPT_NOT_ROUTE_FIRST_TIME, strTime);
			
		} catch(Exception e) {
			// Unlike the other methods, a failure returns the original src, so no partial
			// replacement or bracket decoding leaks out.
			logger.info(LP.NOTE, e.getMessage());
			return src;
		}
		return strResult;
	}

	public String translateChatScript(String chatId, String src) {
		// Passing a null map skips the caller-replacement step.
		return translateChatScript(chatId, src, null);
	}

	/**
	 * Follows the same steps as the QnA method, with three differences. Survey-answer lookups use
	 * process sequence 0, codeset tokens are replaced before the built-in chat tokens, and there
	 * are no question, answer, survey-URL or forward-message tokens.
	 */
	@SuppressWarnings("unchecked")
	public String translateChatScript(String chatId, String src, HashMap scriptMap) {
		logger.info(LP.BEGIN);

		String strResult = src;
		try {

			// %5B, %5D => [, ]
			strResult = strResult.replaceAll("%5B", "[");
			strResult = strResult.replaceAll("%5D", "]");

			String strChatId = chatId;
			String strChatCustomerNickname = "";
			String strChatCustomerIp = "";
			String strChatCustomerEmail = "";
			String strChatCustomerName = "";
			String strChatCustomerTel = "";
			String strChatCustomerNo = "";
			String strChatAccountId = "";
			String strAccountName = "";
			String strAccountEmail = "";
			String strChatStartDate = "";
			String strChatEndDate = "";

			if (scriptMap != null) {
				Set keySet = scriptMap.keySet();
				Object[] arrKey = keySet.toArray();

				for(int k=0; k<arrKey.length; k++) {
					String tempValue = (String)scriptMap.get((String)arrKey[k]);

					if (StringUtil.defaultString(tempValue).length() > 0) {
						strResult = StringUtil.replaceAll(strResult, (String)arrKey[k], tempValue);
					}
				}
			}

			// chatScriptValue 구하기
			List valueList = scriptDao.selectChatScriptValues(chatId);
			if (valueList != null && valueList.size() > 0) {
				CaseInsensitiveMap tempMap = (CaseInsensitiveMap)valueList.get(0);
				strChatCustomerNickname = (String)tempMap.get("CHAT_CUSTOMER_NICKNAME");
				strChatCustomerIp = (String)tempMap.get("CHAT_CUSTOMER_IP");
				strChatCustomerEmail = (String)tempMap.get("CHAT_CUSTOMER_EMAIL");
				strChatCustomerName = (String)tempMap.get("CHAT_CUSTOMER_NAME");
				strChatCustomerTel = (String)tempMap.get("CHAT_CUSTOMER_TEL");
				strChatCustomerNo = (String)tempMap.get("CHAT_CUSTOMER_NO");
				strChatAccountId = (String)tempMap.get("CHAT_ACCOUNT_ID");
				strAccountName = (String)tempMap.get("ACCOUNT_NAME");
				strAccountEmail = (String)tempMap.get("ACCOUNT_EMAIL");
				strChatStartDate = (String)tempMap.get("CHAT_START_DATE");
				strChatEndDate = (String)tempMap.get("CHAT_END_DATE");
			}

			strChatCustomerNickname = StringUtil.defaultString(strChatCustomerNickname).trim();
			strChatCustomerIp = StringUtil.defaultString(strChatCustomerIp).trim();
			strChatCustomerEmail = StringUtil.defaultString(strChatCustomerEmail).trim();
			strChatCustomerName = StringUtil.defaultString(strChatCustomerName).trim();
			strChatCustomerTel = StringUtil.defaultString(strChatCustomerTel).trim();
			strChatCustomerNo = StringUtil.defaultString(strChatCustomerNo).trim();
			strChatAccountId = StringUtil.defaultString(strChatAccountId).trim();
			strAccountName = StringUtil.defaultString(strAccountName).trim();
			strAccountEmail = StringUtil.defaultString(strAccountEmail).trim();
			strChatStartDate = StringUtil.defaultString(strChatStartDate).trim();
			strChatEndDate = StringUtil.defaultString(strChatEndDate).trim();

			// As with QnA dates, only 14-character values are reformatted.
			if (strChatStartDate.length() == 14) {
				strChatStartDate = DateUtil.formatDateTimeString(strChatStartDate);
			}

			if (strChatEndDate.length() == 14) {
				strChatEndDate = DateUtil.formatDateTimeString(strChatEndDate);
			}

			if (strResult.indexOf("[%surveyId=SURV") > -1) {
				Pattern pattern = Pattern.compile("\\[%surveyId=SURV[0-9]{10};surveyItem=ITEM[0-9]{10}%\\]");

				Matcher matcher = pattern.matcher(strResult);
				HashMap matchMap = new HashMap();
				while (matcher.find()) {
					String strMatch = strResult.substring(matcher.start(), matcher.end());
					// Same fixed offsets as the QnA method: 11..25 is the SURV id and 37..51 is
					// the ITEM id.
					String strSurveyId = strMatch.substring(11, 25);
					String strSurveyItemId = strMatch.substring(37, 51);

					SurveyResponse condition = new SurveyResponse();
					condition.setSurveyId(strSurveyId);
					condition.setSurveyItemId(strSurveyItemId);
					condition.setTargetId(chatId);
					// Chat responses are always looked up with process sequence 0, whatever was
					// stored with the chat.
					condition.setProcessSeq(0);

					List list = surveyResponseDao.selectListByCondition(condition);
					if (list != null && list.size() > 0) {
						SurveyResponse surveyResponse = (SurveyResponse)list.get(0);
						matchMap.put(strMatch, StringUtil.defaultString(surveyResponse.getResponseValue()));
					} else {
						matchMap.put(strMatch, "");
					}
				}

				Set keySet = matchMap.keySet();
				Object[] arrKey = keySet.toArray();

				for(int k=0; k<arrKey.length; k++) {
					String tempValue = (String)matchMap.get((String)arrKey[k]);

					// Empty answers are skipped, so tokens for unanswered items remain in the
					// text.
					if (StringUtil.defaultString(tempValue).length() > 0) {
						strResult = StringUtil.replaceAll(strResult, (String)arrKey[k], tempValue);
					}
				}

				matchMap = null;
			}

			// Runs before the chat tokens below, so a codeset value that happens to contain one of
			// them is still expanded by those replacements.
			strResult = translateCodesetScript(strResult, chatId, -1);

			// The chat id is inserted exactly as passed, without the null-to-empty and trim step
			// applied to the looked-up values.
			strResult = StringUtil.replaceAll(strResult, "[%Chat_ChatId%]", strChatId);
			strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerNickname%]", strChatCustomerNickname);
			strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerIp%]", strChatCustomerIp);
			strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerEmail%]", strChatCustomerEmail);
			strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerName%]", strChatCustomerName);
			strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerTel%]", strChatCustomerTel);
			strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerNo%]", strChatCustomerNo);
			strResult = StringUtil.replaceAll(strResult, "[%Chat_AccountId%]", strChatAccountId);
			strResult = StringUtil.replaceAll(strResult, "[%Account_Name%]", strAccountName);
			strResult = StringUtil.replaceAll(strResult, "[%Account_Email%]", strAccountEmail);
			strResult = StringUtil.replaceAll(strResult, "[%Chat_ChatStartDate%]", strChatStartDate);
			strResult = StringUtil.replaceAll(strResult, "[%Chat_ChatEndDate%]", strChatEndDate);

		} catch(Exception e) {
			// Returns the text translated up to the failing step; the END log line is not written
			// on this path.
			logger.warn(LP.NOTE, e);
			return strResult;
		}
		logger.info(LP.END);
		return strResult;
	}
}
