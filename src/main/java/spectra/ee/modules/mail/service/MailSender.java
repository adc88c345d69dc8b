package spectra.ee.modules.mail.service;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 *
 * TImer의 명령을 받아 수행한다.
 * 실제로 Mail 전송과 관련된 작업을 진행한다.
 *
 */
public class MailSender implements StatefulJob {

	/**
	 * logging 을 위한 Logger
	 */
	private static Logger logger = Logger.getLoggerInstance(MailSender.class.getName());

	/**
	 * 도메이별로 스케줄링된 자신에 해당하는 처리한다
	 * <br>
	 * 1. 전달된 DOMAIN_ID 를 가져온다
	 * 2. 해당 도메인의 메일 전송을 실행한다
	 * @param context JobExecutionContext
	 * @throws JobExecutionException
	 */
	public void execute( JobExecutionContext context ) throws JobExecutionException {

		//파라미터로 넘어온 데이타맵에서 도메인 아이디를 가져온다

		JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
		// The key matches the DOMAIN_ID entry built in MailSenderRegister.getExecuteList. Each
		// scheduled job sends mail for one domain only.
		String strDomainId = jobDataMap.getString("DOMAIN_ID");        
		
		this.executeByDomainId(strDomainId);
	}
    
	/*
	 * 도메인에 해당하는 메일들을 차례로 전송한다
	 * 
	 * 1. 알림 메일
	 * 2. 답변 메일
	 * 3. 외부 메일
	 * 4. 알람 메일
	 * @param strDomainId String
	 * @throws JobExecutionException
	 */
	public void executeByDomainId(String strDomainId) throws JobExecutionException {
		
		// The four kinds are sent in a fixed order, one after another on this thread: notify,
		// reply, extern, then alarm. Each uses the shared instance from its getInstance.
		logger.info(LP.BEGIN);

        // 1. 알림 메일 전송
        SubNotifyMail subNotifyMail = SubNotifyMail.getInstance();
        subNotifyMail.sendByDomainId(strDomainId);

        // 2. 답변 메일 전송
        SubReplyMail subReplyMail = SubReplyMail.getInstance();
        subReplyMail.sendByDomainId(strDomainId);

        // 3. 외부 메일 전송
        SubExternMail subExternMail = SubExternMail.getInstance();
        subExternMail.sendByDomainId(strDomainId);
		
        // 4. 알람 메일 전송
        SubAlarmMail alarmMail = SubAlarmMail.getInstance();
        alarmMail.sendByDomainId(strDomainId);        
        
        logger.info(LP.END);
	}

}
