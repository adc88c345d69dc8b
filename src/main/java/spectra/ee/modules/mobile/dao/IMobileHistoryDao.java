package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;

import spectra.ee.commons.mobile.model.MobileHistory;

/**
 * Single-method DAO. It returns the int result of the MOBILE_HISTORY update.
 */
public interface IMobileHistoryDao {
	
	/**
	 * MOBILE_HISTORY 에 ACTION_XXX 의 값으로 결과 정보를 기술.
	 *
	 */
	public int updateActionResult(MobileHistory mobileHistory) throws SQLException;
	
}
