package spectra.ee.modules.chat.chatserver.dao;

import java.sql.SQLException;

import spectra.ee.commons.chat.model.Chat;
import spectra.ee.commons.chat.model.ChatProcess;

/**
 * DB에 Chat 프로세스를 생성하는 DAO 관련 Interface 클래스
 */

public interface IChatProcessDao {

	/**
	 * 채팅 프로세스를 입력
	 */
    public void insert(ChatProcess chatProcess) throws SQLException;

    /**
     * Takes a Chat rather than a ChatProcess as its parameter.
     */
    public int updateChatFlag(Chat chat) throws SQLException;
}
