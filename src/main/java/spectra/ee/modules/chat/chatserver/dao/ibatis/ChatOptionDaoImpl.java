/*
 * Creates, changes, deletes and reads chat option rows. Each method hands one ChatOption-namespace
 * statement to the shared chat SqlMapClient, passing either the given ChatOption or a chat id
 * string as the parameter. The class extends Spring's SqlMapClientDaoSupport, but every shown
 * method uses the static client instead of one set through that base class.
 */
package spectra.ee.modules.chat.chatserver.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.chat.model.ChatOption;
import spectra.ee.modules.chat.chatserver.dao.IChatOptionDao;

public class ChatOptionDaoImpl extends SqlMapClientDaoSupport implements IChatOptionDao {

    /** logger 객체를 인스턴스화 한다. */
    private static Logger logger = Logger.getLoggerInstance(ChatOptionDaoImpl.class.getName());

    /** sqlMap 객체를 인스턴스화 한다. */
    private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

    public void insert(ChatOption chatOption) throws SQLException {
        sqlMap.insert("ChatOption.insert", chatOption);
    }

    public int updateByPK(ChatOption chatOption) throws SQLException {

        int iRet = sqlMap.update("ChatOption.updateByPK", chatOption);

        return iRet;
    }

    public int deleteByPK(ChatOption chatOption) throws SQLException {

        // Sends the ChatOption.deleteByPK statement through update, so the result is the count of
        // rows that statement affects.
        int iRet = sqlMap.update("ChatOption.deleteByPK", chatOption);

        return iRet;
    }

    public ChatOption selectByPK(ChatOption chatOption) throws SQLException {

        ChatOption rows = (ChatOption) sqlMap.queryForObject("ChatOption.selectByPK", chatOption);

        return rows;
    }

    public ChatOption selectByChatId(String chatId) throws SQLException {

        // Looks up a chat's options with the ChatOption.selectByMonitoring statement, using the
        // chat id string as its only parameter; it returns null if nothing matches.
        ChatOption rows = (ChatOption) sqlMap.queryForObject("ChatOption.selectByMonitoring", chatId);

        return rows;
    }

}
