/*
 * Extends the common MO transaction contract with QNA storage that takes a KtVSmsHistRv, and adds
 * a read-flag update for that record.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mobile.model.KtVSmsHistRv;

public interface IMoKtTransactionDao extends IMoTransactionDao {
	
	/**
	 * 레거시에서 qnafw 로 MO__ 수신시 qna 저장관련 정보를 입력받는다.
	 */
	public String insertMobileKtQna(KtVSmsHistRv ktVSmsHistRv, String wapFlag, String mmsFlag, String domainId, String nodeId, String strQnaId, String accountId, String title, String contents, List attachList) throws SQLException;

	public boolean sendReplyMobile(List list, String domainId, String nodeId, String strQnaId, String qnaAccountId, String qnaTitle, int tran_pr, int attachCount, String contents) throws Exception ;
	
	/**
	 * Declares no checked exception, so a failure reaches the caller only as a false result or an
	 * unchecked exception.
	 */
	public boolean updateReadFlag(KtVSmsHistRv ktVSmsHistRv) ;
}
