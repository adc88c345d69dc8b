package spectra.ee.modules.common.service;

import java.util.List;

import spectra.ee.commons.env.model.EnvValue;

/**
 * Lookup of environment values by target and env id. The String overloads parse the stored value
 * as key=value pairs split by row and column separators, defaulting to ";" and "=". Overloads
 * taking envValueId return only that key's value. The single-argument getEnvValues selects every
 * stored value whose key contains envId.
 */
public interface IEnvManager {
    
    /**
     * This method used to get environment for target_id and env_id. 
     * 
     * @param targetId
     * @param envId
     * @return EnvValue the object
     */
    public EnvValue getEnvValue(String targetId, String envid);
    
    
    /**
     * This method used to get environment value for target_id and env_id. 
     * 
     * @param targetId
     * @param envId
     * @return String the object
     */
    public String getEnvString(String targetId, String envId);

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
    public String getEnvString(String targetId, String envId, String envValueId);
    
    /**
     * This method used to get environment value for target_id and env_id. 
     * 분리자는 자신이 지정한 분리자를 사용하고, env value에서 사용한 변수를 입력하면 해당 변수의 값을 문자열로
     * 반환한다.
     * 
     * @param targetId
     * @param envId
     * @return String the object
     */
    public String getEnvString(String targetId, String envId, String envValueId, String rowSperator, String columSperator);
    
    
    /**
     * This method used to get all environment values whose key contains envId.
     *
     * @param envId
     * @return List the environment values
     */
    public List getEnvValues(String envId);
    
    
    /**
     * This method used to get the value of envValueId from each environment value of envId.
     * 분리자는 ; 와 = 를 사용한다.
     * 
     * @param envId
     * @param envValueId
     * @return List the environment value
     */
    public List getEnvValues(String envId, String envValueId);
    
    /**
     * This method used to get the value of envValueId from each environment value of envId.
     * 분리자는 자신이 지정한 분리자를 사용한다.
     * 
     * @param envId
     * @param envValueId
     * @return List the environment values
     */
    public List getEnvValues(String envId, String envValueId, String rowSperator, String columnSperator);
}
