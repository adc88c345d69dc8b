/*
 * When the container initializes this servlet, it closes chats left in progress or waiting through
 * updateChatAbnormalEnd, stamped with the current time, and then sets the work status of each
 * account returned by selectChatAccountList to "N". The account reset runs only when the chat
 * update returns a non-negative count. Any exception is logged instead of thrown, so servlet
 * startup goes on even if the cleanup fails.
 */
package spectra.ee.modules.chat.chatserver.servlet;

import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.collections.map.CaseInsensitiveMap;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.account.model.Account;
import spectra.ee.commons.chat.model.Chat;
import spectra.ee.modules.chat.chatserver.dao.ibatis.ChatDaoImpl;
import spectra.ee.modules.chat.common.dao.ibatis.AccountDaoImpl;

/**
 * 담당자 상태 정리 배치프로세스. <br/>
 *
 */
public class ChatInitProcess  extends HttpServlet {

    private static Logger logger = Logger.getLoggerInstance(ChatInitProcess.class.getName());

    /**
     * 서블릿이 만들어지고, 서비스를 실행하기전에 init() 메소드가 호출된다. <br/>
     */
    public void init(ServletConfig config) throws ServletException {
        logger.debug(LP.BEGIN);

        super.init(config);

        try {
            // One timestamp serves as both the end date and the updated date, so every chat closed
            // in this pass carries the same time.
            String  strUpdatedDate = DateUtil.getCurrDateTimeStamp();
            ChatDaoImpl chatDao = new ChatDaoImpl();
            AccountDaoImpl accountDao = new AccountDaoImpl();

            Chat chat = new Chat();
            chat.setChatEndDate(strUpdatedDate);
            chat.setUpdatedDate(strUpdatedDate);
            
            //배치프로세서 실행시 진행중인 상담 및 대기상담을 종료처리함.
            int iResult = chatDao.updateChatAbnormalEnd(chat);

            // A count of 0, meaning nothing to close, still leads to the account reset; only a
            // negative count skips it.
            if(iResult >= 0){
                CaseInsensitiveMap retMap = null;
              
                Account account = new Account();
                //CHAT상태의 담당자상태를 정리함 
                List list = accountDao.selectChatAccountList();
                for(int i=0; i<list.size(); i++) {
                    // Rows are read as CaseInsensitiveMap, so "ACCOUNT_ID" matches the column key
                    // whatever its case.
                    retMap = (CaseInsensitiveMap) list.get(i);
                    
                    account.setAccountId((String) retMap.get("ACCOUNT_ID"));
                    account.setWorkStatus("N");
                    
                    accountDao.updateChatWorkStatusByPK(account);
                }
            }else{
                logger.error("updateChatAbnormalEnd Error ... ");
            }

        } catch(Exception e) {
            logger.error(LP.EXCEPTION, e);
        }
        logger.debug(LP.END);
    }
}
