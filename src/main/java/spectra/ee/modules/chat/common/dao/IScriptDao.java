package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 사용자 정의스크립트  ibatis 처리
 * 
 */
public interface IScriptDao {
	/**
	* 사용자 정의스크립트 뷰 작업
	* @param scriptId 사용자 정의 스크립트 아이디
	* @return 사용자 정의스크립트 정보
	*/
	public List selectChatScriptValues(String scriptId) throws SQLException;
}
