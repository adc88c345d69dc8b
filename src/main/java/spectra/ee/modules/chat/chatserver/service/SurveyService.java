/*
 * Applies a batch of submitted survey answers to the records they target. insertCodeAndMapping
 * loads mapping rows for the answers' response ids, turns report codes into code names, values or
 * report codes, and then sends each row one of three ways. Customer fields are collected on a
 * Chat, encrypted and written once. User mappings each run their own parameterised update. Product
 * option fields are gathered into one SET clause, which insertChatOption runs after inserting the
 * chat option. The code list must be loaded before the row loop, and insertChatOption must come
 * after it, because it consumes the SET clause and values the loop built.
 */
package spectra.ee.modules.chat.chatserver.service;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.map.CaseInsensitiveMap;

import spectra.base.BaseConfig;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.ee.commons.apps.code.model.Code;
import spectra.ee.commons.apps.survey.model.Mapping;
import spectra.ee.commons.apps.survey.model.SurveyResponse;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.commons.chat.model.ChatOption;
import spectra.ee.commons.chat.model.Monitoring;
import spectra.ee.commons.common.model.form.IdListForm;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.commons.qna.model.QnaOption;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatOptionDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.MappingDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.SurveyDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.SurveyResponseDaoImpl;
import spectra.ee.modules.security.service.CryptManagerChatImpl;

public class SurveyService 
{
	private static Logger logger = Logger.getLoggerInstance(SurveyService.class.getName());
	
	private static HashMap hmSession = null;
    private static SurveyService instance = null;
    /**
     * Synchronized lazy singleton, so concurrent first calls still create only one instance; the
     * instance keeps no per-call fields, so one shared object serves every caller.
     */
    public synchronized static SurveyService getInstance()
    {
        if ( instance == null ) {
            instance = new SurveyService();
        }

        return instance;
    }
    
    @SuppressWarnings("unchecked")
	public void insertCodeAndMapping(IdListForm idListForm, List lstSurveyResponse, String monitoringId) throws SQLException
	{
		SurveyResponseDaoImpl surveyResponseDao = new SurveyResponseDaoImpl();
		// The id array is sized to the response list and filled in iteration order, so every
		// submitted response's id is sent to the DAO query.
		int[] iResponseIds = new int[lstSurveyResponse.size()];
		
		int i = 0;
		SurveyResponse surveyResponse = null;
		for(Iterator it = lstSurveyResponse.iterator(); it.hasNext();)
		{
			surveyResponse = (SurveyResponse)it.next();
			iResponseIds[i++] = surveyResponse.getResponseId();
		}
		
		//코드 및 매핑 정보
		List lstSurveyResponseData = surveyResponseDao.selectSurveyResponseDataForProcess(iResponseIds);
		CaseInsensitiveMap responseMap = null;
		String answerType = null;
		String mappingId = null;
		String codesetType = null;
		String codesetId = null;
		String surveyItemId = null;
		String responseValue = null;
		String serviceType = null;
		String targetId = null;
		String targetTable = null;
		String targetField = null;
		String inputType = null;
		SurveyResponse codeResponse = null;

		Qna qna = new Qna(); //코드로 문자열 변경된값 맵핑처리 하기 위한 변수
		Chat chat = new Chat(); //코드로 문자열 변경된값 맵핑처리 하기 위한 변수
		QnaOption qnaOption = new QnaOption();
		ChatOption chatOption = new ChatOption();
		boolean isExistQnaOption = false;
		boolean isExistChatOption = false; 
		boolean isExistCustomerInfo = false; 
		
		//mapping update query 만들기 위한 변수..
		StringBuffer sfUpdateSet = new StringBuffer(" SET ");
		List lstUpdateValue = new ArrayList();
		
		qna.setUpdatedBy(idListForm.getUpdatedBy());
		qna.setUpdatedDate(idListForm.getUpdatedDate());
		chat.setUpdatedBy(idListForm.getUpdatedBy());
		chat.setUpdatedDate(idListForm.getUpdatedDate());
		
		//리포트 코드로 코드값 가져오기 위한 사전 작업
		List lstCode = getCodeListByReportCodes(lstSurveyResponseData);
		
		String[] arrStrTemp = null;
		for(int j=0; j<lstSurveyResponseData.size(); j++)
		{
			responseMap = (CaseInsensitiveMap)lstSurveyResponseData.get(j);
			answerType = (String)responseMap.get("ANSWER_TYPE");
			codesetType = (String)responseMap.get("CODESET_TYPE");
			codesetId = (String)responseMap.get("CODESET_ID");
			surveyItemId = (String)responseMap.get("SURVEY_ITEM_ID");
			responseValue = (String)responseMap.get("RESPONSE_VALUE");
			targetId = (String)responseMap.get("TARGET_ID");
			serviceType = (String)responseMap.get("SERVICE_TYPE");
			inputType = (String)responseMap.get("INPUT_TYPE");
			
			// For this codeset the submitted response for the item is only looked up; the row sets
			// no customer, mapping or option value.
			if(codesetType.equals("TYFDK"))
			{
				codeResponse = getResponseValueBySurveyItemId(surveyItemId, lstSurveyResponse);
			}
			else if(codesetType.equals("TYCID") 
					|| codesetType.equals("TYEML") 
					|| codesetType.equals("TYNAM")
					|| codesetType.equals("TYTEL")
					|| codesetType.equals("TYNIC")
					|| codesetType.equals("TYNUM")
			){
				
				// Each customer-info row overwrites the target id, so the last such row's target
				// decides which record updateCustomerInfo touches.
				if(serviceType.equals("SVQNA"))
				{
					qna.setQnaId(targetId);
				}
				else if(serviceType.equals("SVCHT"))
				{
					chat.setChatId(targetId);
				}
				//1. 고객 정보 설정
				setCustomerInfo(codesetType, qna, chat, responseValue);
				isExistCustomerInfo = true;
			}
			else
			{
				mappingId = (String)responseMap.get("MAPPING_ID");
				// Rows marked MAPPINGNOTHING, or with no answer, are skipped entirely.
				if(!mappingId.equals("MAPPINGNOTHING") && responseValue != null)
				{
					if(codesetType.equals("TYUSR"))
					{
						//사용자 매핑 처리
						mappingProcess(mappingId, getResponseValueBySurveyItemId(surveyItemId, lstSurveyResponse));
						
					}
					else
					{
						//사용자 매핑 처리와 코드만 설정하는 경우에 코드값만 가져오도록 수정
						if(!answerType.equals("TEXTS") && !answerType.equals("TEXTA"))
						{
							// Checkbox answers arrive comma-joined; each part is translated and
							// unmatched parts are dropped, e.g. "A,B" where only A has a code
							// yields just A's translated value.
							if(answerType.equalsIgnoreCase("CHECK"))
							{
								arrStrTemp = StringUtil.split(responseValue, ',');
								responseValue = "";
								for(int k=0; k<arrStrTemp.length; k++)
								{
									String strCodeValue = getResponseValue(lstCode, arrStrTemp[k], inputType);
									if (strCodeValue == null) continue;
									if (responseValue.length() > 0) responseValue += ",";
									responseValue += strCodeValue;
								}
							}
							else
							{							
								//2. 코드로 값 변경 처리
								responseValue = getResponseValue(lstCode, responseValue, inputType);
							}
						}
						
						// Only codeset types starting with TYP feed the chat option update; other
						// mapped rows are only translated.
						if(codesetType.startsWith("TYP"))
						{
							//3. 상품정보 설정
							if(serviceType.equals("SVQNA"))
							{
								qnaOption.setQnaId(targetId);
								isExistQnaOption = true;
							}
							else if(serviceType.equals("SVCHT"))
							{
								if(targetId.equals(monitoringId))
								{
									// targetId 가 monitoringId 와 같을 경우는 상담후 설문조사를 진행한 것으로 ChatId는 "" 으로 처리함..
									chatOption.setChatId("");
								}
								else
								{
									chatOption.setChatId(targetId);
								}
								chatOption.setMonitoringId(monitoringId);
								isExistChatOption = true;
							}
							targetField = (String)responseMap.get("TARGET_FIELD");
							targetTable = (String)responseMap.get("TARGET_TABLE");
							// The field name is concatenated into the SQL while its value is
							// bound, so the n-th "?" matches the n-th entry of lstUpdateValue.
							sfUpdateSet.append(targetField).append(" = ?, ");
							lstUpdateValue.add(StringUtil.defaultString(responseValue));
						}
					}
				}
			}
		}
		

		
		// serviceType here is whatever the last loop row set, and updateCustomerInfo only updates
		// the chat.
		if(isExistCustomerInfo)
		{
			// resolveEncrypt changes the chat in place, so its return value is not needed.
			resolveEncrypt(chat);
			
			updateCustomerInfo(serviceType, qna, chat);
		}
	
		if(isExistChatOption)
		{
			// targetTable is the value from the last TYP row; every collected field is assumed to
			// belong to that one table.
			insertChatOption(targetTable, chatOption, sfUpdateSet, lstUpdateValue);
		}

	}


	/**
	 * getCodeListByReportCodes
	 * @param lstSurveyResponseData
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("unchecked")
	protected List getCodeListByReportCodes(List lstSurveyResponseData) throws SQLException
	{
		List lstCode = null;
		CaseInsensitiveMap responseMap = null;
		String answerType = null;
		String responseValue = null;
		SurveyDaoImpl surveyDao = new SurveyDaoImpl();
		String strReportCode = "";
		String[] arrStrTemp = null;
		for(int k=0; k<lstSurveyResponseData.size(); k++)
		{
			responseMap = (CaseInsensitiveMap)lstSurveyResponseData.get(k);
			answerType = (String)responseMap.get("ANSWER_TYPE");
			responseValue = (String)responseMap.get("RESPONSE_VALUE");
			//keyin 이 아닌경우만 NULL일수 없기 때문에 조건 넣어줌
			if(responseValue != null)
			{
				if(!answerType.equals("TEXTS") && !answerType.equals("TEXTA"))
				{
					//리포트 코드는 '\u001e' 구분자로 연결
					if(answerType.equalsIgnoreCase("CHECK")){
						arrStrTemp = StringUtil.split(responseValue, ',');
						for(int i=0; i<arrStrTemp.length; i++)
						{
							strReportCode += arrStrTemp[i] + '\u001e';
						}
					} else {
						strReportCode += responseValue + '\u001e';
					}
				}
			}
		}
		
		IdListForm reportCodeIdList = new IdListForm();
		reportCodeIdList.setRowIds(strReportCode);
		// When no coded answer exists, no query runs and null is returned.
		if(strReportCode != null && !strReportCode.equals("")) {
			lstCode = surveyDao.selectCodeListByReportCodes(reportCodeIdList);
		}
		
		return lstCode;
	}

	
	/**
	 * Linear search returning the first response whose survey item id matches, or null when none
	 * does.
	 */
	protected SurveyResponse getResponseValueBySurveyItemId(String surveyItemId, List lstSurveyResponse) {
		SurveyResponse surveyResponse = null;
		for(Iterator it = lstSurveyResponse.iterator(); it.hasNext();)
		{
			surveyResponse = (SurveyResponse)it.next();
			if(surveyItemId.equals(surveyResponse.getSurveyItemId()))
			{
				return surveyResponse;
			}
		}
		
		return null;
	}
	
	/**
	 * setCustomerInfo
	 * @param codesetType
	 * @param qna
	 * @param chat
	 * @param responseValue
	 */
	protected void setCustomerInfo(String codesetType, Qna qna, Chat chat, String responseValue)
	{
		if(codesetType.equals("TYCID")){
			qna.setCustomerId(responseValue);
			chat.setCustomerId(responseValue);
		}else if(codesetType.equals("TYEML")){
			qna.setCustomerEmail(responseValue);
			chat.setCustomerEmail(responseValue);
		}else if(codesetType.equals("TYNAM")){
			qna.setCustomerName(responseValue);
			chat.setCustomerName(responseValue);
		}else if(codesetType.equals("TYTEL")){
			qna.setCustomerTel(responseValue);
			chat.setCustomerTel(responseValue);
		}else if(codesetType.equals("TYNIC")){
			chat.setCustomerNickname(responseValue);
		}else if(codesetType.equals("TYNUM")){
			qna.setCustomerNo(responseValue);
			chat.setCustomerNo(responseValue);
		}
	}
	/**
	 * getResponseValue
	 * @param lstCode
	 * @param responseValue
	 * @param valueType
	 * @return
	 */
	protected String getResponseValue(List lstCode, String responseValue, String valueType)
	{
		Code code = null;
		String strVal = null;
		
		for(Iterator it = lstCode.iterator(); it.hasNext();)
		{
			code = (Code)it.next();
			if(responseValue.equals(code.getReportCode()))
			{
				if(valueType.equals("CODES"))
				{
					strVal = code.getCodeName();
				}
				else if(valueType.equals("CVALE"))
				{
					strVal = code.getCodeValue();
				}
				else if(valueType.equals("CREPT"))
				{
					strVal = code.getReportCode();
				}
				break;
			}
		}
		
		return strVal;
	}

	/**
	 * Builds a "table SET field = ? WHERE ..." statement from the mapping row, binding the answer
	 * first and the response's target id second.
	 */
	protected void mappingProcess(String mappingId, SurveyResponse surveyResponse) throws SQLException
	{
		//Mapping 처리
		MappingDaoImpl mappingDao = new MappingDaoImpl();
		
		Mapping mapping = mappingDao.selectByPK(mappingId);
		StringBuffer sfQuery = new StringBuffer()			
			.append(mapping.getTargetTable())
			.append(" SET ")
			.append(mapping.getTargetField())
			.append(" = ? WHERE ");
		List lstValue = new ArrayList();
		lstValue.add(surveyResponse.getResponseValue());

		String strWhere = "";
		
		if("t_qna".equals(mapping.getTargetTable()))
		{
			//일반문의
			strWhere = " qna_id = ?";
		}
		else if("t_qna_process".equals(mapping.getTargetTable()))
		{
			//일반문의 처리
			strWhere = " qna_id = ? AND process_seq = " + surveyResponse.getProcessSeq();
		}
		else if("t_chat".equals(mapping.getTargetTable()))
		{
			//채팅
			strWhere = " chat_id = ?";
		}
		else if("t_monitoring".equals(mapping.getTargetTable()))
		{
			//온라인
			strWhere = " monitoring_id = ?";
		}
		
		sfQuery.append(strWhere);
		// the one ? of each WHERE above is the target id
		lstValue.add(surveyResponse.getTargetId());
		
		// The logged text adds the UPDATE keyword in front of the built statement.
		logger.debug(LP.QUERY, "UPDATE " + sfQuery.toString());

		//Target 업데이트
		int iRet = mappingDao.executeMappingQuery(sfQuery.toString(), lstValue);
		logger.debug("update count : " + iRet);
	}
	
	protected void updateCustomerInfo(String serviceType, Qna qna, Chat chat) throws SQLException
	{

		ChatDaoImpl chatDao = new ChatDaoImpl();
		chatDao.updateChatCustomerInfo(chat);
	}
	
	/**
	 * insertChatOption
	 */
	protected void insertChatOption(String targetTable, ChatOption chatOption, StringBuffer sfUpdateSet, List lstUpdateValue) throws SQLException
	{
		MappingDaoImpl mappingDao = new MappingDaoImpl();
		ChatOptionDaoImpl chatOptionDao = new ChatOptionDaoImpl();
		try
		{
			// On Oracle an empty chat id is replaced by a fixed placeholder id before the insert.
			if (BaseConfig.DB_KIND.equals("oracle") && (chatOption.getChatId()==null || chatOption.getChatId().equals("")))
				chatOption.setChatId("CHATXXXXXXXXXX");
			chatOptionDao.insert(chatOption);
			// After a successful insert with a chat id, an option row saved earlier under only the
			// monitoring id, with the empty or placeholder chat id, is moved to this chat id.
			if (chatOption.getChatId()!=null && !chatOption.getChatId().equals(""))
			{
				logger.info("Success InsertChatOption And Update monitoringOption!!");
				//모니터링 ID로만 저장된 Chat Option 이 있을경우 chatId를 설정하여 갱신..
				ChatOption monitoringOption = new ChatOption();
				monitoringOption.setMonitoringId(chatOption.getMonitoringId());
				if (BaseConfig.DB_KIND.equals("oracle"))
					monitoringOption.setChatId("CHATXXXXXXXXXX");
				else
					monitoringOption.setChatId("");
				monitoringOption = chatOptionDao.selectByPK(monitoringOption);
				if (monitoringOption!=null)
				{
					logger.info("InsertChatOption monitoringOption is not Null!!");
					monitoringOption.setChatId(chatOption.getChatId());
					chatOptionDao.updateByPK(monitoringOption);
				}
			}			
		}
		catch (Exception e)
		{
			logger.warn("Fail InsertChatOption ["+chatOption.getMonitoringId()+","+chatOption.getChatId()+"]");
		}
		// The loop leaves " SET f1 = ?, f2 = ?, "; trimming and removing the final comma gives
		// "SET f1 = ?, f2 = ?", with values [v1, v2] followed by the WHERE parameters.
		String updateSetQuery = sfUpdateSet.toString().trim() ;
		if(updateSetQuery.endsWith(","))
		{
			updateSetQuery = StringUtil.removeEnd(updateSetQuery, ",");
		}
		lstUpdateValue.add(chatOption.getMonitoringId());
		// When this condition holds, only the monitoring id is bound and rows with a null chat_id
		// are matched; otherwise the chat id is bound as a second parameter.
		if (BaseConfig.DB_KIND.equals("oracle") && chatOption.getChatId().equals(""))
			mappingDao.executeMappingQuery(targetTable+" "+updateSetQuery+" WHERE monitoring_id = ? AND chat_id is null ", lstUpdateValue); 
		else {
			lstUpdateValue.add(chatOption.getChatId());
			mappingDao.executeMappingQuery(targetTable+" "+updateSetQuery+" WHERE monitoring_id = ? AND chat_id = ?", lstUpdateValue);
		}
	}

	/**
	 * insertChatOption
	 */
	public void insertChatOption(String monitoringId, String chatId) throws SQLException
	{
		ChatOptionDaoImpl chatOptionDao = new ChatOptionDaoImpl();
		try
		{
			ChatOption monitoringOption = new ChatOption();
			monitoringOption.setMonitoringId(monitoringId);
			if (BaseConfig.DB_KIND.equals("oracle"))
				monitoringOption.setChatId("CHATXXXXXXXXXX");
			else
				monitoringOption.setChatId("");
			monitoringOption = chatOptionDao.selectByPK(monitoringOption);
			if (monitoringOption!=null)
			{
			
				logger.info("InsertChatOption monitoringOption is not Null!!");
				monitoringOption.setChatId(chatId);
				chatOptionDao.insert(monitoringOption);
			}
		
		}
		catch (Exception e)
		{
			logger.warn("Fail InsertChatOption ["+monitoringId+","+chatId+"]");
		}
		 
	}

	/**
	 * 암호화가 필요한 경우
	 * @param objForm
	 */
	protected Object resolveEncrypt(Object objForm)
	{
		Object retObjForm = objForm;
		CryptManagerChatImpl cryptManagerChat = new CryptManagerChatImpl();
		
		if (objForm instanceof Chat) {
			Chat chat = (Chat)retObjForm;
			chat.setCustomerId(cryptManagerChat.resolveEncrypt("CUSTOMER_ID", chat.getCustomerId()));
			chat.setCustomerName(cryptManagerChat.resolveEncrypt("CUSTOMER_NAME", chat.getCustomerName()));
			chat.setCustomerEmail(cryptManagerChat.resolveEncrypt("CUSTOMER_MAIL", chat.getCustomerEmail()));
			chat.setCustomerNo(cryptManagerChat.resolveEncrypt("CUSTOMER_NO", chat.getCustomerNo()));
			chat.setCustomerTel(cryptManagerChat.resolveEncrypt("CUSTOMER_TEL", chat.getCustomerTel()));
			return chat;
		} else if (objForm instanceof Monitoring) {
			Monitoring monitoring = (Monitoring)retObjForm;
			monitoring.setCustomerId(cryptManagerChat.resolveEncrypt("CUSTOMER_ID", monitoring.getCustomerId()));
			monitoring.setCustomerName(cryptManagerChat.resolveEncrypt("CUSTOMER_NAME", monitoring.getCustomerName()));
			monitoring.setCustomerEmail(cryptManagerChat.resolveEncrypt("CUSTOMER_MAIL", monitoring.getCustomerEmail()));
			monitoring.setCustomerNo(cryptManagerChat.resolveEncrypt("CUSTOMER_NO", monitoring.getCustomerNo()));
			monitoring.setCustomerTel(cryptManagerChat.resolveEncrypt("CUSTOMER_TEL", monitoring.getCustomerTel()));
			return monitoring;
		}
			
		return retObjForm;
	}

	
}
