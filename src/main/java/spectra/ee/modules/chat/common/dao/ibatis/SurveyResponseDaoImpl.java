/*
 * Stores and reads survey responses for chats and monitoring through the chat SqlMapClient. The
 * two list inserts wrap all their rows in one iBATIS transaction: startTransaction, one insert per
 * element, commitTransaction, and endTransaction in finally. The select methods pack their key
 * arguments into a new SurveyResponse, used only as the parameter object, and return the matching
 * rows.
 */
package spectra.ee.modules.chat.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapperChat;
import spectra.ee.commons.apps.survey.model.SurveyResponse;
import spectra.ee.modules.chat.common.dao.ISurveyResponseDao;

public class SurveyResponseDaoImpl implements ISurveyResponseDao {
	private static Logger logger = Logger.getLoggerInstance(SurveyResponseDaoImpl.class.getName());
	private static SqlMapClient sqlMap = SqlMapperChat.getSqlMapChatInstance();

	public void insert(SurveyResponse surveyResponse) throws SQLException {
		// This single insert runs outside any transaction started by this class, so it follows the
		// client's default per-statement handling.
		sqlMap.insert("SurveyResponse.insert", surveyResponse);
	}

	public void insert(List lstSurveyResponse) throws SQLException {
		try {
			// The transaction starts before iterating, so an empty list commits with nothing
			// inserted. A null list throws inside the try and leaves as SQLException.
			sqlMap.startTransaction();
			SurveyResponse surveyResponse = null;
			Iterator it = lstSurveyResponse.iterator()  ;
			while ( it.hasNext() ) {
				surveyResponse = (SurveyResponse) it.next();
				sqlMap.insert("SurveyResponse.insert", surveyResponse);
			}
		   sqlMap.commitTransaction();
		}
		catch(Exception e) {
		    // Any failure, including a ClassCastException from an element that is not a
		    // SurveyResponse, is logged by message only. It is then replaced by a new SQLException
		    // without a cause, so callers see neither the original type nor its stack trace.
		    logger.info(LP.EXCEPTION, e.getMessage());
			throw new SQLException();
		}
		finally {
			// endTransaction without a prior commit rolls the batch back, so either all rows are
			// written or none.
			sqlMap.endTransaction();
		}
	}

	public void insertMonitoringSystemSurvey(List lstSurveyResponse) throws SQLException {
		try {
			sqlMap.startTransaction();
			SurveyResponse surveyResponse = null;
			Iterator it = lstSurveyResponse.iterator()  ;
			while ( it.hasNext() ) {
				surveyResponse = (SurveyResponse) it.next();
				// Same batch pattern as insert(List), but each row goes to the monitoring-system
				// statement.
				sqlMap.insert("SurveyResponse.insertMonitoringSystemSurvey", surveyResponse);
			}
		   sqlMap.commitTransaction();
		}
		catch(Exception e) {
		    logger.info(LP.EXCEPTION, e.getMessage());
			throw new SQLException();
		}
		finally {
			sqlMap.endTransaction();
		}
	}

	public List selectSystemSurveyByTargetIdSurveyId(String targetId, int processSeq, String surveyId) throws SQLException {
		SurveyResponse surveyResponse = new SurveyResponse();
		surveyResponse.setTargetId(targetId);
		surveyResponse.setProcessSeq(processSeq);
		surveyResponse.setSurveyId(surveyId);

		return sqlMap.queryForList("SurveyResponse.selectSystemSurveyByTargetIdSurveyId", surveyResponse);
	}

	public List selectSystemSurveyByTargetId(String targetId) throws SQLException {
		SurveyResponse surveyResponse = new SurveyResponse();
		surveyResponse.setTargetId(targetId);

		return sqlMap.queryForList("SurveyResponse.selectSystemSurveyByTargetId", surveyResponse);
	}

	public List selectSurveyByTargetId(String targetId) throws SQLException {
		SurveyResponse surveyResponse = new SurveyResponse();
		surveyResponse.setTargetId(targetId);

		return sqlMap.queryForList("SurveyResponse.selectSurveyByTargetId", surveyResponse);
	}

	public List selectSurveyByMonitoringId(String targetId) throws SQLException {
		SurveyResponse surveyResponse = new SurveyResponse();
		surveyResponse.setTargetId(targetId);

		return sqlMap.queryForList("SurveyResponse.selectSurveyByMonitoringId", surveyResponse);
	}

	public List selectSurveyByChatId(String targetId, String surveyId) throws SQLException {
		SurveyResponse surveyResponse = new SurveyResponse();
		surveyResponse.setTargetId(targetId);
		surveyResponse.setSurveyId(surveyId);

		return sqlMap.queryForList("SurveyResponse.selectSurveyByChatId", surveyResponse);
	}

	public List selectListByCondition(SurveyResponse serveyResponse) throws SQLException 
	{
		return sqlMap.queryForList("SurveyResponse.selectListByCondition",serveyResponse);
	}

	public List selectSurveyResponseDataForProcess(int[] iResponseId) throws SQLException 
	{
		// The int array is passed as is as the parameter object.
		return sqlMap.queryForList("SurveyResponse.selectSurveyResponseDataForProcess",iResponseId);
	}

    public List selectResponseCodeNameListByTarget(String targetId, int processSeq) throws SQLException 
    {
        SurveyResponse surveyResponse = new SurveyResponse();
        surveyResponse.setTargetId(targetId);
        surveyResponse.setProcessSeq(processSeq);

        return sqlMap.queryForList("SurveyResponse.selectResponseCodeNameListByTarget",surveyResponse);
    }
}
