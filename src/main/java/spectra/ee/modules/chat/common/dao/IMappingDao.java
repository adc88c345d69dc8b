package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;

import spectra.ee.commons.apps.survey.model.Mapping;

/**
 * 매핑하는 인터페이스 ibatis 처리.
 * 
 */
public interface IMappingDao {
	/**
	 * 매핑 조회
	 * @param mappingId 매핑 PK
	 * @return 매핑 정보
	 */
	public Mapping selectByPK(String mappingId) throws SQLException;
}
