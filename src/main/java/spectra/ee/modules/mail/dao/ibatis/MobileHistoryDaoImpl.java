package spectra.ee.modules.mail.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.mobile.model.MobileHistory;
import spectra.ee.modules.mail.dao.IMobileHistoryDao;

/**
 *
 * Mobile History Mail 처리에 필요한 작업을 수행한다.
 *
 */
public class MobileHistoryDaoImpl
  implements IMobileHistoryDao {

	/**
	 * 객체의 singleton instance
	 */
	private static MobileHistoryDaoImpl singleton = null;

	/**
	 * ibatis sql map 객체
	 * - 실제로 데이터베이스에 실행하는 모듈
	 */
	private SqlMapClient sqlMap = null;

	/**
	 * 기본 생성자
	 */
	private MobileHistoryDaoImpl() {		
		// The client is fetched once here, so every call made through the singleton shares this
		// one SqlMapClient.
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	/**
	 * singleton 객체를 가져온다.
	 * 싱글톤 패턴을 이용하여 다른 클래스들이 다수의 템플릿 객체를 생성하지 않아도 되게 함
	 * @return MobileHistoryDaoImpl singleton 객체
	 */
	public static MobileHistoryDaoImpl getInstance() {
		// The instance is created on the first call. Every later call returns that same object.
		if (singleton == null) {
			singleton = new MobileHistoryDaoImpl();
		}
		return singleton;
	}

	/**
	 * Mobile History 의 테이블에서 ActionResult 를 설정한다.
	 * 
	 * @param mobileHistory 변경 할 MobileHistory 의 actionResult 가 설정되어 있어야 함 
	 * @return int Mobile History 가 변경된 건수
	 * @throws SQLException
	 */
	public int updateActionResult(MobileHistory mobileHistory) 
				throws SQLException {
		// Returns the number of rows changed by the MobileHistory.updateActionResult statement, so
		// 0 means no row matched.
		return sqlMap.update("MobileHistory.updateActionResult", mobileHistory);
	}

}
