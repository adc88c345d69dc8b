package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;

import spectra.ee.commons.account.model.AccountPropertyValue;

/**
 * 담당자 속성 정보 처리 ibatis 처리.
 * 
 */
public interface IAccountPropertyValueDao {
	
	/**
	 * 담당자 속성값 조회
	 * @param accountId 담당자 아이디
	 * @param propertyId 속성 아이디
	 * @return 담당자 속성값 정보
	 */
	public AccountPropertyValue selectByPK(String accountId, String propertyId) throws SQLException;
}
