/*
 * Stand-in for the exception of the same name in the JavaPNS 1.x Apple push client (javapns.*),
 * which is not served: thrown by the stand-in PushNotificationManager when a device token is null.
 */
package javapns.exceptions;

/**
 * Thrown when a device token is null.
 */
public class NullDeviceTokenException extends Exception {

	public NullDeviceTokenException(String message) {
		super(message);
	}
}
