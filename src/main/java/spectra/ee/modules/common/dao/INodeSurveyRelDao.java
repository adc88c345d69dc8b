package spectra.ee.modules.common.dao;

import java.sql.SQLException;

/**
 * 
 * <pre>
 * Node Survey Data Access Object Inteface
 * NodeSurveyRel
 * </pre>
 */
public interface INodeSurveyRelDao {

	/**
	 * 설문 tab에서의 전산별 설문 데이터
	 * @param nodeId
	 * @param surveyId
	 * @param startInputTime
	 * @param endInputTime
	 * @return
	 * @throws SQLException
	 */
	public int selectRelCountByCondition( String nodeId, String surveyId , String startInputTime, String endInputTime ) throws SQLException;
	
	
}
