package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Common contract for the carrier-specific MO DAOs: store an incoming message as a QNA and send
 * replies.
 */
public interface IMoTransactionDao {
	/**
	 * MO 가 유입된 후 결과 : 단말기로 부터 수신 받은 후 MO 가 insert 된 후 insert 된 qnaId 를 반환한다.
	 */
	public String insertMobileQna(String wapFlag,  String mmsFlag, String domainId, String nodeId, String strQnaId, String accountId, String title, String contents) throws SQLException;
	
	public boolean sendReplyMobile(List list, String domainId, String nodeId, String strQnaId, String qnaAccountId, String qnaTitle, int tran_pr, int attachCount, String contents) throws Exception ;
	
	/**
	 * Declares no checked exception, unlike the other methods here.
	 */
	public boolean insertSMS(String from, String to, int tran_pr, String node_id, String strQnaId,  String status) ;
	
	/**
	 * Returns a new key string. Callers should not assume any particular format.
	 */
	public String selectNextKey() throws SQLException;
	
}
