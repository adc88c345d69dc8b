package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 상담 설정 ibatis 처리.
 * 
 */
public interface IConfigPropertyDao {
	/**
	 * 특정  설정정보
	 * @return 설정정보 리스트
	 */
	public List selectConfigPropertyListForWebConfig() throws SQLException;
}
