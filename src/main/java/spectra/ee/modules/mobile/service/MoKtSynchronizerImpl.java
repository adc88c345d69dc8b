/*
 * Polls recent send-history rows from the SMS and LMS history views, writes each row's delivery
 * outcome (ASEND or AFAIL) onto the matching Qna and QnaProcess records, and stamps the row with a
 * user int. execute runs the SMS pass and then the LMS pass. Both passes use the DAO singletons
 * fetched in the constructor and follow identical steps. When a send failed and the question's
 * MoExtension is not yet SYRST, a fallback text built from the domain's TMOBILE template is queued
 * through the transaction DAO, and the extension is then set to SYRST. A failing row is logged and
 * marked with user int 2 without stopping the loop.
 */
package spectra.ee.modules.mobile.service;

import java.util.HashMap;
import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.mobile.model.KtVLmsHistSd;
import spectra.ee.commons.mobile.model.KtVSmsHistSd;
import spectra.ee.commons.qna.model.MoExtension;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.commons.qna.model.QnaProcess;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.IQnaDao;
import spectra.ee.modules.common.dao.IQnaProcessDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaDaoImpl;
import spectra.ee.modules.common.dao.ibatis.QnaProcessDaoImpl;
import spectra.ee.modules.mail.service.IScriptService;
import spectra.ee.modules.mail.service.MailUtil;
import spectra.ee.modules.mail.service.ScriptServiceImpl;
import spectra.ee.modules.mobile.MobilePublic;
import spectra.ee.modules.mobile.dao.IKtVLmsHistSdDao;
import spectra.ee.modules.mobile.dao.IKtVSmsHistSdDao;
import spectra.ee.modules.mobile.dao.IMoExtensionDao;
import spectra.ee.modules.mobile.dao.IMoKtTransactionDao;
import spectra.ee.modules.mobile.dao.ibatis.KtVLmsHistSdDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.KtVSmsHistSdDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MoExtensionDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MoKtTransactionDaoImpl;

public class MoKtSynchronizerImpl implements IMoSynchronizer {

	private static Logger logger = Logger.getLoggerInstance(MoKtSynchronizerImpl.class.getName());
	private IQnaDao qnaDao = null;
	private IQnaProcessDao qnaProcessDao = null;
	private IKtVSmsHistSdDao ktVSmsHistSdDao = null;
	private IKtVLmsHistSdDao ktVLmsHistSdDao = null;
	private IMoExtensionDao moExtensionDao = null;
	protected IEnvValueDao envValueDao= null;
	protected IScriptService scriptService = null;
	protected IMoKtTransactionDao moTransactionDao = null;

	/**
	 * Binds every DAO and the script service to its shared getInstance singleton, so all instances
	 * of this class work on the same objects.
	 */
	public MoKtSynchronizerImpl() {
		qnaDao 		    = QnaDaoImpl.getInstance();
		qnaProcessDao   = QnaProcessDaoImpl.getInstance();
		ktVSmsHistSdDao = KtVSmsHistSdDaoImpl.getInstance();
		ktVLmsHistSdDao = KtVLmsHistSdDaoImpl.getInstance();
		moExtensionDao	= MoExtensionDaoImpl.getInstance();
		envValueDao = EnvValueDaoImpl.getInstance();
		scriptService = ScriptServiceImpl.getInstance();
		moTransactionDao = MoKtTransactionDaoImpl.getInstance();
	}

	/**
	 * Runs the two passes one after the other. Each pass catches and logs its own exceptions, so a
	 * failure in the SMS pass does not block the LMS pass.
	 */
	public void execute() {
		checkResultForVSmsHistSd();
		checkResultForVLmsHistSd();
	}

	/**
	 * Reads the SMS history rows returned for MobilePublic.getFromDate(7) and handles each one in
	 * its own try, so one bad row cannot abort the rest. It always returns true; a failure in the
	 * select itself is only logged.
	 */
	@SuppressWarnings("unchecked")
	protected boolean checkResultForVSmsHistSd() {
		logger.info(LP.BEGIN);
		List list = null;
		String mobileContents = "";
		try {
			list = ktVSmsHistSdDao.selectListOnTimeForResultCheck(MobilePublic.getFromDate(7));
			for(int idx=0;list != null && idx < list.size();idx++) {
				KtVSmsHistSd histSd = (KtVSmsHistSd)list.get(idx);
				mobileContents = "";
				// Starts at 1 and becomes 2 when the send failed, when userVar fails verification,
				// or when any step below throws; the finally block writes the final value back to
				// the row.
				int userInt = 1;
				try {
					if(MobilePublic.verifyQnaId(histSd.getUserVar())) {
						// userVar holds the qnaId in its first 14 characters and the process
						// sequence from index 15 on; the character at index 14 is skipped. A
						// non-numeric tail makes parseInt throw after the Qna update has already
						// run.
						String qnaId = histSd.getUserVar().substring(0, 14);
						String processSeq = histSd.getUserVar().substring(15);

						String mobileActionResult = "";
						// A procResult of 0 is the only value treated as delivered; any other code
						// counts as a failure.
						if(histSd.getProcResult() == 0) {
							mobileActionResult = "ASEND";
						}
						else {
							mobileActionResult = "AFAIL";
							userInt = 2;
						}

						// The same timestamp is written to the Qna and the QnaProcess so the two
						// updates carry an equal updated date.
						String updateDate = DateUtil.getCurrDateTimeStamp();

						Qna qna = new Qna();
						qna.setQnaId(qnaId);
						qna.setUpdatedDate(updateDate);
						qna.setMobileActionResult(mobileActionResult);
						qnaDao.updateMobileActionResult(qna);

						QnaProcess qnaProcess = new QnaProcess();
						qnaProcess.setQnaId(qnaId);
						qnaProcess.setProcessSeq(Integer.parseInt(processSeq));
						qnaProcess.setUpdatedDate(updateDate);
						qnaProcess.setMobileActionResult(mobileActionResult);

						qnaProcessDao.updateMobileActionResult(qnaProcess);

						logger.info(LP.NOTE, "mobile sms result : " + qnaId + "." + qnaProcess.getProcessSeq() + "," + mobileActionResult);

						MoExtension moExtension = moExtensionDao.selectByPK(qnaId);
						// Without a MoExtension row, no fallback is sent and no sync status is
						// recorded. The Qna updates above still stand.
						if(moExtension != null) {
							if(mobileActionResult.equals("AFAIL")){
								// The SYRST check keeps a fallback from being queued for a
								// question whose extension was already synchronized.
								if(!"SYRST".equals(moExtension.getSyncStatus())) {
									HashMap mobileMap = null;
		
									Qna saveQna = qnaDao.selectByPK(qna.getQnaId());
									// The split count is read per domain, and 5 is passed to
									// getEnvInt as the default.
									EnvValue env = envValueDao.selectByPK("QNA_MOBILE_SPLIT_COUNT",saveQna.getDomainId());
									int qnaMobileSplitCount = MailUtil.getEnvInt(env,5);
		
									mobileMap = MailUtil.selectSystemTemplate(saveQna.getDomainId(),"SVQNA","TMOBILE");
									// When the template lookup does not return SUCCESS,
									// mobileContents keeps the empty value set for this row, and
									// that text still goes through script translation and is
									// queued.
									if(!"SUCCESS".equals(mobileMap.get("RETURN"))){
										logger.info(LP.NOTE, "Error : No domain basic mobile reply template! Fail Mobile used");
									}else{
										mobileContents = (String)mobileMap.get("CONTENTS");
									}
		
									mobileContents = scriptService.translateQnaScript(qnaProcess.getQnaId(), qnaProcess.getProcessSeq(), mobileContents);
		
									// The fallback goes to the original callee number with the
									// original callback number and reuses userVar, so its later
									// history row can be traced back to the same question and
									// process.
									moTransactionDao.insertSMS(histSd.getCalleeNo(), histSd.getCallbackNo()
											, qnaMobileSplitCount, mobileContents, "0", histSd.getUserVar());
		
								}
							}
							// SYRST is set on success as well as on failure, together with the
							// carrier result time, which closes the extension for later passes.
							moExtension.setSyncStatus("SYRST");
							String tranRsltdate = histSd.getResultTime();
							moExtension.setTranRsltdate(tranRsltdate);
							moExtensionDao.updateByPK(moExtension);
						}
					}
					else {
						userInt = 2;
					}
				}				
				catch(Exception e) {
					userInt = 2;
					logger.error(LP.NOTE,e.getMessage());
				}
				finally {
					try {
						// The month selects which monthly history partition to update. It is taken
						// from characters 4 to 6 of sendTime, or from the current timestamp when
						// sendTime is null.
						String postDate = DateUtil.getCurrDateTimeStamp();
						int postMonth = Integer.parseInt(postDate.substring(4, 6));
						if(histSd.getSendTime() != null) {
							postMonth = Integer.parseInt(histSd.getSendTime().substring(4, 6));
						}
						histSd.setMonth(postMonth);
						histSd.setUserInt(userInt);
						int updateCount = ktVSmsHistSdDao.updateUserInt(histSd);
						// nothing updated: retry with the previous month, then the next month
						if(updateCount == 0) {
							postMonth = postMonth - 1;
							if(postMonth <= 0) {
								postMonth = 12;
							}
							histSd.setMonth(postMonth);
							updateCount = ktVSmsHistSdDao.updateUserInt(histSd);
							if(updateCount == 0) {
								postMonth += 2;
								if(postMonth > 12) {
									postMonth -= 12;
								}
								histSd.setMonth(postMonth);
								updateCount = ktVSmsHistSdDao.updateUserInt(histSd);
							}
						}
					}
					catch(Exception e) {
						logger.error(LP.NOTE,e.getMessage());
					}
				}
			}
			// Releases the list reference once the loop has finished.
			list = null;
		} 
		catch(Exception e) {
			logger.error(LP.NOTE,e.getMessage());
		}
		logger.info(LP.END);
		return true;
	}

	/**
	 * Same steps as the SMS pass, but it reads from and updates the LMS history DAO; the fallback
	 * for a failed LMS send is still queued with insertSMS.
	 */
	@SuppressWarnings("unchecked")
	protected boolean checkResultForVLmsHistSd() {
		logger.info(LP.BEGIN);
		List list = null;
		String mobileContents = "";
		try {
			list = ktVLmsHistSdDao.selectListOnTimeForResultCheck(MobilePublic.getFromDate(7));
			for(int idx=0;list != null && idx < list.size();idx++) {
				KtVLmsHistSd histSd = (KtVLmsHistSd)list.get(idx);
				mobileContents = "";
				int userInt = 1;
				try {
					if(MobilePublic.verifyQnaId(histSd.getUserVar())) {
						// Uses the same userVar layout as the SMS pass: qnaId in the first 14
						// characters and the sequence from index 15 on.
						String qnaId = histSd.getUserVar().substring(0, 14);
						String processSeq = histSd.getUserVar().substring(15);

						String mobileActionResult = "";
						if(histSd.getProcResult() == 0) {
							mobileActionResult = "ASEND";
						}
						else {
							mobileActionResult = "AFAIL";
							userInt = 2;
						}

						String updateDate = DateUtil.getCurrDateTimeStamp();

						Qna qna = new Qna();
						qna.setQnaId(qnaId);
						qna.setUpdatedDate(updateDate);
						qna.setMobileActionResult(mobileActionResult);
						qnaDao.updateMobileActionResult(qna);

						QnaProcess qnaProcess = new QnaProcess();
						qnaProcess.setQnaId(qnaId);
						qnaProcess.setProcessSeq(Integer.parseInt(processSeq));
						qnaProcess.setUpdatedDate(updateDate);
						qnaProcess.setMobileActionResult(mobileActionResult);

						qnaProcessDao.updateMobileActionResult(qnaProcess);

						logger.info(LP.NOTE, "mobile lms result : " + qnaId + "." + qnaProcess.getProcessSeq() + "," + mobileActionResult);

						MoExtension moExtension = moExtensionDao.selectByPK(qnaId);
						if(moExtension != null) {
							if(mobileActionResult.equals("AFAIL")){
								// A fallback is queued only for a failed send whose extension is
								// not yet SYRST; the extension is then marked SYRST below.
								if(!"SYRST".equals(moExtension.getSyncStatus())) {
									HashMap mobileMap = null;
		
									Qna saveQna = qnaDao.selectByPK(qna.getQnaId());
									EnvValue env = envValueDao.selectByPK("QNA_MOBILE_SPLIT_COUNT",saveQna.getDomainId());
									int qnaMobileSplitCount = MailUtil.getEnvInt(env,5);
		
									mobileMap = MailUtil.selectSystemTemplate(saveQna.getDomainId(),"SVQNA","TMOBILE");
									if(!"SUCCESS".equals(mobileMap.get("RETURN"))){
										logger.info(LP.NOTE, "Error : No domain basic mobile reply template! Fail Mobile used");
									}else{
										mobileContents = (String)mobileMap.get("CONTENTS");
									}
		
									mobileContents = scriptService.translateQnaScript(qnaProcess.getQnaId(), qnaProcess.getProcessSeq(), mobileContents);
		
									// Even an LMS failure is retried as an SMS, with the same
									// split count, template text and userVar.
									moTransactionDao.insertSMS(histSd.getCalleeNo(), histSd.getCallbackNo()
											, qnaMobileSplitCount, mobileContents, "0", histSd.getUserVar());
		
								}
							}
							moExtension.setSyncStatus("SYRST");
							String tranRsltdate = histSd.getResultTime();
							moExtension.setTranRsltdate(tranRsltdate);
							moExtensionDao.updateByPK(moExtension);
						}
					}
					else {
						userInt = 2;
					}
				}
				catch(Exception e) {
					userInt = 2;
					logger.error(LP.NOTE,e.getMessage());
				}
				finally {
					try {
						// Runs for every LMS row, including rows that threw, so each row gets its
						// user int written to the partition for its send month.
						String postDate = DateUtil.getCurrDateTimeStamp();

						int postMonth = Integer.parseInt(postDate.substring(4, 6));
						if(histSd.getSendTime() != null) {
							postMonth = Integer.parseInt(histSd.getSendTime().substring(4, 6));
						}
						histSd.setMonth(postMonth);
						histSd.setUserInt(userInt);
						int updateCount = ktVLmsHistSdDao.updateUserInt(histSd);
						// nothing updated: retry with the previous month, then the next month
						if(updateCount == 0) {
							postMonth = postMonth - 1;
							if(postMonth <= 0) {
								postMonth = 12;
							}
							histSd.setMonth(postMonth);
							updateCount = ktVLmsHistSdDao.updateUserInt(histSd);
							if(updateCount == 0) {
								postMonth += 2;
								if(postMonth > 12) {
									postMonth -= 12;
								}
								histSd.setMonth(postMonth);
								updateCount = ktVLmsHistSdDao.updateUserInt(histSd);
							}
						}
					}
					catch(Exception e) {
						logger.error(LP.NOTE,e.getMessage());
					}
				}
			}
			list = null;
		} 
		catch(Exception e) {
			logger.error(LP.NOTE,e.getMessage());
		}
		logger.info(LP.END);
		// Always returns true, whatever happened to the individual rows.
		return true;
	}
}
