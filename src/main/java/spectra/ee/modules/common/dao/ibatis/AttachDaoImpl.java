/*
 * Reads and writes ATTACH records through the iBATIS client held by one lazily created instance
 * from getInstance. The insert passes its model straight to the mapped statement, while the lookup
 * builds a probe Attach from the two key values.
 */
package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.common.model.Attach;
import spectra.ee.modules.common.dao.IAttachDao;

public class AttachDaoImpl implements IAttachDao {

	private static AttachDaoImpl instance = null;
	SqlMapClient sqlMap = null;
    
	private AttachDaoImpl() {
		
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static AttachDaoImpl getInstance() {
		if (instance == null) {
			instance = new AttachDaoImpl();
		}
		return instance;
	}

	/**
	 * ATTACH테이블에 insert함.
	 */
	public void insert(Attach attach) throws SQLException {

		sqlMap.insert("Attach.insert", attach);
	}
	
	/**
	 * 공지 문서에 연결된 첨부 파일 정보를 가져온다.
	 * @param kbId
	 * @param processSeq
	 * @return List of attach record
	 */
	public List selectByKbIdProcessSeq(String kbId, int processSeq) throws SQLException {
		
		// This Attach only carries parameters: just kbId and processSeq are set, and the mapped
		// statement reads those two properties.
		Attach attach = new Attach();
		
		attach.setKbId(kbId);
		attach.setProcessSeq(processSeq);
		
		return sqlMap.queryForList("Attach.selectByKbIdProcessSeq", attach);
	}	
}
