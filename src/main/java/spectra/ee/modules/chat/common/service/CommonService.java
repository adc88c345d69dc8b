/*
 * Chooses agents for chats, counts available agents, fills chat and monitoring text templates, and
 * checks chat work hours. Agent choice calls an external rule runner over HTTP: a query string is
 * built from chat fields and survey responses, and the reply's ACCOUNT_ID is read. The template
 * methods replace literal [%...%] tokens with values read through the DAOs, and both script
 * translators end by passing the text to translateCodesetScript. Each method creates its own DAO
 * objects. Failures are logged and a default value is returned instead of thrown.
 */
package spectra.ee.modules.chat.common.service;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.CaseInsensitiveMap;

import spectra.base.BaseConfig;
import spectra.base.ajax.TransAjax;
import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.base.web.WebUtil;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.apps.survey.model.SurveyResponse;
import spectra.ee.commons.apps.template.model.Template;
import spectra.ee.commons.apps.template.model.TemplateContents;
import spectra.ee.commons.apps.worktime.model.WorkTimeWeekly;
import spectra.ee.commons.apps.worktime.model.form.WorkTimeWeeklyForm;
import spectra.ee.commons.category.model.NodeAccountRel;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.ChatPublic;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.AccountDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.NodeDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.ScriptDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.SurveyResponseDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.TemplateContentsDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.WorkTimeDaoImpl;

/**
 * Holds no instance state; the only fields are static, so any instance behaves the same.
 */
public class CommonService {
    private static Logger           logger               = Logger.getLoggerInstance(CommonService.class.getName()) ;
    /**
     * Built once when the class loads, from the URL_RULE_WEBAPPS setting. It ends with "?", so the
     * routers append "name=value" pairs directly, joined by "&".
     */
    static final String             RULE_ROUTE_URL       = BaseConfig.getString("URL_RULE_WEBAPPS") + "/rule/ruleRunnerByChatRoute.ex?" ;

    public CommonService() {
    }

    /**
     * Returns the row count reported by the DAO update, or 0 if anything throws. The exception is
     * only logged, so callers cannot tell a failure from an update that matched no row.
     */
    public int updateChatAccountWorkStatus(Account account) {
        logger.debug(LP.BEGIN) ;

        int iRet = 0;
        try {
            AccountDaoImpl accountDao = new AccountDaoImpl() ;
            iRet = accountDao.updateChatWorkStatusByPK(account);
            account = accountDao.selectByPK(account.getAccountId()) ;
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END) ;

        return iRet;
    }
    /**
     * Chat Inbound시 최초 할당 Agent Select(ruleRunnerByChatRoute Call)
     * @param	chat
     * @param	chatId
     * @param	domainId
     * @param	nodeId
     * @return	accountId
     */
    public String callInboundRuleRouter(Chat chat, String chatId, String domainId, String nodeId) {
        // Builds the rule-runner query from the arguments, the chat's customer fields and its
        // survey responses, then POSTs it and returns the ACCOUNT_ID from the reply. The result is
        // "" when any step throws, and null when the reply has no ACCOUNT_ID entry.
        logger.debug(LP.BEGIN) ;

        String accountId = "";

        try {
            String strRuleUrl = RULE_ROUTE_URL ;

            // Every name and value goes through the one-argument URLEncoder.encode, which uses the
            // platform default charset. chatProcess is always sent as the fixed value 30.
            strRuleUrl += URLEncoder.encode("chatProcess") + "=" ;
            strRuleUrl += URLEncoder.encode("30") ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("chatId") + "=" ;
            strRuleUrl += URLEncoder.encode(chatId) ;


            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("domainId") + "=" ;
            strRuleUrl += URLEncoder.encode(domainId) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("nodeId") + "=" ;
            strRuleUrl += URLEncoder.encode(nodeId) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerIp") + "=" ;
            // Like the other customer fields this one gets an empty default, as in the forward
            // router.
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerIp(),"")) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerId") + "=" ;
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerId(),"")) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerEmail") + "=" ;
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerEmail(),"")) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerName") + "=" ;
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerName(),"")) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerTel") + "=" ;
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerTel(),"")) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerNo") + "=" ;
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerNo(),"")) ;

            // Survey rows are looked up by chat.getChatId(), not by the chatId argument. Each row
            // becomes indexed parameters, e.g. row 0 gives "&surveyResponseList[0].surveyId=...".
            // Ids, numbers and dates are appended without encoding; only targetId and the
            // responder/value texts are encoded. A null list yields no survey parameters.
            SurveyResponseDaoImpl surveyResponseDao = new SurveyResponseDaoImpl();
            List surveyResponseList = surveyResponseDao.selectSurveyByTargetId(chat.getChatId());
            int iListSize = (surveyResponseList == null) ? 0 : surveyResponseList.size();
            for (int i = 0; i < iListSize; i++) {
                SurveyResponse sr = (SurveyResponse)surveyResponseList.get(i);
                strRuleUrl += "&surveyResponseList["+i+"].responseId=" + sr.getResponseId();
                strRuleUrl += "&surveyResponseList["+i+"].surveyId=" + sr.getSurveyId();
                strRuleUrl += "&surveyResponseList["+i+"].surveyItemId=" + sr.getSurveyItemId();
                strRuleUrl += "&surveyResponseList["+i+"].domainId=" + sr.getDomainId();
                strRuleUrl += "&surveyResponseList["+i+"].targetId=" + URLEncoder.encode(sr.getTargetId());
                strRuleUrl += "&surveyResponseList["+i+"].processSeq=" + sr.getProcessSeq();
                strRuleUrl += "&surveyResponseList["+i+"].responseValue=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponseValue()));
                strRuleUrl += "&surveyResponseList["+i+"].responderId=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponderId().trim()));
                strRuleUrl += "&surveyResponseList["+i+"].responderName=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponderName()));
                strRuleUrl += "&surveyResponseList["+i+"].createdDate=" + sr.getCreatedDate();
            }

            // The reply is URL-decoded before TransAjax parses it into a Hashtable, because the
            // parser works on the decoded text.
            String strResult = WebUtil.getResponseContent(strRuleUrl, "POST");

            strResult = URLDecoder.decode(strResult);

            logger.info(" >>> Route Chat Inbound : " + strResult) ;

            TransAjax ta = TransAjax.reverseTransform(strResult, (byte) 1);
            Hashtable ht = ta.get();

            accountId = (String)ht.get("ACCOUNT_ID");

        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END) ;

        return accountId;
    }
    

    /**
     * Chat 전환시 전환 대상 Agent Select(ruleRunnerByChatRoute Call)
     * @param	chat
     * @param	currentAccountId
     * @param	chatId
     * @param	domainId
     * @param	receiverNodeId
     * @return	forwardAccountId
     */
    public String callForwardRuleRouter(Chat chat, String currentAccountId, String chatId, String domainId, String receiverNodeId) {
        // Follows the same steps as callInboundRuleRouter. It also sends chatType and
        // previousAccountId, the agent currently holding the chat, and sends the receiver node as
        // nodeId. Returns "" when any step throws and null when the reply lacks ACCOUNT_ID.
        logger.debug(LP.BEGIN) ;

        String forwardAccountId = "";

        try {
            String strRuleUrl = RULE_ROUTE_URL ;

            strRuleUrl += URLEncoder.encode("chatProcess") + "=" ;
            strRuleUrl += URLEncoder.encode("30") ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("chatType") + "=" ;
            strRuleUrl += URLEncoder.encode(chat.getChatType()) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("chatId") + "=" ;
            strRuleUrl += URLEncoder.encode(chatId) ;


            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("domainId") + "=" ;
            strRuleUrl += URLEncoder.encode(domainId) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("nodeId") + "=" ;
            strRuleUrl += URLEncoder.encode(receiverNodeId) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("previousAccountId") + "=" ;
            strRuleUrl += URLEncoder.encode(currentAccountId) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerIp") + "=" ;
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerIp(), "")) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerId") + "=" ;
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerId(), "")) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerEmail") + "=" ;
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerEmail(), "")) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerName") + "=" ;
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerName(), "")) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerTel") + "=" ;
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerTel(), "")) ;

            strRuleUrl += "&" ;
            strRuleUrl += URLEncoder.encode("customerNo") + "=" ;
            strRuleUrl += URLEncoder.encode(StringUtil.defaultString(chat.getCustomerNo(), "")) ;

            SurveyResponseDaoImpl surveyResponseDao = new SurveyResponseDaoImpl();
            List surveyResponseList = surveyResponseDao.selectSurveyByTargetId(chat.getChatId());
            int iListSize = (surveyResponseList == null) ? 0 : surveyResponseList.size();
            for (int i = 0; i < iListSize; i++) {
                SurveyResponse sr = (SurveyResponse)surveyResponseList.get(i);
                strRuleUrl += "&surveyResponseList["+i+"].responseId=" + sr.getResponseId();
                strRuleUrl += "&surveyResponseList["+i+"].surveyId=" + sr.getSurveyId();
                strRuleUrl += "&surveyResponseList["+i+"].surveyItemId=" + sr.getSurveyItemId();
                strRuleUrl += "&surveyResponseList["+i+"].domainId=" + sr.getDomainId();
                strRuleUrl += "&surveyResponseList["+i+"].targetId=" + URLEncoder.encode(sr.getTargetId());
                strRuleUrl += "&surveyResponseList["+i+"].processSeq=" + sr.getProcessSeq();
                strRuleUrl += "&surveyResponseList["+i+"].responseValue=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponseValue()));
                strRuleUrl += "&surveyResponseList["+i+"].responderId=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponderId().trim()));
                strRuleUrl += "&surveyResponseList["+i+"].responderName=" + URLEncoder.encode(StringUtil.defaultString(sr.getResponderName()));
                strRuleUrl += "&surveyResponseList["+i+"].createdDate=" + sr.getCreatedDate();
            }

            // This router logs the decoded reply at debug level, while the inbound one logs it at
            // info.
            String strResult = WebUtil.getResponseContent(strRuleUrl, "POST");

            strResult = URLDecoder.decode(strResult);

                        logger.debug(strResult);
            
            TransAjax ta = TransAjax.reverseTransform(strResult, (byte) 1);
            Hashtable ht = ta.get();

            forwardAccountId = (String)ht.get("ACCOUNT_ID");

        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END) ;

        return forwardAccountId;
    }

    /**
     * Root Node List Select
     * @return	listNode
     */
    public List selectValidNodeListByNodeType() {
        // Always queries with the fixed node type "DNODE". Returns null if the DAO call throws, so
        // callers must handle a null list.
        logger.debug(LP.BEGIN) ;

        List listNode = null;

        try {
            NodeDaoImpl nodeDao = new NodeDaoImpl();
            listNode = nodeDao.selectValidNodeListByNodeType("DNODE");
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END) ;

        return listNode;
    }

    /**
     * Chat 라우팅시 Node 별 Avaiable Account Count Select
     * @param domainId
     * @param nodeId
     * @return	iResult
     */
    public int selectNodeAvaiableAccountCount(String domainId, String nodeId) {
        // The domain setting CHT_ROUTE_EXCLUSIVE_USE_FLAG, default "Y", decides the scope of the
        // count. The count is limited to the given node or taken over the whole domain, and the
        // module type is always "SVCHI". Returns 0 on failure.
        logger.debug(LP.BEGIN) ;

        int iResult = 0;

        try {
            String strExclusiveFlag = ChatConfig.getEnvValue(domainId, "CHT_ROUTE_EXCLUSIVE_USE_FLAG", "Y");

            NodeAccountRel nodeAccountRel = new NodeAccountRel();
            nodeAccountRel.setNodeId(nodeId);
            nodeAccountRel.setModuleType("SVCHI");
            NodeDaoImpl nodeDao = new NodeDaoImpl();

            // Only an exact, case-sensitive "Y" keeps the count node-scoped; any other value
            // counts across the domain.
            if (strExclusiveFlag.equals("Y")) {
                iResult = nodeDao.selectNodeAvaiableAccountCount(nodeAccountRel);
            } else {
                iResult = nodeDao.selectDomainAvaiableAccountCount(nodeAccountRel);
            }
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END) ;

        return iResult;
    }

    /**
     * Template Contents Select
     * @param chatId
     * @param domainId
     * @param templateType
     * @return	strContents
     */
    public String selectTemplateContents(String chatId, String domainId, String templateType) {

        // Joins every content row for the domain and template type, resolves the chat script
        // tokens, then escapes percent signs. Returns "" if anything throws, including a null row
        // list.
        logger.debug(LP.BEGIN) ;

        String strContents = "";

        try {
            Template template = new Template();
            template.setDomainId(domainId);
            template.setTemplateType(templateType);
            TemplateContentsDaoImpl templateContentsDao = new TemplateContentsDaoImpl();
            List list = templateContentsDao.selectByDomainIdTemplateType(template);

            TemplateContents tempateContents = null;
            StringBuffer sbContents = new StringBuffer();

            // Rows are joined in the order the DAO returns them, with no separator.
            for (int i=0; i< list.size(); i++) {
                tempateContents = (TemplateContents)list.get(i);
                sbContents.append(tempateContents.getContents());
            }
            // The escaping of "%" to "&#37;" must come after translation, because the [%...%]
            // tokens contain "%" and would no longer match afterwards.
            strContents = translateChatScript(chatId, sbContents.toString());
            if (strContents != null) {
                strContents = strContents.replaceAll("%", "&#37;");
            }
        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
        }

        logger.debug(LP.END) ;

        return strContents;

    }

    /**
     * chat replace script
     *
     * @param chatId
     * @param src
     * @return	strResult
     */
    public String translateChatScript(String chatId, String src) {
        // Same as the three-argument form with no caller-supplied tokens.
        return translateChatScript(chatId, src, null);
    }

    /**
     * chat replace script
     *
     * @param chatId
     * @param src
     * @param scriptMap :[%....%] key : value
     * @return	strResult
     */
    public String translateChatScript(String chatId, String src, HashMap scriptMap) {

        // Replaces tokens in a fixed order: caller map entries, then the chat and agent fields,
        // then the wait figures, then the codeset survey tokens. If any step throws, the text
        // replaced so far is returned.
        logger.info(LP.BEGIN) ;

        String strResult = src;

        ScriptDaoImpl scriptDao = new ScriptDaoImpl();

        try {
            logger.info(LP.NOTE, "chatId : " + chatId);
            logger.info(LP.NOTE, "입력 ########################");
            logger.info(LP.NOTE, src);
            logger.info(LP.NOTE, "############################");

            String strChatId = chatId;
            String strChatCustomerNickname = "";
            String strChatCustomerIp = "";
            String strChatCustomerEmail = "";
            String strChatCustomerName = "";
            String strChatCustomerTel = "";
            String strChatCustomerNo = "";
            String strChatAccountId = "";
            String strAccountName = "";
            String strAccountNickname = "";
            String strAccountEmail = "";
            String strChatStartDate = "";
            String strChatEndDate = "";

            // Map keys are replaced as literal text before the built-in tokens. A map value that
            // itself contains a built-in token such as [%Chat_CustomerName%] is therefore resolved
            // in the later steps.
            if (scriptMap != null) {
                Set keySet = scriptMap.keySet();
                String[] arrKey = (String[])keySet.toArray(new String[0]);
                for (int j = 0; j < arrKey.length; j++) {
                    String tempValue = (String) scriptMap.get(arrKey[j]);
                    strResult = StringUtil.replaceAll(strResult, arrKey[j], tempValue);
                }
            }

            List valueList = scriptDao.selectChatScriptValues(chatId);

            // Only the first row is used. When there are no rows, every field stays "" and its
            // token is replaced with an empty string.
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
                strAccountNickname = (String)tempMap.get("ACCOUNT_NICKNAME");
                strAccountEmail = (String)tempMap.get("ACCOUNT_EMAIL");
                strChatStartDate = (String)tempMap.get("CHAT_START_DATE");
                strChatEndDate = (String)tempMap.get("CHAT_END_DATE");
            }


            // NULL일 때 ""로 치환
            strChatCustomerNickname = StringUtil.defaultString(strChatCustomerNickname);
            strChatCustomerIp = StringUtil.defaultString(strChatCustomerIp);
            strChatCustomerEmail = StringUtil.defaultString(strChatCustomerEmail);
            strChatCustomerName = StringUtil.defaultString(strChatCustomerName);
            strChatCustomerTel = StringUtil.defaultString(strChatCustomerTel);
            strChatCustomerNo = StringUtil.defaultString(strChatCustomerNo);
            strChatAccountId = StringUtil.defaultString(strChatAccountId);
            strAccountName = StringUtil.defaultString(strAccountName);
            strAccountNickname = StringUtil.defaultString(strAccountNickname);
            strAccountEmail = StringUtil.defaultString(strAccountEmail);
            strChatStartDate = StringUtil.defaultString(strChatStartDate);
            strChatEndDate = StringUtil.defaultString(strChatEndDate);

            //****************************//
            // 여기부터 script replace 시작
            //****************************//
            strResult = StringUtil.replaceAll(strResult, "[%Chat_ChatId%]", strChatId);
            // [%Chat_ChatId%] in the line above uses the chatId argument directly, so it is filled
            // even when no script row was found.
            strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerNickname%]", strChatCustomerNickname);
            strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerIp%]", strChatCustomerIp);
            strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerEmail%]", strChatCustomerEmail);
            strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerName%]", strChatCustomerName);
            strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerTel%]", strChatCustomerTel);
            strResult = StringUtil.replaceAll(strResult, "[%Chat_CustomerNo%]", strChatCustomerNo);
            strResult = StringUtil.replaceAll(strResult, "[%Chat_AccountId%]", strChatAccountId);
            strResult = StringUtil.replaceAll(strResult, "[%Account_Name%]", strAccountName);
            strResult = StringUtil.replaceAll(strResult, "[%Account_Nickname%]", strAccountNickname);
            strResult = StringUtil.replaceAll(strResult, "[%Account_Email%]", strAccountEmail);
            strResult = StringUtil.replaceAll(strResult, "[%Chat_ChatStartDate%]", strChatStartDate);
            strResult = StringUtil.replaceAll(strResult, "[%Chat_ChatEndDate%]", strChatEndDate);


            // 대기시간 계산
            if ((strResult != null) && (strResult.indexOf("[%Chat_WaitCount%]") > -1)) {
                int intChatWaitCount = 1;
                // Average minutes per chat come from CHAT/CHAT_WAIT_AVG, default "5". A
                // non-numeric value throws outside the inner try, so the outer catch returns the
                // text as replaced so far.
                int intChatWaitAvg = Integer.parseInt(ChatConfig.getConfigValue("CHAT", "CHAT_WAIT_AVG", "5"));
                int intWorkingAgent = 0;
                String strNodeId = "";

                try{
                    String strConnectDate = DateUtil.getCurrDate("yyyyMMdd");
                    ChatDaoImpl chatDao = new ChatDaoImpl();
                    Chat chat = new Chat();

                    chat.setConnectDate(strConnectDate);
                    chat.setChatId(chatId);

                    // The wait count is the size of the returned list, or 1 when it is empty. The
                    // node of the first row selects which working agents are counted; with no rows
                    // the node id stays "".
                    List listChat = chatDao.selectBeforeChatWait(chat);
                    if (listChat.size() > 0) {
                        intChatWaitCount = listChat.size();
                        chat = (Chat) listChat.get(0);
                        strNodeId = chat.getNodeId();
                    }
                    AccountDaoImpl accountDao = new AccountDaoImpl();
                    List list = accountDao.selectWorkingChatAccountListByNodeId(strNodeId);
                    intWorkingAgent = list.size();
                }catch(RuntimeException e){
                    logger.error(e.getMessage());
                }


                String strChatWaitCount = Integer.toString(intChatWaitCount);
                // For example, 3 waiting chats with an average of 5 and 0 or 1 working agents give
                // 15. With 2 agents the result is 15/2 = 7 by integer division, plus 1, which
                // gives 8.
                String strChatWaitTime = Integer.toString(intChatWaitCount*intChatWaitAvg);
                if (intWorkingAgent > 1) {
                    strChatWaitTime = Integer.toString(Math.round(intChatWaitCount*intChatWaitAvg/intWorkingAgent)+1);
                }
                strResult = StringUtil.replaceAll(strResult, "[%Chat_WaitCount%]", strChatWaitCount);
                strResult = StringUtil.replaceAll(strResult, "[%Chat_WaitTime%]", strChatWaitTime);

            }

            // The chatId serves as the survey target, and -1 is passed as the process sequence.
            strResult = translateCodesetScript(strResult, chatId, -1);

        } catch (Exception e) {
            // The exception is logged at info level and the partially translated text is returned.
            logger.info(LP.NOTE, e.getMessage());
            logger.info(LP.NOTE, e.getStackTrace());
            return strResult;
        }


        logger.info(LP.NOTE, "출력  ########################");
        logger.info(LP.NOTE, strResult);
        logger.info(LP.NOTE, "############################");

        logger.info(LP.END) ;

        return strResult;
    }

    /**
     * 설문 항목을 스크립트로 설정했을 때만(설문 스크립트 ex. [%Codeset_CSET0000000002%]) 해당 스크립트의 결과값을 변환해주기 위함
     * targetId와 processSeq를 넘겨서 결과값을 스크립트와 일치시킴
     *
     * @param result
     * @param targetId
     * @param processSeq
     * @return result:설문결과를 치환한 결과값
     * @throws SQLException
     */
    protected String translateCodesetScript(String result, String targetId, int processSeq) throws SQLException {

        // Does nothing unless a "[%Codeset_" token is present. Otherwise each survey response for
        // the target replaces its [%Codeset_<codesetId>%] token with its value, using "" for a
        // null value.
        if(result.indexOf("[%Codeset_") > -1) {
            SurveyResponseDaoImpl surveyResponseDao = new SurveyResponseDaoImpl();

            List listSurveyResponse = surveyResponseDao.selectResponseCodeNameListByTarget(targetId, processSeq);
            SurveyResponse surveyResponse = null;
            String responseValue = "";

            for (Iterator it = listSurveyResponse.iterator() ; it.hasNext() ; ) {
                surveyResponse = (SurveyResponse) it.next();
                responseValue = (surveyResponse.getResponseValue() == null) ? "" : surveyResponse.getResponseValue();

                result = StringUtil.replaceAll(result, "[%Codeset_"+surveyResponse.getCodesetId()+"%]", responseValue);
            }

            // Any token left in the CSET-plus-ten-digits form, meaning one with no matching
            // response, is removed. Other malformed codeset tokens stay in the text.
            result = result.replaceAll("\\[%Codeset_CSET[0-9]{10}%\\]", "");
        }

        return result;
    }

    /**
     * 모니터링 Script Replace...
     *
     * @param monitoringId
     * @param contents
     * @return	strResult
     */
    public String translateMonitorScript(String monitoringId, String contents) {

        // Fills survey tokens in monitoring text from responses whose target is monitoringId, then
        // resolves codeset tokens. If anything throws, the text replaced so far is returned.
        logger.debug(LP.BEGIN) ;

        String strResult = contents;

        try {
            logger.debug(LP.NOTE, "monitoringId : " + monitoringId);
            logger.debug(LP.NOTE, "입력 ########################");
            logger.debug(LP.NOTE, contents);
            logger.debug(LP.NOTE, "############################");
            //****************************//
            // 여기부터 script replace 시작
            //****************************//

            strResult = strResult.replaceAll("%5B","[");
            strResult = strResult.replaceAll("%5D","]");

            // The two lines above decode URL-encoded brackets first so that encoded tokens can be
            // found. A token is recognised only in the exact form [%surveyId=SURV<10
            // digits>;surveyItem=ITEM<10 digits>%].
            if(strResult.indexOf("[%surveyId=SURV")>-1){
                Pattern pattern = Pattern.compile("\\[%surveyId=SURV[0-9]{10};surveyItem=ITEM[0-9]{10}%\\]");
                Matcher matcher = pattern.matcher(strResult);
                HashMap matchMap = new HashMap();
                SurveyResponseDaoImpl surveyResponseDao = new SurveyResponseDaoImpl();

                while (matcher.find()){
                    String strMatch = strResult.substring(matcher.start(),matcher.end());
                    // The offsets follow from the fixed form. "[%surveyId=" is 11 characters and
                    // the id is 14, giving 11 to 25. ";surveyItem=" adds 12, so the item id runs
                    // from 37 to 51.
                    String strSurveyId = strMatch.substring(11,25);
                    String strSurveyItemId = strMatch.substring(37,51);
                    SurveyResponse condition = new SurveyResponse();
                    condition.setSurveyId(strSurveyId);
                    condition.setSurveyItemId(strSurveyItemId);
                    condition.setTargetId(monitoringId);
                    condition.setProcessSeq(0);

                    // Responses are matched with processSeq 0, and the first row's value is used.
                    // A token that appears twice is queried twice but stored under a single map
                    // key.
                    List list = surveyResponseDao.selectListByCondition(condition);
                    if(list !=null && list.size()>0){
                        SurveyResponse surveyResponse = (SurveyResponse)list.get(0);
                        matchMap.put(strMatch,StringUtil.defaultString(surveyResponse.getResponseValue()));
                    }else{
                        matchMap.put(strMatch,"");
                    }
                }

                Set keySet = matchMap.keySet();
                Object[] arrKey = keySet.toArray();
                for (int k = 0; k < arrKey.length; k++) {
                    String tempValue = (String) matchMap.get((String) arrKey[k]);
                    // Tokens whose value is empty are not replaced, so they stay in the output
                    // text.
                    if (StringUtil.defaultString(tempValue).length() > 0){
                        strResult = StringUtil.replaceAll(strResult, (String) arrKey[k], tempValue);
                    }
                }

                matchMap = null;

            }

            // The same codeset pass as for chat scripts, with the monitoring id as the survey
            // target.
            strResult = translateCodesetScript(strResult, monitoringId, -1);

        } catch (Exception e) {
            logger.error(LP.NOTE, e.getMessage());
            logger.error(LP.NOTE, e.getStackTrace());
            return strResult;
        }

        logger.debug(LP.NOTE, "출력  ########################");
        logger.debug(LP.NOTE, strResult);
        logger.debug(LP.NOTE, "############################");

        logger.debug(LP.END) ;

        return strResult;
    }


    /**
     * 채팅 업무 시간 체크
     *
     * @param domainId
     */
    public boolean validChatWorkTime(String domainId) {
        // Returns true when the current HHmm time falls strictly inside the domain's work hours
        // for today's weekday, and also when no work-time row exists. Returns false on any
        // failure, including non-numeric times.
        try {

            WorkTimeDaoImpl workTimeDao = new WorkTimeDaoImpl();
            WorkTimeWeeklyForm workTimeWeeklyForm = new WorkTimeWeeklyForm();
            workTimeWeeklyForm.setDomainId(domainId);

            String currTime = DateUtil.getCurrDate("HHmm");
            // The weekday number from DateUtil is reduced by one to index ChatPublic.WEEK_DAY.
            int iWeekDay = DateUtil.getWeekDay()-1;
            workTimeWeeklyForm.setWeekDay(ChatPublic.WEEK_DAY[iWeekDay]);

            WorkTimeWeekly workTime = workTimeDao.selectChatWorkTime(workTimeWeeklyForm);

            // With no configured row for the day, chat is treated as always open.
            if (workTime == null) {
                return true;
            }

            String fromTime = workTime.getFromTime();
            String toTime = workTime.getToTime();
            logger.debug("fromTime : " + fromTime + ", toTime : " + toTime);
            int iFromTime = Integer.parseInt(fromTime);
            int iToTime = Integer.parseInt(toTime);
            int iCurrTime = Integer.parseInt(currTime);
            logger.debug("iFromTime : " + iFromTime + ", iToTime : " + iToTime + ", iCurrTime : " + iCurrTime);

            // A start time later than the end time means the range crosses midnight. For example,
            // from 2200 to 0600: 2330 and 0500 return true, while 1200 returns false.
            if (iFromTime > iToTime) {
                if ((iCurrTime > iFromTime && iCurrTime < 2400) || (iCurrTime > 0 && iCurrTime < iToTime)) {
                    logger.debug("step 1 true");
                    return true;
                } else {
                    logger.debug("step 2 false");
                    return false;
                }
            } else {
                // Both bounds are exclusive. For example, from 0900 to 1800: 0930 returns true,
                // but exactly 0900 or 1800 returns false.
                if ((iCurrTime > iFromTime && iCurrTime < iToTime)) {
                    logger.debug("step 3 true");
                    return true;
                } else {
                    logger.debug("step 4 false");
                    return false;
                }
            }

        } catch (Exception e) {
            logger.error(LP.EXCEPTION, e);
            return false;
        }
    }

}
