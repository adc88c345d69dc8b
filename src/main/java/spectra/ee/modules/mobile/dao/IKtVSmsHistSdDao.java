/*
 * Declares KtVSmsHistSd access: two list queries that each take a single onTime string, and an
 * updateUserInt call that returns an int.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mobile.model.KtVSmsHistSd;

public interface IKtVSmsHistSdDao {

//	----------------------------------------------------------------
//	getResult 를 수행하기 위해, 날짜 기준으로 발송 명세를 가져온다.
//	----------------------------------------------------------------
	public List selectListOnTimeForResultCheck(String onTime) throws SQLException ;
	
	/**
	 * Takes the same single onTime string as selectListOnTimeForResultCheck and also returns a
	 * raw, untyped List.
	 */
	public List selectHistListOnTimeForResultCheck(String onTime) throws SQLException ;

	//	----------------------------------------------------------------
	// update
//	----------------------------------------------------------------
	public int updateUserInt(KtVSmsHistSd ktVSmsHistSd) throws SQLException;
}
