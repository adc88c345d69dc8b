package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

import spectra.ee.commons.common.model.form.IdListForm;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.commons.env.model.form.EnvForm;

/**
 * 
 * <pre>
 * 환경변수의 Environment Value의 Data Access Object Inteface
 * EnvValue
 * </pre>
 */
public interface IEnvValueDao {

	/**
	 * 환경변수를 변경 및 수정한다.
 	 * 
	 * @param envValue 환경변수
	 * @return 변경 갯수
	 * @throws SQLException
	 */
	public int updateByPK( EnvValue envValue ) throws SQLException;
	
		/**
		 * 환경변수를 조회.<br>
		 * 
		 * @param menuId
		 * @param subMenuId
		 * @return
		 * @throws SQLException
		 */
		public EnvValue selectByPK( String menuId, String subMenuId ) throws SQLException;
	
	/**
	* 쌍방향등의MenuId 별 환경변수의 리스트 조회.
	* 
	* @param menuId
	* @param moduleType
	* @return
	* @throws SQLException
	*/
	public List selectEnvValueListByMenu( String menuId, String moduleType ) throws SQLException;
	
	/**
	* 쌍방향등의 moduleType별 SubMenuId 별 환경변수의 리스트 조회.
	* 
	* @param form
	* @return
	* @throws SQLException
	*/
	public List selectEnvValueListBySubMenu( EnvForm form ) throws SQLException;

	/**
	* 쌍방향등의 moduleType별 targetId List 별 환경변수의 리스트 조회.
	* 
	* @param env
	* @return
	* @throws SQLException
	*/
	public List selectEnvValueListByTargetIdList( IdListForm env ) throws SQLException;

	/**
	* hashtable 전체 리스트를 조회.
	* @return
	* @throws SQLException
	*/
	public Hashtable selectAllEnvValue() throws SQLException;
}
