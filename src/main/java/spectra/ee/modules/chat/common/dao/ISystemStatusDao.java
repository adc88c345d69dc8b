package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 시스템상태  ibatis 처리.
 * 
 */
public interface ISystemStatusDao {
	/**
	 * 시스템상태  리스트
	 * @return 시스템상태 리스트
	 */
	public List selectSystemStatusListForChatConfig() throws SQLException;
}
