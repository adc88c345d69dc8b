package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 환경변수 ibatis 처리.
 * 
 */
public interface IEnvValueDao {
	/**
	 * 환경변수 리스트
	 * @return 환경변수 리스트
	 */
	public List selectEnvValueListForChatConfig() throws SQLException;
}
