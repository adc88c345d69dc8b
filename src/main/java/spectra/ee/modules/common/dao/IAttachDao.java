package spectra.ee.modules.common.dao;

import java.sql.SQLException;
import java.util.List;

import spectra.ee.commons.common.model.Attach;

/**
 * 
 * <pre>
 * 첨부파일 Data Access Object Inteface
 * Attach
 * </pre>
 */
public interface IAttachDao {

	/**
	 * Attach 정보를 등록한다.
	 * 
	 * @param attach
	 * @throws SQLException
	 */
	public void insert( Attach attach ) throws SQLException;
	
		/**
		 * Attach 정보를를 조회.
		 * 
		 * @param kbId
		 * @param processSeq
		 * @return
		 * @throws SQLException
		 */
		public List selectByKbIdProcessSeq( String kbId, int processSeq) throws SQLException;

}
