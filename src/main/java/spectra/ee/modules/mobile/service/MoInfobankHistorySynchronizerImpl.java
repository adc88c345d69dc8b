/*
 * Copies SMS and MMT send results into mobile history records. execute runs the SMS check and then
 * the MMT check, and both share the four DAO fields set in the constructor. Each check selects
 * rows for status MHIST00 from the last seven days and reads a history id from the row's ETC2. It
 * records ASEND or AFAIL against that history id, then writes MHIST01 or MHIST02 into the row's
 * ETC1. Errors are logged and never thrown to the caller.
 */
package spectra.ee.modules.mobile.service;

import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.StringUtil;
import spectra.ee.commons.mobile.model.EmClientInfo;
import spectra.ee.commons.mobile.model.EmMmtTran;
import spectra.ee.commons.mobile.model.EmTran;
import spectra.ee.commons.mobile.model.MobileHistory;
import spectra.ee.modules.mobile.MobilePublic;
import spectra.ee.modules.mobile.dao.IEmClientInfoDao;
import spectra.ee.modules.mobile.dao.IEmMmtTranDao;
import spectra.ee.modules.mobile.dao.IEmTranDao;
import spectra.ee.modules.mobile.dao.IMobileHistoryDao;
import spectra.ee.modules.mobile.dao.ibatis.EmClientInfoDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.EmMmtTranDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.EmTranDaoImpl;
import spectra.ee.modules.mobile.dao.ibatis.MobileHistoryDaoImpl;

/** 
 * 모바일 처리이력 동기화 클래스 
 */
public class MoInfobankHistorySynchronizerImpl implements IMoHistorySynchronizer {

	private static  Logger logger = Logger.getLoggerInstance(MoInfobankHistorySynchronizerImpl.class.getName());

	private IEmTranDao emTranDao = null;
	private IEmMmtTranDao emMmtTranDao = null;
	private IEmClientInfoDao emClientInfoDao = null;
	private IMobileHistoryDao mobileHistoryDao = null;

	/**
	 * Both check methods call these DAOs without null checks, so they depend on this constructor
	 * having run.
	 */
	public MoInfobankHistorySynchronizerImpl()
	{
		emTranDao = EmTranDaoImpl.getInstance();
		emMmtTranDao = EmMmtTranDaoImpl.getInstance();
		emClientInfoDao = EmClientInfoDaoImpl.getInstance();
		mobileHistoryDao = MobileHistoryDaoImpl.getInstance();
	}

	/**
	 * Each check catches its own exceptions, so a failing SMS pass still lets the MMT pass run.
	 */
	public void execute()
	{
		// SMS, MMT 발송 결과를 확인한다.
		this.checkResultForEmTran();
		this.checkResultForEmMmtTran(); 
	}

	/**
	 * Always returns true, even when the select fails, so the result cannot signal errors.
	 */
	protected boolean checkResultForEmTran()
	{
		logger.info(LP.BEGIN);

		try
		{
			// 최근 7일간 처리안된 건에 대해 결과를 체크.
			List list = emTranDao.selectListOnTimeForResultCheck("MHIST00", MobilePublic.getFromDate(7));

			for ( int i = 0 ; list != null && i < list.size() ; i++ )
			{
				EmTran bean = (EmTran) list.get(i);

				// Stays MHIST01 only when the history update succeeds; an invalid id or any
				// exception switches it to MHIST02.
				String strFetchResult = "MHIST01";

				try
				{
					// A null ETC2 goes through defaultString and is trimmed before it is
					// validated.
					String strMobileId = StringUtil.defaultString(bean.getTranEtc2()).trim();

					if ( MobilePublic.verifyMobileId(strMobileId) )
					{
						String strActionResult = null;

						// Only a result of "0" counts as sent; any other value, including null,
						// gives AFAIL.
						if ( "0".equals(bean.getTranRslt()) )
							strActionResult = "ASEND";
						else
							strActionResult = "AFAIL";

						MobileHistory smsHistory = new MobileHistory();
						// If the id cannot be parsed as an int, the NumberFormatException is
						// caught below and the row is marked MHIST02.
						smsHistory.setMobileId(Integer.parseInt(strMobileId));
						smsHistory.setActionResult(strActionResult);

						mobileHistoryDao.updateActionResult(smsHistory);

						logger.info(LP.NOTE, "mobile sms result : " + strMobileId + "," + strActionResult);
					}
					else
					{
						strFetchResult = "MHIST02";
					}
				}
				catch (Exception e) {
					strFetchResult = "MHIST02";
					logger.error(LP.NOTE, e.getMessage());
				}
				finally
				{
					// 결과를 update 한다.
					try
					{
						// Runs for every selected row, whatever happened above, and keys the ETC1
						// update on TRAN_PR alone; a failure here is logged and the loop moves on
						// to the next row.
						EmTran tempObj = new EmTran();
						tempObj.setTranPr(bean.getTranPr());
						tempObj.setTranEtc1(strFetchResult);

						emTranDao.updateEtc(tempObj);
					}
					catch (Exception e)
					{
						logger.error(LP.NOTE, e.getMessage());
					}
				}

			}
			list = null;

		}
		catch (Exception e)
		{
			// Reached only when the select or the loop itself fails; rows updated before the
			// failure keep their new ETC1 values.
			logger.error(LP.NOTE, e.getMessage());
		}

		logger.info(LP.END);

		return true;
	}

	/**
	 * The outcome comes from the client info row found by TRAN_PR, where only "S100" counts as
	 * sent. MMT rows use the same ETC1 and history updates as SMS rows.
	 */
	protected boolean checkResultForEmMmtTran()
	{
		logger.info(LP.BEGIN);

		try
		{
			// 최근 7일간 처리안된 건에 대해 결과를 체크.
			List list = emMmtTranDao.selectListOnTimeForResultCheck("MHIST00", MobilePublic.getFromDate(7));

			for ( int i = 0 ; list != null && i < list.size() ; i++ )
			{
				EmMmtTran bean = (EmMmtTran) list.get(i);

				// An exception from this lookup is logged and only this row is skipped, so it stays
				// MHIST00 for a later run; a null result instead fails inside the try and marks
				// the row MHIST02.
				EmClientInfo clientInfo = null;
				try
				{
					clientInfo = emClientInfoDao.selectByPK(bean.getTranPr());
				}
				catch (Exception e)
				{
					logger.error(LP.NOTE, e.getMessage());
					continue;
				}

				String strFetchResult = "MHIST01";

				try
				{
					String strMobileId = StringUtil.defaultString(bean.getTranEtc2()).trim();

					if ( MobilePublic.verifyMobileId(strMobileId) )
					{
						String strActionResult = null;

						if ( "S100".equals(clientInfo.getTranRslt()) )
							strActionResult = "ASEND";
						else
						{
							strActionResult = "AFAIL";
							// Unlike SMS, a failed MMT send stores MHIST02 in ETC1 rather than
							// MHIST01.
							strFetchResult = "MHIST02";
						}

						MobileHistory smsHistory = new MobileHistory();
						smsHistory.setMobileId(Integer.parseInt(strMobileId));
						smsHistory.setActionResult(strActionResult);

						mobileHistoryDao.updateActionResult(smsHistory);

						logger.info(LP.NOTE, "mobile mmt result : " + strMobileId + "," + strActionResult);
					}
					else
					{
						strFetchResult = "MHIST02";
					}
				}
				catch (Exception e) {
					strFetchResult = "MHIST02";
					logger.error(LP.NOTE, e.getMessage());
				}
				finally
				{
					// 결과를 update 한다.
					try
					{
						EmMmtTran tempObj = new EmMmtTran();
						tempObj.setTranPr(bean.getTranPr());
						tempObj.setTranEtc1(strFetchResult);

						// As in the SMS pass, this write runs after every row that the lookup
						// above did not skip.
						emMmtTranDao.updateEtc(tempObj);
					}
					catch (Exception e)
					{
						logger.error(LP.NOTE, e.getMessage());
					}
				}

			}
			list = null;

		}
		catch (Exception e)
		{
			logger.error(LP.NOTE, e.getMessage());
		}

		logger.info(LP.END);

		// Like the SMS check, it returns true even after errors.
		return true;
	}

}
