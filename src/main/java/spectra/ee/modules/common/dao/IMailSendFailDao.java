package spectra.ee.modules.common.dao;

import spectra.ee.commons.qna.model.MailSendFail;

/**
 * 
 * <pre>
 * 이메일 발송 실패로 기록
 * MailSendFail
 * </pre>
 */
public interface IMailSendFailDao {

    /**
     * 발송 실패시 기록
     * @param mail
     * qnaId
     * receiptor
     * failCount
     */
	public void insert( MailSendFail mail );

}
