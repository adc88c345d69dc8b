package spectra.ee.modules.common.service;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.base.util.Util;
import spectra.ee.commons.env.model.EnvValue;
import spectra.ee.modules.common.dao.IEnvValueDao;
import spectra.ee.modules.common.dao.ibatis.EnvValueDaoImpl;

/**
 * Reads environment values through the DAO, either by primary key or from the full table returned
 * by selectAllEnvValue, which is keyed "targetId$envId".
 */
public class EnvManagerImpl implements IEnvManager {

    private static Logger logger = Logger.getLoggerInstance(EnvManagerImpl.class.getName());
    
    private static EnvManagerImpl instance = null;

    protected IEnvValueDao envValueDao;
    
    private EnvManagerImpl() {
        envValueDao = EnvValueDaoImpl.getInstance();
    }
    
    /**
     * This method used to get instance of this class
     *
     * @return EnvManagerImpl the object
     */
    public static EnvManagerImpl getInstance() {
        // Creates the single instance lazily on first call. The constructor is private.
        if (instance == null) {
            instance = new EnvManagerImpl();
        }
        return instance;
    }
    
    /**
     * This method used to get environment for target_id and env_id.
     *  
     * @param targetId
     * @param envId
     * @return EnvValue the object
     */
    public EnvValue getEnvValue(String targetId, String envId) {
        
        EnvValue envValue = null;
        
        try {
            // Returns null when no row matches or the query throws SQLException.
            envValue = envValueDao.selectByPK(envId, targetId);
        } catch (SQLException e) {
            logger.error(LP.EXCEPTION, e);
        }

        return envValue;
    }
       
    /**
     * This method used to get environment value for target_id and env_id.
     * 캐시된 전체 환경값에서 "targetId$envId" 키로 찾은 값의 문자열을 반환한다.
     *  
     * @param targetId
     * @param envId
     * @return String the object
     */
    public String getEnvString(String targetId, String envId) {
        
        EnvValue envValue = null;
        
        try {
            // targetId "A" and envId "B" give key "A$B". Null is returned when the key is absent
            // or the query fails.
            envValue = (EnvValue)envValueDao.selectAllEnvValue().get(targetId + "$" +  envId);
        } catch (SQLException e) {
            logger.error(LP.EXCEPTION, e);
        } 
        
        return (envValue!=null) ? envValue.getEnvValue() : null;
    }

    /**
     * This method used to get environment value for target_id and env_id.
     * 분리자는 ; 와 = 를 사용하고, env value 에서 사용한 변수를 입력하면 해당 변수의 값을 문자열로
     * 반환한다.
     * ex) key1=value1;key2=value2;key3=value3....
     * 
     * @param targetId
     * @param envId
     * @param envValueId
     * @return String the environment value
     */
    public String getEnvString(String targetId, String envId, String envValueId) {
        return this.getEnvString(targetId, envId, envValueId, ";", "=");
    }
    
    /**
     * This method used to get environment value for target_id and env_id.
     * 분리자는 자신이 지정한 분리자를 사용하고, env value에서 사용한 변수를 입력하면 해당 변수의 값을 문자열로
     * 반환한다.
     * 
     * @param targetId
     * @param envId
     * @return String the environment value
     */
    public String getEnvString(String targetId, String envId, String envValueId, String rowSperator, String columnSperator) {
        
        String strEnvValue = getEnvString(targetId, envId);
        
        if (strEnvValue == null) {
            return null;
        }
        
        // str2map takes the column separator before the row separator. With the defaults,
        // "k1=v1;k2=v2" maps k1 to v1. The result is null if envValueId is not a key.
        Map envValueMap = Util.str2map(strEnvValue, columnSperator, rowSperator);
        strEnvValue = (String)envValueMap.get(envValueId);
        
        return strEnvValue;
    }
    
    /**
     * This method used to get all environment values whose key contains envId.
     *  
     * @param envId 환경변수 아이디
     * @return List the object
     */
    public List getEnvValues(String envId) {
        Hashtable htEnv = null;
        try {
            htEnv = envValueDao.selectAllEnvValue();
        } catch (SQLException e) {
            logger.error(LP.EXCEPTION, e);
            return new ArrayList();
        } 
        
        Enumeration emKey = htEnv.keys();
        String strKey = null;
        // Order follows Hashtable enumeration and is not defined.
        List list = new ArrayList();
        
        while (emKey.hasMoreElements()) {
            strKey = (String)emKey.nextElement();
            
            // This is a substring match on the whole "targetId$envId" key, so envId also matches
            // keys where it occurs inside the targetId or inside a longer envId.
            if (strKey.indexOf(envId) >= 0) {
                list.add(((EnvValue)htEnv.get(strKey)).getEnvValue());
            }
        }
        return list;
    }
    
    /**
     * This method used to get environment for envId, envValueId. 
     * 분리자는 ; 와 = 를 사용한다.
     * 입력된 envValueId를 변수로 사용하여 value를 얻고, 이를 List에 담아 반환한다.
     *  
     * @param envId 환경변수 아이디
     * @param envValueId 환경변수값의 아이디
     * @return List the object
     */
    public List getEnvValues(String envId, String envValueId) {
        return this.getEnvValues(envId, envValueId, ";", "=");
    }
        
    /**
     * This method used to get environment for envId, envValueId.
     * 반환되는 값은 key-value 형태로 구성되며, 구분자를 통해 조합된 하나의 String으로 저장되어있다.
     * 구분자는 자신이 지정한 분리자를 사용한다.
     * 입력된 envValueId를 변수로 사용하여 value를 얻고, 이를 List에 담아 반환한다.
     *
     * @param envId
     * @param envValueId
     * @return List the object
     */
    public List getEnvValues(String envId, String envValueId, String rowSperator, String columnSperator) {
        
        List retEnvValueList = new ArrayList();
        
        // env value list 정보 group 
        List envValueList = getEnvValues(envId);

        // env value list 에서 사용하고자 하는 ListName으로 merge
        String strEnvValue = null;
        Map envValueMap = null;
        
        for (Iterator iter = envValueList.iterator(); iter.hasNext(); ) {
            strEnvValue = (String)iter.next();
            
            // Rows whose value is null are skipped and add nothing.
            if (strEnvValue == null) {
                continue;
            }
            
            envValueMap = Util.str2map(strEnvValue, columnSperator, rowSperator);
            // A value lacking envValueId still adds a null entry, so the result may contain nulls.
            retEnvValueList.add(envValueMap.get(envValueId));
        }
        
        return retEnvValueList;
    }
}
