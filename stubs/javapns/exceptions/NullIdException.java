/*
 * Stand-in for the exception of the same name in the JavaPNS 1.x Apple push client (javapns.*),
 * which is not served: thrown by the stand-in PushNotificationManager when a device id is null.
 */
package javapns.exceptions;

/**
 * Thrown when a device id is null.
 */
public class NullIdException extends Exception {

	public NullIdException(String message) {
		super(message);
	}
}
