/*
 * Fetches one forward comment keyed by question id and process sequence, wrapping both keys in a
 * ForwardComment so the mapped statement can read them as properties.
 */
package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.qna.model.ForwardComment;
import spectra.ee.modules.common.dao.IForwardCommentDao;

public class ForwardCommentDaoImpl implements IForwardCommentDao {

	private static ForwardCommentDaoImpl instance = null;
	SqlMapClient sqlMap = null;
    
	private ForwardCommentDaoImpl() {
		
		sqlMap = SqlMapper.getSqlMapInstance();
	}

	public static ForwardCommentDaoImpl getInstance() {
		if (instance == null) {
			instance = new ForwardCommentDaoImpl();
		}
		return instance;
	}
	
    /**
     * ForwardComment테이블을 조회합니다.
     * @param qnaId
     * @param processSeq
     * @return
     * @exception SQLException
     */
    public ForwardComment selectByPK(String qnaId, int processSeq) throws SQLException
    {
		// Only qnaId and processSeq are filled in; every other field of this probe keeps its
		// default value.
		ForwardComment forwardComment = new ForwardComment();
		
		forwardComment.setProcessSeq(processSeq);
		forwardComment.setQnaId(qnaId);
        
        // Returns null when no row has this key pair; more than one matching row makes
        // queryForObject throw.
        ForwardComment ret = (ForwardComment) sqlMap.queryForObject("ForwardComment.selectByPK", forwardComment);
        
        return ret;
    }		
}
