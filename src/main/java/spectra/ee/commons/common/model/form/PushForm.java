/*
 * Carries what one push needs: a document id, a device id, the message text and a count.
 */
package spectra.ee.commons.common.model.form;

/**
 * Push message to one device.
 */
public class PushForm {
	private String kbId;
	private String deviceId;
	private String message;
	/**
	 * A primitive int, so it is 0 unless set; a negative value is not rejected here.
	 */
	private int notReadCount;

	public String getKbId() {
		return kbId;
	}

	public void setKbId(String kbId) {
		this.kbId = kbId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getNotReadCount() {
		return notReadCount;
	}

	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}
}
