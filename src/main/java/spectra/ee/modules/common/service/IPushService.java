package spectra.ee.modules.common.service;

import spectra.ee.commons.common.model.form.PushForm;

/**
 * Push connection lifecycle: call initializeConnection before sendPush and stopConnection when
 * done. Each call reports success as a boolean instead of throwing.
 */
public interface IPushService {

    /**
     * This method used to initiate push notification connection
     * 
     * @return boolean result
     */
    public boolean initializeConnection();
    
    /**
     * This method used to stop push notification connection
     * 
     * @return boolean result
     */
    public boolean stopConnection();
    
    /**
     * This method used to send push notification
     * 
     * @param pushForm contains push notification information
     * @return boolean result
     */
    public boolean sendPush(PushForm pushForm);
}
