/*
 * Extends the common MO transaction contract with QNA storage that takes an EmMoTran, and
 * redeclares the reply and SMS-insert methods.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mobile.model.EmMoTran;

public interface IMoInfobankTransactionDao extends IMoTransactionDao {
	
	/**
	 * 레거시에서 qnafw 로 MO__ 수신시 qna 저장관련 정보를 입력받는다.
	 */
	public String insertMobileInfobankQna(EmMoTran emMoTran, String wapFlag, String mmsFlag, String domainId, String nodeId, String strQnaId, String accountId, String title, String contents, List attachList) throws SQLException;

	/**
	 * Same signature as the inherited method; the reply outcome comes back as a boolean.
	 */
	public boolean sendReplyMobile(List list, String domainId, String nodeId, String strQnaId, String qnaAccountId, String qnaTitle, int tran_pr, int attachCount, String contents) throws Exception ;
	
	/**
	 * Unlike the other two methods here, this one declares no checked exception and reports its
	 * outcome only as a boolean.
	 */
	public boolean insertSMS(String from, String to, int tran_pr, String node_id, String strQnaId,  String status) ;
}
