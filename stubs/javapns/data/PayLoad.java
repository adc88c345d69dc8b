/*
 * Stand-in for javapns.data.PayLoad of the JavaPNS 1.x Apple push client, which is not served:
 * builds the notification payload as JSON, {"aps":{"badge":n,"alert":"..."}, custom keys...}.
 */
package javapns.data;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * A push payload: the aps badge and alert plus custom keys, as JSON.
 */
public class PayLoad {

	private JSONObject payload = new JSONObject();
	private JSONObject aps = new JSONObject();

	public PayLoad() {
		payload.put("aps", aps);
	}

	/** Sets aps.badge. */
	public void addBadge(int badge) {
		aps.put("badge", badge);
	}

	/** Sets aps.alert. */
	public void addAlert(String alert) {
		aps.put("alert", alert);
	}

	/** Adds a custom key beside aps. */
	public void addCustomDictionary(String name, String value) {
		payload.put(name, value);
	}

	/** Adds a custom key beside aps. */
	public void addCustomDictionary(String name, int value) {
		payload.put(name, value);
	}

	/** The JSON as UTF-8 bytes. */
	public byte[] getPayloadAsBytes() {
		return toString().getBytes(Charset.forName("UTF-8"));
	}

	/** The JSON text. */
	public String toString() {
		return payload.toString();
	}
}
