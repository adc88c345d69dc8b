package spectra.ee.modules.common.service;

/**
 * Work-time validation and environment-value refresh for common services.
 */
public interface ICommonManager {

    /**
     * This method used to valid worktime
     *
     * @param domainId
     * @param serviceType
     * @return TRUE(가능) OR FALSE(불가능)
     */
    public boolean validWorkTime(String domainId, String serviceType);
    
    /**
     * check ENV_VALUE update date and update EEConfig
     */
    public void checkUpdatedEnvValue();
    
}
