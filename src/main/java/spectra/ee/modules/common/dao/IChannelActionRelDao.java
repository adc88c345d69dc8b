package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * <pre>
 * 사서함에서 사용할 액션의 Data Access Object Inteface
 * ChannelActionRel
 * </pre>
 */
public interface IChannelActionRelDao {

	/**
	 * 전자사서함에 표시할 수 있는 액션 리스트
	 * @return
	 * @throws SQLException
	 */
	public List selectChannelActionList() throws SQLException;
}
