/*
 * Runs the report-building procedures for one service type inside a single transaction.
 * insertReportByDate reads v_service_type from the map and picks a fixed sequence of
 * ReportBatchMakeSp statements for that type. It runs them in order and calls printTimeString
 * after each step to print its duration. It returns SUCCESS after a commit and null when a
 * statement throws SQLException.
 */
package spectra.ee.modules.report.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.base.util.DateUtil;
import spectra.ee.modules.report.dao.IReportBatchDao;

public class ReportBatchDaoImpl implements IReportBatchDao
{
	SqlMapClient sqlMap = null;

	private static Logger logger = Logger.getLoggerInstance(ReportBatchDaoImpl.class.getName());

	/**
	 * Created lazily by getInstance and shared by all callers that use it; the public constructor
	 * also allows separate instances.
	 */
	private static ReportBatchDaoImpl instance = null;

	public ReportBatchDaoImpl()
	{
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static ReportBatchDaoImpl getInstance()
	{
		if(instance == null) instance = new ReportBatchDaoImpl();
		return instance;
	}

	/**
	 * Prints the time since lStartMillis and returns the current time, so callers can pass the
	 * result back in as the next start.
	 */
	public long printTimeString(long lStartMillis, String strMessage)
	{
		long lCurMillis = System.currentTimeMillis();
		// Elapsed time is truncated to whole seconds by integer division, e.g. 2500 ms becomes 2
		// before DateUtil formats it.
		System.out.println("\t" + DateUtil.toTimeString((lCurMillis - lStartMillis) / 1000) + " - " + strMessage);
		return lCurMillis;
	}

	public Object insertReportByDate(HashMap paramMap) 
	{
		String strServiceType = null;
		Object objRet = null;

		try
		{
			logger.debug(LP.BEGIN);
			// The transaction opens before any statement, so every step in the chosen branch
			// commits or ends together.
			sqlMap.startTransaction();

			// The type is copied into a local first so the branching below still works after the
			// key is removed from the map.
			strServiceType = paramMap.get("v_service_type").toString();
			// the service type key is not passed on for QNA, chat and SNS
			if(strServiceType != null && (strServiceType.equals("SVQNA") || strServiceType.equals("SVCHT") || strServiceType.equals("SVSNS")))
			{
				// This changes the caller's map. For KNW and FAQ the key stays in, and the
				// statements below receive it as a parameter.
				paramMap.remove("v_service_type");
			}

			// Reset after each step by printTimeString, so each printed duration covers one
			// statement only.
			long lStartMillis = System.currentTimeMillis();

			if(strServiceType != null && strServiceType.equals("SVKNW"))
			{
				System.out.println("[EE:ReportBatch] KB Start.");
				sqlMap.insert("ReportBatchMakeSp.prKbTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prKbTable");

				sqlMap.insert("ReportBatchMakeSp.prKbSearchTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prKbSearchTable");

				sqlMap.insert("ReportBatchMakeSp.prKbFeedbackTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prKbFeedbackTable");

				sqlMap.insert("ReportBatchMakeSp.prKbSearchFeedbackTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prKbSearchFeedbackTable");
				System.out.println("[EE:ReportBatch] KB End.");
			}
			else if (strServiceType != null && strServiceType.equals("SVFAQ"))
			{
				System.out.println("[EE:ReportBatch] FAQ Start.");
				sqlMap.insert("ReportBatchMakeSp.prKbTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prKbTable");

				sqlMap.insert("ReportBatchMakeSp.prKbSearchTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prKbSearchTable");

				sqlMap.insert("ReportBatchMakeSp.prKbFeedbackTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prKbFeedbackTable");

				sqlMap.insert("ReportBatchMakeSp.prKbSearchFeedbackTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prKbSearchFeedbackTable");
				System.out.println("[EE:ReportBatch] FAQ End.");
			}
			else if (strServiceType.equals("SVQNA"))
			{
				System.out.println("[EE:ReportBatch] QNA Start.");
				sqlMap.insert("ReportBatchMakeSp.prQnaQuestionTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prQnaQuestionTable");

				sqlMap.insert("ReportBatchMakeSp.prQnaAnswerTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prQnaAnswerTable");

				sqlMap.insert("ReportBatchMakeSp.prQnaAccountTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prQnaAccountTable");

				sqlMap.insert("ReportBatchMakeSp.prQnaProcessTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prQnaProcessTable");

				sqlMap.insert("ReportBatchMakeSp.prQnaFeedbackTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prQnaFeedbackTable");

				sqlMap.insert("ReportBatchMakeSp.prQnaGoalTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prQnaGoalTable");
				System.out.println("[EE:ReportBatch] QNA End.");
			}
			else if (strServiceType.equals("SVCHT"))
			{
				System.out.println("[EE:ReportBatch] CHAT Start.");
				sqlMap.insert("ReportBatchMakeSp.prChatReportTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prChatReportTable");

				sqlMap.insert("ReportBatchMakeSp.prChatReportFeedbackTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prChatReportFeedbackTable");

				sqlMap.insert("ReportBatchMakeSp.prChatReportKeywordTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prChatReportKeywordTable");

				sqlMap.insert("ReportBatchMakeSp.prChatReportPageTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prChatReportPageTable");

				sqlMap.insert("ReportBatchMakeSp.prChatReportVisitorTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prChatReportVisitorTable");

				sqlMap.insert("ReportBatchMakeSp.prChatReportReachPageTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prChatReportReachPageTable");
				System.out.println("[EE:ReportBatch] CHAT End.");
			}
			else if (strServiceType.equals("SVSNS"))
			{
				System.out.println("[EE:ReportBatch] SNS Start.");
				sqlMap.insert("ReportBatchMakeSp.prSnsReportSnsAccountTable", paramMap);
				lStartMillis = printTimeString(lStartMillis, "ReportBatchMakeSp.prSnsReportSnsAccountTable");
				System.out.println("[EE:ReportBatch] SNS End.");
			}
			// A service type matching no branch reaches this point with no statement run and still
			// commits and returns SUCCESS.
			sqlMap.commitTransaction();
			objRet = "SUCCESS";
		}
		catch(SQLException e)
		{
			// The exception is not rethrown; objRet stays null, which is how a failed run shows to
			// the caller.
			logger.error(LP.EXCEPTION, e.getMessage());
			System.out.println(e.getMessage());
		}
		finally
		{
			try
			{
				// In iBatis, ending a transaction that was not committed rolls it back, and after
				// a commit it only releases it; a failure here is just logged.
				sqlMap.endTransaction();
			}
			catch(SQLException ignore)
			{
				logger.error(LP.EXCEPTION, ignore);
			}
		}

		logger.debug(LP.END);
		return objRet;
	}
}
