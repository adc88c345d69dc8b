package spectra.ee.modules.chat.common.dao;

import java.sql.SQLException;

import spectra.ee.commons.apps.interfaces.model.form.InterfacePageForm;

/**
 * 인터페이스 아이디로 커넥션 정보를 처리함
 * 
 */
public interface IInterfacePageDao {
	/**
	 * 인터페이스 아이디로 커넥션 정보를 구함.
	 * @param interfacePageId 인터페이스 아이디
	 * @return 인터페이스 정보
	 */
	public InterfacePageForm selectCustomDbLinkInterfacePageForm(String interfacePageId) throws SQLException;
}
