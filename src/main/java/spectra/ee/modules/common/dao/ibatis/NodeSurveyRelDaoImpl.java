package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.modules.common.dao.INodeSurveyRelDao;

public class NodeSurveyRelDaoImpl implements INodeSurveyRelDao {
	private static NodeSurveyRelDaoImpl instance = null;

	SqlMapClient sqlMap = null;

	private NodeSurveyRelDaoImpl() {
		
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static NodeSurveyRelDaoImpl getInstance() {
		if (instance == null) {
			instance = new NodeSurveyRelDaoImpl();
		}
		return instance;
	}
	
	
	/**
	 * 설문 결과의 갯수를 구한다.
	 * 이때 Service_Type 및 LIMIT 날짜를 활용하여 이중적인 조건을 만족하는 설문만 구한다. 
	 * @param nodeId
	 * @param serviceType
	 * @param surveyType
	 * @param currentDateTime
	 * @return
	 * @throws SQLException
	 */
	public int selectRelCountByCondition( String nodeId, String serviceType, String surveyType, String currentDateTime ) throws SQLException {

        // These keys must match the property names the NodeSurveyRel statement reads. Renaming a
        // key breaks the statement.
        HashMap param = new HashMap();
		param.put("nodeId", nodeId);
		param.put("serviceType", serviceType);
		param.put("surveyType", surveyType);
		param.put("currentDateTime", currentDateTime);

		
		Integer intRet = (Integer) sqlMap.queryForObject(
				"NodeSurveyRel.selectRelCountByCondition", param);

		// The statement must return a row; a null result throws NullPointerException when it is
		// unboxed here.
		return intRet.intValue();	
	}	
}
