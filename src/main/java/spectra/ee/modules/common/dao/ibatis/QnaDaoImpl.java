package spectra.ee.modules.common.dao.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.ee.commons.qna.model.Qna;
import spectra.ee.modules.common.dao.IQnaDao;

/**
 * Qna 모듈 Dao 인터페이스 구현 클래스
 * 
 * <p>
 * Class명 : QnaDaoImpl
 * </p>
 * <p>
 * Project : spectra
 * </p>
 * <p>
 * Class Group : spectra.ee.modules.common.dao.ibatis
 * </p>
 * 
 */
public class QnaDaoImpl implements IQnaDao {

    private static Logger logger = Logger.getLoggerInstance(QnaDaoImpl.class.getName());

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static QnaDaoImpl instance = null;
    SqlMapClient sqlMap = null;
    
    /**
     * 생성자
     */
    private QnaDaoImpl() {
        this.sqlMap = SqlMapper.getSqlMapInstance();
    }
    
    /**
     * Create a instance.
     * @return 
     */
    public static QnaDaoImpl getInstance() {
    	if (instance == null) {
            instance = new QnaDaoImpl();
    	}
    	return instance;
    }

    /**
     * Insert a qna object.
     * @param qna
     * @throws java.sql.SQLException
     */
    public void insert(Qna qna) throws SQLException {
        this.sqlMap.insert("Qna.insert", qna);
    }

    /**
     * Update a object by PK.
     * @param qna
     * @return 
     * @throws java.sql.SQLException
     */
    public int updateByPK(Qna qna) throws SQLException {
        // Returns the number of rows the update touched. 0 means no row had the key.
        int iRet = this.sqlMap.update("Qna.updateByPK", qna);
        return iRet;
    }

    /**
     * Update a spam flag property.
     * @param qna
     * @return 
     * @throws java.sql.SQLException
     */
    public int updateSpamFlag(Qna qna) throws SQLException {
        int iRet = this.sqlMap.update("Qna.updateSpamFlag", qna);
        return iRet;
    }
    
    /**
     * Update a action status property.
     * @param qna
     * @return 
     * @throws java.sql.SQLException
     */
    public int updateActionStatus(Qna qna) throws SQLException {
        int iRet = this.sqlMap.update("Qna.updateActionStatus", qna);
        return iRet;
    }
    
    /**
     * Update a web action result property.
     * @param qna
     * @return 
     * @throws java.sql.SQLException
     */
    public int updateWebActionResult(Qna qna) throws SQLException {
        int iRet = this.sqlMap.update("Qna.updateWebActionResult", qna);
        return iRet;
    }

    /**
     * Update a mail action result property.
     * @param qna
     * @return 
     * @throws java.sql.SQLException
     */
    public int updateMailActionResult(Qna qna) throws SQLException {
        int iRet = this.sqlMap.update("Qna.updateMailActionResult", qna);
        return iRet;
    }
    
    /**
     * Update a mobile action result property.
     * @param qna
     * @return 
     * @throws java.sql.SQLException
     */
    public int updateMobileActionResult(Qna qna) throws SQLException {
        int iRet = this.sqlMap.update("Qna.updateMobileActionResult", qna);
        return iRet;
    }
    
    /**
     * Create a next key value.
     * @return 생성된 key 값을 리턴한다.
     * @throws java.sql.SQLException
     */
    public String selectNextKey() throws SQLException {
        
        // Gets a new key from the key creation table inside a transaction. If any step fails, it
        // falls back to the Qna.selectNextKey statement, which the log message describes as the
        // max key.
        String ret = null;
  
        try {
            Map paramMap = new HashMap();
            // The key head and length reach the statement only as the map entries v_key_head and
            // v_key_length.
            paramMap.put("v_key_head", "QNAS");
            paramMap.put("v_key_length", new Integer(10));

            this.sqlMap.startTransaction();

            ret = (String)this.sqlMap.queryForObject("KeyCreation.selectNextKey", paramMap);
            
            // When the result is null, the key is read back from v_key_id in the same map. The
            // statement must therefore write it there.
            if(ret == null) {
                ret = (String)paramMap.get("v_key_id");
            }
            
            // Commits on the connection itself before endTransaction runs in the finally block.
            // iBATIS rolls back a transaction that ends without a commit, so without this line the
            // key table change is lost.
            sqlMap.getCurrentConnection().commit();
            
        }
        catch (Exception e) {
            logger.error(LP.EXCEPTION, "Failed to create Key.", e);
            ret = (String)this.sqlMap.queryForObject("Qna.selectNextKey");
            logger.info(LP.NOTE, new StringBuilder("Because fail to create Key by key creation table, try to get max key : ")
                                            .append(ret).toString());
        }
        finally {
            try {
                // Runs on both paths. A failure here is only logged as a warning, and the key
                // found so far is still returned.
                sqlMap.endTransaction();
            }
            catch(SQLException e) {
                logger.warn(e.getMessage());
            }            
        }

        return ret;
    }
    
    /**
     * Search a row for PK.
     * @param qnaId
     * @return 검색된 row를 리턴한다.
     * @throws java.sql.SQLException
     */
    public Qna selectByPK(String qnaId) throws SQLException {
        Qna ret = (Qna)this.sqlMap.queryForObject("Qna.selectByPK", qnaId);        
        return ret;
    }

    /**
     * Search count of not routing.
     * @param domainId
     * @return count를 리턴한다.
     * @throws java.sql.SQLException
     */
    public int selectNotRouteCount(String domainId) throws SQLException {
        Integer intRet = (Integer)this.sqlMap.queryForObject("Qna.selectNotRouteCount", domainId);        
        return intRet.intValue();
    }
    
    /**
     * Search a first row of not routing.
     * @param domainId
     * @return 검색된 row를 리턴한다.
     * @throws java.sql.SQLException
     */
    public Qna selectFirstNotRoute(String domainId) throws SQLException {
        // queryForObject gives null when the domain has no row that has not been routed.
        Qna ret = (Qna)this.sqlMap.queryForObject("Qna.selectFirstNotRoute", domainId);        
        return ret;
    }
    
    /**
     * Search row where customer telephone is same
     * 
     * @param customerTel
     * @param fromDate
     * @return
     * @throws SQLException
     */
    public Qna selectLastQnaByCustomerTel(String customerTel, String fromDate) throws SQLException {
        // Both values reach the statement as the map entries customerTel and fromDate. The result
        // is null when no row matches.
        HashMap paramMap = new HashMap();
        
        paramMap.put("customerTel", customerTel);
        paramMap.put("fromDate", fromDate);
        
        Qna ret = (Qna)this.sqlMap.queryForObject("Qna.selectLastQnaByCustomerTel", paramMap);
        return ret;
    }
    
}
