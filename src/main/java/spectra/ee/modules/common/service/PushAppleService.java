/*
 * Sends Apple push notifications through the javapns PushNotificationManager, using the host,
 * port, certificate and password given at construction. initializeConnection obtains the manager
 * and opens the connection with a PKCS12 certificate. sendPush and stopConnection use that
 * manager, so initializeConnection has to run first. Each send registers a temporary device,
 * builds a payload with a badge, a truncated alert and two custom fields, sends it, and removes
 * the device again. Failures are logged and reported as false rather than thrown.
 */
package spectra.ee.modules.common.service;

import java.io.IOException;

import javapns.back.PushNotificationManager;
import javapns.data.Device;
import javapns.data.PayLoad;
import javapns.exceptions.DuplicateDeviceException;
import javapns.exceptions.NullDeviceTokenException;
import javapns.exceptions.NullIdException;

import spectra.base.log.LP;
import spectra.base.log.Logger;
import spectra.ee.commons.common.model.form.PushForm;

public class PushAppleService implements IPushService {

    /** logger */
    private static Logger logger = Logger.getLoggerInstance(PushAppleService.class.getName());
    
    /** push notification message maximum length */
    private static int MAX_ALERT_MESSAGE_LENGTH = 35;  
    
    /**
     * Kept only to be passed to initializeConnection; they are fixed for the life of the object.
     */
    private String host;
    private int port;
    private String certificate;
    private String password;
    
    /**
     * Null until initializeConnection runs, then shared by later sendPush and stopConnection
     * calls.
     */
    private PushNotificationManager pushManager;
    
    
    /**
     * Constructor with connection settings
     */
    public PushAppleService(String _host, int _port, String _certificate, String _password) {
        this.host = _host;
        this.port = _port;
        this.certificate = _certificate;
        this.password = _password;
    }

    /* (Intranet Java DOC)
     * @see spectra.ee.modules.common.service.IPushService#initializeConnection()
     */
    public boolean initializeConnection() {
        boolean bRet = true;
        
        try {
            pushManager = PushNotificationManager.getInstance();
            // The certificate is opened as a PKCS12 keystore with the given password. Any
            // exception here, such as one from the certificate or the connection, makes the method
            // return false.
            pushManager.initializeConnection(this.host, this.port, this.certificate, this.password, "PKCS12");
            
            logger.debug("initializeConnection : true");
        } catch (Exception e) {
            logger.debug("initializeConnection : false");
            
            logger.error(LP.EXCEPTION, e);
            logger.endFail();
            bRet = false;
        }
                
        return bRet;
    }

    /* (Intranet Java DOC)
     * @see spectra.ee.modules.common.service.IPushService#sendPush(spectra.ee.commons.common.model.form.PushForm)
     */
    public boolean sendPush(PushForm pushForm) {
        logger.debug("sendPush : start");
        
        boolean bSuccess = true;
        int iMax = 0;
        
        try {
            PayLoad aPayload = new PayLoad();
            // The device is registered under "iPhone" plus the kbId for this one send and removed
            // after it, failed or not. This lets the next send for the same kbId register it again
            // instead of hitting DuplicateDeviceException.
            pushManager.addDevice("iPhone" + pushForm.getKbId(), pushForm.getDeviceId());
            Device client = pushManager.getDevice("iPhone" + pushForm.getKbId());
            aPayload = new PayLoad();
            aPayload.addBadge(pushForm.getNotReadCount());
            // The alert is cut to at most MAX_ALERT_MESSAGE_LENGTH characters: a 50-character
            // message sends its first 35, and a 20-character one is sent whole. A null message
            // throws, and the send returns false.
            iMax = (pushForm.getMessage().length() > MAX_ALERT_MESSAGE_LENGTH) ? MAX_ALERT_MESSAGE_LENGTH : pushForm.getMessage().length();
            aPayload.addAlert(pushForm.getMessage().substring(0, iMax));
            // talkId carries the kbId, and notReadCount repeats the badge value.
            aPayload.addCustomDictionary("talkId", pushForm.getKbId());
            aPayload.addCustomDictionary("notReadCount", pushForm.getNotReadCount());
            logger.debug(aPayload);
            
            // The serialized bytes are used only to log the payload size.
            byte[] ab = aPayload.getPayloadAsBytes();
            logger.debug("message sent byte : " + ab.length);
            
            pushManager.sendNotification(client, aPayload);
        } catch (DuplicateDeviceException e) {
            bSuccess = false;
            logger.error(LP.EXCEPTION, e);
            logger.endFail();
        } catch (NullIdException e) {
            bSuccess = false;
            logger.error(LP.EXCEPTION, e);
            logger.endFail();
        } catch (NullDeviceTokenException e) {
            bSuccess = false;
            logger.error(LP.EXCEPTION, e);
            logger.endFail();
        } catch (Exception e) {
            bSuccess = false;
            logger.error(LP.EXCEPTION, e);
            logger.endFail();
        } finally {
            try {
                // A removal failure is only logged and does not change the returned result.
                pushManager.removeDevice("iPhone" + pushForm.getKbId());
            } catch (NullIdException e) {
                logger.error(LP.EXCEPTION, e);
            }
        }
        
        return bSuccess;
    }

    /* (Intranet Java DOC)
     * @see spectra.ee.modules.common.service.IPushService#stopConnection()
     */
    public boolean stopConnection() {
        boolean bRet = true;
        
        try {
            // An IOException while closing is reported only through endFail and returns false.
            pushManager.stopConnection();
        } catch (IOException e) {
            logger.endFail();
            bRet = false;
        }
        
        return bRet;
    }

}
