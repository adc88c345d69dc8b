/*
 * Stand-in for javapns.back.PushNotificationManager of the JavaPNS 1.x Apple push client, which is
 * not served. It keeps the device registry and writes each notification to the host and port it
 * is given over a plain socket: no TLS, so the key store, its password and type are not used.
 * Each notification goes out as a frame of the gateway's simple binary format: byte 0, the token
 * length (2 bytes, big-endian), the token (its hex text decoded), the payload length (2 bytes),
 * the payload (PayLoad's JSON, UTF-8).
 */
package javapns.back;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import javapns.data.Device;
import javapns.data.PayLoad;
import javapns.exceptions.DuplicateDeviceException;
import javapns.exceptions.NullDeviceTokenException;
import javapns.exceptions.NullIdException;

/**
 * Shared push manager: device registry and one plain connection to the push gateway.
 */
public class PushNotificationManager {

	private static PushNotificationManager instance = new PushNotificationManager();

	/** id -> Device */
	private Map devices = new HashMap();

	private Socket socket;
	private DataOutputStream out;

	public static PushNotificationManager getInstance() {
		return instance;
	}

	/** Connects to host:port (plain socket); the key store arguments are not used. */
	public synchronized void initializeConnection(String host, int port, String keyStore, String keyStorePassword, String keyStoreType) throws IOException {
		if (socket != null) stopConnection();
		socket = new Socket(host, port);
		out = new DataOutputStream(socket.getOutputStream());
	}

	/** Registers a device. */
	public synchronized void addDevice(String id, String token) throws DuplicateDeviceException, NullIdException, NullDeviceTokenException {
		if (id == null) throw new NullIdException("device id is null");
		if (token == null) throw new NullDeviceTokenException("device token is null");
		if (devices.containsKey(id)) throw new DuplicateDeviceException("device already registered: " + id);
		devices.put(id, new Device(id, token));
	}

	/** The device registered under id, or null. */
	public synchronized Device getDevice(String id) throws NullIdException {
		if (id == null) throw new NullIdException("device id is null");
		return (Device) devices.get(id);
	}

	/** Removes the device registered under id. */
	public synchronized void removeDevice(String id) throws NullIdException {
		if (id == null) throw new NullIdException("device id is null");
		devices.remove(id);
	}

	/** Writes one notification frame for the device to the connection. */
	public synchronized void sendNotification(Device device, PayLoad payload) throws IOException {
		if (out == null) throw new IOException("not connected");
		if (device == null) throw new IllegalArgumentException("no device");
		String hex = device.getToken().replaceAll("\\s", "");
		if (hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) throw new IllegalArgumentException("device token is not hex: " + device.getToken());
		byte[] token = new byte[hex.length() / 2];
		for (int i = 0; i < token.length; i++) {
			token[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		byte[] data = payload.getPayloadAsBytes();
		out.writeByte(0);
		out.writeShort(token.length);
		out.write(token);
		out.writeShort(data.length);
		out.write(data);
		out.flush();
	}

	/** Closes the connection. */
	public synchronized void stopConnection() throws IOException {
		if (socket == null) return;
		try {
			socket.close();
		} finally {
			socket = null;
			out = null;
		}
	}
}
