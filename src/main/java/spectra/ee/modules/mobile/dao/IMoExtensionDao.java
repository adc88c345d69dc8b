package spectra.ee.modules.mobile.dao;

import java.sql.SQLException;

import spectra.ee.commons.qna.model.MoExtension;

public interface IMoExtensionDao {

	/**
	 * MO_EXTENSION table 에 MO 여부에 대한 정보를 삽입시킨다.
	 */
	public void insert(MoExtension moExtension) throws SQLException;
	
	/**
	 * MO 삽입된 이후, qna_id로 갱신한다.
	 */
	public int updateByPK(MoExtension moExtension) throws SQLException;
	
	/**
	 * Looks up a MO_EXTENSION row by qnaId, which is a String key here.
	 */
	public MoExtension selectByPK(String qnaId) throws SQLException;
}
