package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.category.model.NodeAccountRel;

/**
 * 분류 ibatis  테이블 처리.
 * 
 */
public interface INodeDao {
	/**
	 * 선택한 분류유형에 따른 분류 트리구조 리스트
	 * @return 분류 리스트
	 */
	public List selectValidNodeListByNodeType(String nodeType) throws SQLException;
	
	/**
     * 선택한 분류유형에 상담가능한 상담원이 있는지 카운트함.
     * @return 상담가능한 상담원 수
     */
    public int selectNodeAvaiableAccountCount(NodeAccountRel nodeAccountRel) throws SQLException;
    /**
     * 선택한 도메인에 상담가능한 상담원이 있는지 카운트함.
     * @return 상담가능한 상담원 수
     */
    public int selectDomainAvaiableAccountCount(NodeAccountRel nodeAccountRel) throws SQLException;
    /**
     * 분류 패스 구함.
     * @return 처리된 분류 패스
     */
    public List selectNodePathName(String nodeId) throws SQLException;
}
