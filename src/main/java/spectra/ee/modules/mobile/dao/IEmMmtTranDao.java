package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.mobile.model.EmMmtTran;

/**
 * DAO for EmMmtTran rows. The update methods return an int count.
 */
public interface IEmMmtTranDao {

	/**
	 * Returns an int, unlike the void inserts of the other Em DAOs.
	 */
	public int insert(EmMmtTran emMmtTran) throws SQLException;

	// 트랜잭션 상태를 갱신한다.
    public int updateTranStatus(EmMmtTran emMmtTran) throws SQLException; 

    // tran_date, tran_rsltdate를 갱신한다.
    public int updateEtc(EmMmtTran emMmtTran) throws SQLException;
    
//    ----------------------------------------------------------------
	// getResult 를 수행하기 위해, 날짜 기준으로 발송 명세를 가져온다.
//	----------------------------------------------------------------
	public List selectListOnTimeForResultCheck(String day3_before,String hour1_before) throws SQLException ;

	/**
	 * Result check keyed by a single date string instead of two time bounds.
	 */
	public List selectListOnTimeForResultDateCheck(String day2) throws SQLException;
}
