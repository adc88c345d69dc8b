/*
 * Stand-in for the exception of the same name in the JavaPNS 1.x Apple push client (javapns.*),
 * which is not served: thrown by the stand-in PushNotificationManager when a device is added under an id that is already registered.
 */
package javapns.exceptions;

/**
 * Thrown when a device is added under an id that is already registered.
 */
public class DuplicateDeviceException extends Exception {

	public DuplicateDeviceException(String message) {
		super(message);
	}
}
