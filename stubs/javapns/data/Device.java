/*
 * Stand-in for javapns.data.Device of the JavaPNS 1.x Apple push client, which is not served:
 * a device registered with the stand-in PushNotificationManager, an id and its device token.
 */
package javapns.data;

/**
 * A registered device: id and device token (hex).
 */
public class Device {

	private String id;
	private String token;

	public Device(String id, String token) {
		this.id = id;
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}
}
