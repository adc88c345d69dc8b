/*
 * Declares SkbSmsSender access: an insert, two list queries that each take one onTime string, a
 * lookup by usermsgkey, and three updates that each return an int.
 */
package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mobile.model.SkbSmsSender;

public interface ISkSmsSenderDao {

//	----------------------------------------------------------------
	// insert
//	----------------------------------------------------------------
	public int insert(SkbSmsSender skbSmsSender) throws SQLException;

//	----------------------------------------------------------------
//	getResult 를 수행하기 위해, 날짜 기준으로 발송 명세를 가져온다.
//	----------------------------------------------------------------
	public List selectListOnTimeForResultCheck(String onTime) throws SQLException ;
	
	/**
	 * Takes the same single onTime string as selectListOnTimeForResultCheck and also returns a raw
	 * List.
	 */
	public List selectHistListOnTimeForResultCheck(String onTime) throws SQLException ;

	//	----------------------------------------------------------------
	// select
//	----------------------------------------------------------------
	public List select(String usermsgkey) throws SQLException;

	//	----------------------------------------------------------------
	// update
//	----------------------------------------------------------------
	public int updateUserInt(SkbSmsSender skbSmsSender) throws SQLException;
	
	/**
	 * Like updateUserInt, this takes the whole SkbSmsSender rather than separate key and value
	 * arguments.
	 */
	public int updateSandTime(SkbSmsSender skbSmsSender) throws SQLException;
	public int updateResult(SkbSmsSender skbSmsSender) throws SQLException;
	
	
	
}
