/*
 * Copies send results from the KT SMS and LMS history tables into mobile history, then marks each
 * history row with a processing result. For every history row found from a base date seven days
 * back, the row's user int field is read as a mobile id; its negated value is used to set the
 * mobile history action result to ASEND or AFAIL. Afterwards the row's user int is overwritten
 * with 1 or 2 and saved with a month value taken from its send time. If no row matches that month,
 * the neighbouring months are tried.
 */
package spectra.ee.modules.mobile.service;

import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.DateUtil;
import spectra.base.util.StringUtil;
import spectra.ee.commons.mobile.model.KtVLmsHistSd;
import spectra.ee.commons.mobile.model.KtVSmsHistSd;
import spectra.ee.commons.mobile.model.MobileHistory;
import spectra.ee.modules.mobile.MobilePublic;
import spectra.ee.modules.mobile.dao.IKtVLmsHistSdDao;
import spectra.ee.modules.mobile.dao.IKtVSmsHistSdDao;
import spectra.ee.modules.mobile.dao.IMobileHistoryDao;
import spectra.ee.modules.mobile.dao.ibatis.KtVLmsHistSdDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.KtVSmsHistSdDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MobileHistoryDaoImpl;

/**
 * Both result checks share the three DAO fields set in the constructor and keep no other state
 * between runs.
 */
public class MoKtHistorySynchronizerImpl implements IMoHistorySynchronizer {

    private static Logger logger = Logger.getLoggerInstance( MoKtHistorySynchronizerImpl.class.getName() );

    private IKtVSmsHistSdDao ktVSmsHistSdDao = null;
    private IKtVLmsHistSdDao ktVLmsHistSdDao = null;

    private IMobileHistoryDao mobileHistoryDao = null;

    /**
     * Each DAO comes from its class's getInstance, so no wiring is needed before execute is
     * called.
     */
    public MoKtHistorySynchronizerImpl() {
        this.ktVSmsHistSdDao = KtVSmsHistSdDaoImpl.getInstance();
        this.ktVLmsHistSdDao = KtVLmsHistSdDaoImpl.getInstance();
        this.mobileHistoryDao = MobileHistoryDaoImpl.getInstance();
    }

    @Override
    public void execute() {
        // SMS results are handled before LMS results; each check catches its own exceptions, so a
        // failed SMS pass does not stop the LMS pass.
        checkResultForHistoryKtVSmsHistSd();
        checkResultForHistoryKtVLmsHistSd();
    }

    /**
	 * Sms 발송 결과를 mobile_history에 업데이트
	 */
	protected boolean checkResultForHistoryKtVSmsHistSd() {
	    logger.info(LP.BEGIN);

	    try {
    	    //조회일(오늘 이전 일주일)
    	    String baseDate = MobilePublic.getFromDate(7);

    	    List histList = this.ktVSmsHistSdDao.selectHistListOnTimeForResultCheck(baseDate);

    	    KtVSmsHistSd ktVSmsHistSdVO = null;

    	    String mobileId = null;
    	    String actionResult = null;
    	    MobileHistory mobileHistoryVO = null;

            // Per row, 1 means the mobile history update went through with a success code and 2
            // means the row was empty, failed to send, or threw.
            int result = 2;
            int countForUpdate = -1;
            String date = null;
            int split = 0;

    	    for (int i = 0; histList != null && i < histList.size(); i++) {
    	        ktVSmsHistSdVO = (KtVSmsHistSd) histList.get(i);
    	        result = 1;

    	        try {
        	        try {
                		mobileId  = StringUtil.defaultString(ktVSmsHistSdVO.getUserInt()+"").trim();
                		// Because continue runs inside a try with a finally, the finally block
                		// still writes result 2 back to this history row.
                		if (mobileId.equals("")) {
                			result = 2;
                			continue;
                		}

                		if (ktVSmsHistSdVO.getProcResult() == 0) {
                			actionResult = "ASEND";
                		} else {
                			actionResult = "AFAIL";
                			result = 2;
                		}

                		mobileHistoryVO = new MobileHistory();
                		// The stored id is negated before the update, so a user int of 123 targets
                		// mobile id -123; a non-numeric value throws here and the row is marked 2.
                		mobileHistoryVO.setMobileId(  Integer.parseInt(mobileId) * -1  );
                		mobileHistoryVO.setActionResult(actionResult);
                		this.mobileHistoryDao.updateActionResult(mobileHistoryVO);
        		        logger.info(LP.NOTE, "mobile sms result : " + mobileId + "," + actionResult);

            	    } catch (Exception ei) {
            	        result = 2;
            		    logger.error(LP.NOTE, ei.getMessage());
            	    }
    	        } finally {
            	    // This block runs for every row, including skipped and failed ones, and its
            	    // own exceptions are logged so the loop moves on to the next row.
            	    try {
            	        date = DateUtil.getCurrDateTimeStamp();
            	        // Characters at index 4 and 5 of the timestamp are read as the month; this
            	        // current month is only the fallback when the row has no send time.
            	        split = Integer.parseInt(date.substring(4, 6));

            	        if(ktVSmsHistSdVO.getSendTime() != null) {
            	            // A send time whose fifth and sixth characters are "03" gives month 3.
            	            split = Integer.parseInt(ktVSmsHistSdVO.getSendTime().substring(4, 6));
            	        }

            	        ktVSmsHistSdVO.setMonth(split);
                        ktVSmsHistSdVO.setUserInt(result);

                        countForUpdate = this.ktVSmsHistSdDao.updateUserInt(ktVSmsHistSdVO);

                        // Zero updated rows means no row matched under that month, so the previous
                        // month is tried next.
                        if (countForUpdate == 0) {

                            split = split - 1;

                            // Wraps January back to December: month 1 becomes 0, then 12.
                            if (split <= 0) {
                                split = 12;
                            }

                            ktVSmsHistSdVO.setMonth(split);
                            countForUpdate = this.ktVSmsHistSdDao.updateUserInt(ktVSmsHistSdVO);

                            if (countForUpdate == 0) {
                                // Adding two to the already lowered month moves one month past the
                                // original, so months m, m-1 and m+1 are tried in that order; for
                                // month 1 that is 1, 12, then 14 wrapped to 2.
                                split = split + 2;

                                if(split > 12) {
                                    split -= 12;
                                }

                                ktVSmsHistSdVO.setMonth(split);
                                countForUpdate = this.ktVSmsHistSdDao.updateUserInt(ktVSmsHistSdVO);
                            }
                        }
            	    } catch (Exception el) {
            	        logger.error(LP.NOTE, el.getMessage());
            	    }
    	        }
    	    }

    	    histList = null;

	    } catch (Exception e) {
	        logger.error(LP.NOTE, e.getMessage());
	    }

	    logger.info(LP.END);
	    return true;
	}

	/**
	 * Lms 발송 결과를 mobile_history에 업데이트
	 */
	protected boolean checkResultForHistoryKtVLmsHistSd() {
	    logger.info(LP.BEGIN);

	    try {
    	    //조회일(오늘 이전 일주일)
    	    String baseDate = MobilePublic.getFromDate(7);

            List histList = this.ktVLmsHistSdDao.selectHistListOnTimeForResultCheck(baseDate);

            KtVLmsHistSd ktVLmsHistSdVO = null;

            String mobileId = null;
            String actionResult = null;
            MobileHistory mobileHistoryVO = null;

            int result = 2;
            int countForUpdate = -1;
            String date = null;
            int split = 0;

            for (int i = 0; histList != null && i < histList.size(); i++) {
                ktVLmsHistSdVO = (KtVLmsHistSd) histList.get(i);
                result = 1;

                try {
                    try {
                        // An empty id still passes through the finally block below, which marks
                        // the row 2.
                        mobileId  = StringUtil.defaultString(ktVLmsHistSdVO.getUserInt()+"").trim();
                        if (mobileId.equals("")) {
                            result = 2;
                            continue;
                        }

                        if (ktVLmsHistSdVO.getProcResult() == 0) {
                            actionResult = "ASEND";
                        } else {
                            actionResult = "AFAIL";
                            result = 2;
                        }

                        mobileHistoryVO = new MobileHistory();
                        // The id is negated as in the SMS check; a parse failure lands in the
                        // catch below and sets result 2.
                        mobileHistoryVO.setMobileId(  Integer.parseInt(mobileId) * -1  );
                        mobileHistoryVO.setActionResult(actionResult);
                        this.mobileHistoryDao.updateActionResult(mobileHistoryVO);
                        logger.info(LP.NOTE, "mobile sms result : " + mobileId + "," + actionResult);

                    } catch (Exception ei) {
                        result = 2;
                        logger.error(LP.NOTE, ei.getMessage());
                    }
                } finally {
                    try {
                        date = DateUtil.getCurrDateTimeStamp();
                        // The current month is used only if the row's send time is null.
                        split = Integer.parseInt(date.substring(4, 6));

                        if(ktVLmsHistSdVO.getSendTime() != null) {
                            split = Integer.parseInt(ktVLmsHistSdVO.getSendTime().substring(4, 6));
                        }

                        ktVLmsHistSdVO.setMonth(split);
                        ktVLmsHistSdVO.setUserInt(result);

                        countForUpdate = this.ktVLmsHistSdDao.updateUserInt(ktVLmsHistSdVO);

                        // Tries the previous month, wrapping 1 to 12, and then the month after the
                        // original, wrapping 13 to 1, stopping once an update matches a row.
                        if (countForUpdate == 0) {

                            split = split - 1;

                            if (split <= 0) {
                                split = 12;
                            }

                            ktVLmsHistSdVO.setMonth(split);
                            countForUpdate = this.ktVLmsHistSdDao.updateUserInt(ktVLmsHistSdVO);

                            if (countForUpdate == 0) {
                                split = split + 2;

                                if(split > 12) {
                                    split -= 12;
                                }

                                ktVLmsHistSdVO.setMonth(split);
                                countForUpdate = this.ktVLmsHistSdDao.updateUserInt(ktVLmsHistSdVO);
                            }
                        }
                    } catch (Exception el) {
                        logger.error(LP.NOTE, el.getMessage());
                    }
                }
            }

            histList = null;

	    } catch (Exception e) {
	        // Catches failures of the base date lookup or the history query, so the method still
	        // logs its end and returns true.
	        logger.error(LP.NOTE, e.getMessage());
	    }

        logger.info(LP.END);
        return true;
	}

}
