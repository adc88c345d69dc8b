/*
 * Reconciles delivery results from the two message tables behind emTranDao and emMmtTranDao with
 * the QNA records whose id and process sequence each message carries in TRAN_ETC2. execute runs
 * four passes in a fixed order: two copy result timestamps into MoExtension, then two map result
 * codes to ASEND or AFAIL on Qna, QnaProcess and MoExtension. Each pass reads rows from the last
 * seven days and, in a finally block, writes a status code into the row's TRAN_ETC1. A failed
 * result from the second table is queued again as an SMS built from the domain's mobile template.
 * Row errors are logged and the loop moves on, and every pass returns true.
 */
package spectra.ee.modules.mobile.service;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.mobile.model.EmClientInfo;
import spectra.ee.commons.mobile.model.EmMmtTran;
import spectra.ee.commons.mobile.model.EmTran;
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
import spectra.ee.modules.mobile.dao.IEmClientInfoDao;
import spectra.ee.modules.mobile.dao.IEmMmtTranDao;
import spectra.ee.modules.mobile.dao.IEmTranDao;
import spectra.ee.modules.mobile.dao.IMoExtensionDao;
import spectra.ee.modules.mobile.dao.IMoInfobankTransactionDao;
import spectra.ee.modules.mobile.dao.ibatis.EmClientInfoDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.EmMmtTranDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.EmTranDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MoExtensionDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MoInfobankTransactionDaoImpl;

/**
 * 인포뱅크의 SMS 전송 결과를 받아서 시스템에 반영하는 모듈.
 */
public class MoInfobankSynchronizerImpl implements IMoSynchronizer{

    private static Logger logger = Logger.getLoggerInstance(MoInfobankSynchronizerImpl.class.getName());
    /**
     * Every handle is filled once by the constructor from its implementation's getInstance and
     * shared by all four passes; this class never reassigns them afterwards.
     */
    private IQnaDao qnaDao = null;
    private IQnaProcessDao qnaProcessDao= null;
    protected IEnvValueDao envValueDao = null;
    private IEmTranDao emTranDao = null;
    private IEmMmtTranDao emMmtTranDao = null;
    private IEmClientInfoDao emClientInfoDao = null;
    private IMoExtensionDao moExtensionDao = null;
    protected IScriptService scriptService = null;
    protected IMoInfobankTransactionDao moTransactionDao = null;

    public MoInfobankSynchronizerImpl() {
        qnaDao = QnaDaoImpl.getInstance();
        qnaProcessDao = QnaProcessDaoImpl.getInstance();
        envValueDao = EnvValueDaoImpl.getInstance();
        emTranDao = EmTranDaoImpl.getInstance();
        emMmtTranDao = EmMmtTranDaoImpl.getInstance();
        emClientInfoDao = EmClientInfoDaoImpl.getInstance();
        moExtensionDao = MoExtensionDaoImpl.getInstance();
        scriptService = ScriptServiceImpl.getInstance();
        moTransactionDao = MoInfobankTransactionDaoImpl.getInstance();
    }

    /**
     * Both result-date passes run before both result passes. The date passes mark each row they
     * visit REPLY03, while the result passes fetch only REPLY00 rows, so the DAO queries decide
     * which rows both kinds of pass see.
     */
    @Override
    public void execute() {
        checkResultdateForEmTran();
        checkResultdateForEmMmtTran();
        checkResultForEmTran();
        checkResultForEmMmtTran();
    }

    /**
     * EM_TRAN테이블의 등록 메시지에 대한 결과를 조회하여 DB에 반영
     * 최근 7일 동안의 REPLY00인 것들만 검색한다.
     */
    protected boolean checkResultForEmTran() {
        logger.info(LP.BEGIN);
        try {

            // Only REPLY00 rows from getFromDate(7) onward are fetched. Because the finally block
            // rewrites TRAN_ETC1 to REPLY01 or REPLY02, a row handled here is not fetched again on
            // the next run.
            List list = emTranDao.selectListOnTimeForResultCheck("REPLY00", MobilePublic.getFromDate(7));
            EmTran emTran = null;

        	for(int i=0; list!=null && i<list.size(); i++) {
        		emTran= (EmTran) list.get(i);
        		// REPLY01 survives only when the id is valid, the result is "0" and every update
        		// below completes; each other path replaces it with REPLY02.
        		String strFetchResult = "REPLY01";
        		try {
        			if(MobilePublic.verifyQnaId(emTran.getTranEtc2())) {

        				// Index 14 is skipped as a separator. For example, 14 id characters, one
        				// separator and "3" yield the first 14 characters as the QNA id and
        				// process sequence 3.
        				String strQnaId = emTran.getTranEtc2().substring(0,14);
						String strProcessSeq = emTran.getTranEtc2().substring(15);

						String strMobileActionResult = "";
            			// Only "0" counts as delivered. Any other code, including null, gives
            			// AFAIL, and the row is marked REPLY02 even though the QNA updates still
            			// run.
            			if("0".equals(emTran.getTranRslt())) {
            				strMobileActionResult = "ASEND";
            			} else {
            				strMobileActionResult = "AFAIL";
            				strFetchResult = "REPLY02";
            			}

            			// One timestamp is shared by the Qna and QnaProcess updates so that both
            			// carry the same update time.
            			String strCurrDate = DateUtil.getCurrDateTimeStamp();

            			Qna qna = new Qna();
            			qna.setQnaId(strQnaId);
            			qna.setUpdatedDate(strCurrDate);
                        qna.setMobileActionResult(strMobileActionResult);
                        qnaDao.updateMobileActionResult(qna);

            			QnaProcess qnaProcess = new QnaProcess();
            			qnaProcess.setQnaId(strQnaId);
            			// A non-numeric sequence throws here after the Qna update has already run;
            			// the catch then marks the row REPLY02.
            			qnaProcess.setProcessSeq(Integer.parseInt(strProcessSeq));
                        qnaProcess.setUpdatedDate(strCurrDate);
            			qnaProcess.setMobileActionResult(strMobileActionResult);
            			qnaProcessDao.updateMobileActionResult(qnaProcess);

            			logger.info(LP.NOTE, "mobile sms result : " + strQnaId + "." + qnaProcess.getProcessSeq() + "," + strMobileActionResult);
            			// A missing MoExtension is not an error: the sync status is set to SYRST
            			// only when the row exists.
            			MoExtension moExtension = moExtensionDao.selectByPK(strQnaId);
            			if(moExtension != null) {
            				moExtension.setSyncStatus("SYRST");
            				moExtensionDao.updateByPK(moExtension);
            			}
        			} else {
        				// QNA 아이디 형식이 아닌 데이터는 REPLY02로 처리한다.
        				strFetchResult = "REPLY02";
        			}
        		} catch(Exception e) {
        			// Any exception, including a null or too-short TRAN_ETC2 that passed
        			// verification, marks the row REPLY02 and leaves the QNA updates already made
        			// in place.
        			strFetchResult = "REPLY02";
        			logger.error(LP.NOTE, e.getMessage());
        		} finally {
        			// This has its own try, so a failed status write is only logged, and the row
        			// keeps its old TRAN_ETC1.
        			try {
    					EmTran tempObj = new EmTran();
    					tempObj.setTranPr(emTran.getTranPr());
    					tempObj.setTranEtc1(strFetchResult);
    					emTranDao.updateEtc(tempObj);
    				} catch(Exception e1) {
    					logger.error(LP.NOTE, e1.getMessage());
    				}
        		}
        	}
        	list=null;
        } catch (Exception ex) {
            logger.error(LP.NOTE, ex.getMessage());
        }
        logger.info(LP.END);
        // The result is always true, even when the initial query failed, so callers cannot detect
        // errors from it.
        return true;
    }

    /**
     * EM_MMT_TRAN테이블의 등록 메시지에 대한 결과를 조회하여 DB에 반영
     * 최근 7일 동안의 REPLY00인 것들만 검색한다.
     * 전송 실패 시 도메인 기본 모바일 템플릿으로 SMS를 다시 등록한다.
     */
    protected boolean checkResultForEmMmtTran() {
    	logger.info(LP.BEGIN);
    	try {
    		List list = null;
    		String strMobileContents = "";

    		// This is the same REPLY00 and seven-day selection as the EM_TRAN pass, but the result
    		// code is taken from the matching EmClientInfo, not from the row itself.
    		list = emMmtTranDao.selectListOnTimeForResultCheck("REPLY00", MobilePublic.getFromDate(7));
            EmMmtTran emMmtTran = null;

        	for(int i=0; list!=null && i<list.size(); i++) {
        		emMmtTran= (EmMmtTran) list.get(i);
        		// An exception from this lookup is logged and only this row is skipped, so it stays
        		// REPLY00 for a later run; a null result instead fails inside the try and marks
        		// the row REPLY02.
        		EmClientInfo clientInfo = null;
        		try {
        			clientInfo = emClientInfoDao.selectByPK(emMmtTran.getTranPr());
        		} catch(Exception e) {
        			logger.error(LP.NOTE, e.getMessage());
        			continue;
        		}
        		String strFetchResult = "REPLY01";
        		try {
        			if(MobilePublic.verifyQnaId(emMmtTran.getTranEtc2())) {

        				String strQnaId = emMmtTran.getTranEtc2().substring(0,14);
						String strProcessSeq = emMmtTran.getTranEtc2().substring(15);
						String strMobileActionResult = "";
            			// Only "S100" counts as delivered. Any other code gives AFAIL and REPLY02,
            			// and also triggers the resend below.
            			if("S100".equals(clientInfo.getTranRslt())) {
            				strMobileActionResult = "ASEND";
            			} else {
            				strMobileActionResult = "AFAIL";
            				strFetchResult = "REPLY02";
            			}

            			String strCurrDate = DateUtil.getCurrDateTimeStamp();

            			Qna qna = new Qna();
            			qna.setQnaId(strQnaId);
            			qna.setUpdatedDate(strCurrDate);
                        qna.setMobileActionResult(strMobileActionResult);
                        qnaDao.updateMobileActionResult(qna);

            			QnaProcess qnaProcess = new QnaProcess();
            			qnaProcess.setQnaId(strQnaId);
            			qnaProcess.setProcessSeq(Integer.parseInt(strProcessSeq));
                        qnaProcess.setUpdatedDate(strCurrDate);
            			qnaProcess.setMobileActionResult(strMobileActionResult);
            			qnaProcessDao.updateMobileActionResult(qnaProcess);

            			logger.info(LP.NOTE, "mobile mmt result : " + strQnaId + "." + qnaProcess.getProcessSeq() + "," + strMobileActionResult);
            			MoExtension moExtension = moExtensionDao.selectByPK(strQnaId);
            			if(moExtension != null) {
            				moExtension.setSyncStatus("SYRST");
            				moExtensionDao.updateByPK(moExtension);
            			}

            			// A failed message is queued again as an SMS. The failed row itself still
            			// ends as REPLY02 in the finally block.
            			if(strMobileActionResult.equals("AFAIL")){
            				HashMap hDomainMobileTemplate = null;
            				strMobileContents = "";
            				// The stored Qna is reloaded for its domain id. If it is missing, the
            				// NullPointerException is caught, the row is marked REPLY02 and
            				// nothing is resent.
            				Qna saveQna = qnaDao.selectByPK(qna.getQnaId());

            				EnvValue envValue = envValueDao.selectByPK("QNA_MOBILE_SPLIT_COUNT", saveQna.getDomainId());
            				// The per-domain QNA_MOBILE_SPLIT_COUNT setting is read, with 5 passed
            				// to getEnvInt as the default.
            				int iQnaMobileSplitCount = MailUtil.getEnvInt(envValue,5);

            				hDomainMobileTemplate = MailUtil.selectSystemTemplate(saveQna.getDomainId(), "SVQNA", "TMOBILE");
            				// Without a successful template lookup the contents stay empty, yet
            				// they are still translated and inserted.
            				if(!"SUCCESS".equals(hDomainMobileTemplate.get("RETURN"))) {
            					logger.info(LP.NOTE, "Error : No domain basic mobile reply template! Fail Mobile used");
            				} else {
            					strMobileContents = (String)hDomainMobileTemplate.get("CONTENTS");
            				}

            				strMobileContents = scriptService.translateQnaScript(qnaProcess.getQnaId(), qnaProcess.getProcessSeq(), strMobileContents);

            				// The new SMS goes to the client's phone with the original callback
            				// and status REPLY00, and it reuses the failed message's TRAN_ETC2, so
            				// it carries the same QNA id and sequence.
            				moTransactionDao.insertSMS(clientInfo.getTranPhone(), emMmtTran.getTranCallback(), iQnaMobileSplitCount, strMobileContents, "REPLY00", emMmtTran.getTranEtc2());
            			}

        			} else {
        				// QNA 아이디 형식이 아닌 데이터는 REPLY02로 처리한다.
        				strFetchResult = "REPLY02";
        			}
        		} catch(Exception e) {
        			strFetchResult = "REPLY02";
        			logger.error(LP.NOTE, e.getMessage());
        		} finally {
        			try {
    					EmMmtTran tempObj = new EmMmtTran();
    					tempObj.setTranPr(emMmtTran.getTranPr());
    					tempObj.setTranEtc1(strFetchResult);
    					emMmtTranDao.updateEtc(tempObj);
    				} catch(Exception e1) {
    					logger.error(LP.NOTE, e1.getMessage());
    				}
        		}
        	}
            list=null;
    	} catch(Exception ex) {
    		logger.error(LP.NOTE, ex.getMessage());
    	}
    	logger.info(LP.END);
    	return true;
    }

    /**
     * EM_TRAN테이블의 등록 메시지에 대한 결과수신시간을 받아서 moExtension에 반영
     * 최근 7일 동안의 데이터만 검색한다.
     */
    protected boolean checkResultdateForEmTran() {
        logger.info(LP.BEGIN);
        try {

            // The date query passes no status code, only the seven-day start.
            List list = emTranDao.selectListOnTimeForResultDateCheck(MobilePublic.getFromDate(7));
            EmTran emTran = null;

        	for(int i=0; list!=null && i<list.size(); i++) {
        		emTran= (EmTran) list.get(i);
        		try {
        			// Rows with an invalid id are skipped silently here, and unlike the result
        			// passes they are still marked REPLY03.
        			if(MobilePublic.verifyQnaId(emTran.getTranEtc2())) {
        				String strQnaId = emTran.getTranEtc2().substring(0,14);
						String strProcessSeq = emTran.getTranEtc2().substring(15);

						MoExtension moExtension = moExtensionDao.selectByPK(strQnaId);
            			if(moExtension != null) {
            				// The result time is stored as a 14-digit yyyyMMddHHmmss string in the
            				// JVM's default time zone. A null result date would throw and be
            				// caught below.
            				String strDate = DateUtil.getStringFromDate(emTran.getTranRsltdate(), "yyyyMMddHHmmss", TimeZone.getDefault());
            				moExtension.setTranRsltdate(strDate);

            				moExtensionDao.updateByPK(moExtension);
            				logger.info(LP.NOTE, "moExtension tranRslt updated : " + strQnaId + "." + strProcessSeq);
            			}
        			}
        		} catch(Exception e) {
        			logger.error(LP.NOTE, e.getMessage());
        		} finally {
        			// REPLY03 is written on every path, including after a caught exception.
        			try {
    					EmTran tempObj = new EmTran();
    					tempObj.setTranPr(emTran.getTranPr());
    					tempObj.setTranEtc1("REPLY03");
    					emTranDao.updateEtc(tempObj);
    				} catch(Exception e1) {
    					logger.error(LP.NOTE, e1.getMessage());
    				}
        		}
        	}
        	list=null;
        } catch (Exception ex) {
            logger.error(LP.NOTE, ex.getMessage());
        }
        logger.info(LP.END);
        return true;
    }

    /**
     * EM_MMT_TRAN테이블의 등록 메시지에 대한 결과수신시간을 받아서 moExtension에 반영
     * 최근 7일 동안의 데이터만 검색한다.
     */
    protected boolean checkResultdateForEmMmtTran() {
    	logger.info(LP.BEGIN);
    	try {
    		List list = null;
    		list = emMmtTranDao.selectListOnTimeForResultDateCheck(MobilePublic.getFromDate(7));
            EmMmtTran emMmtTran = null;

        	for(int i=0; list!=null && i<list.size(); i++) {
        		emMmtTran= (EmMmtTran) list.get(i);
        		// This lookup sits outside the per-row try, so an exception ends the loop for all
        		// remaining rows and goes to the outer catch.
        		EmClientInfo clientInfo = emClientInfoDao.selectByPK(emMmtTran.getTranPr());
        		try {
        			if(MobilePublic.verifyQnaId(emMmtTran.getTranEtc2())) {
        				String strQnaId = emMmtTran.getTranEtc2().substring(0,14);
						String strProcessSeq = emMmtTran.getTranEtc2().substring(15);

						MoExtension moExtension = moExtensionDao.selectByPK(strQnaId);
            			if(moExtension != null) {
            				// The timestamp comes from EmClientInfo, not the EmMmtTran row. A null
            				// clientInfo throws only when a MoExtension exists, and the row is
            				// still marked REPLY03.
            				String strDate = DateUtil.getStringFromDate(clientInfo.getTranRsltdate(), "yyyyMMddHHmmss", TimeZone.getDefault());
            				moExtension.setTranRsltdate(strDate);

            				moExtensionDao.updateByPK(moExtension);
            				logger.info(LP.NOTE, "moExtension tranRslt updated : " + strQnaId + "." + strProcessSeq);
            			}
        			}
        		} catch(Exception e) {
        			logger.error(LP.NOTE, e.getMessage());
        		} finally {
        			try {
    					EmMmtTran tempObj = new EmMmtTran();
    					tempObj.setTranPr(emMmtTran.getTranPr());
    					tempObj.setTranEtc1("REPLY03");
    					emMmtTranDao.updateEtc(tempObj);
    				} catch(Exception e1) {
    					logger.error(LP.NOTE, e1.getMessage());
    				}
        		}
        	}
            list=null;
    	} catch(Exception ex) {
    		logger.error(LP.NOTE, ex.getMessage());
    	}

    	logger.info(LP.END);
    	// As with the other passes, true is returned whether or not any step failed.
    	return true;
    }

}
