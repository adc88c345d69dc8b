/*
 * Opens a loopback server socket on a free port to stand as the push gateway, points
 * PushAppleService at it and reads back the frames the service writes. readFrame parses each frame
 * as a zero command byte, then a token and a UTF-8 JSON payload, each after an unsigned 16-bit
 * length. The test checks the payload fields, that a send with a non-hex token returns false and
 * the next send still goes out, and that stopConnection closes the stream.
 */
package spectra.ee.modules.common.service;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Test;

import spectra.ee.commons.common.model.form.PushForm;

/** Apple push: the payload reaches the gateway's host and port; a failed send leaves no device behind. */
public class PushAppleServiceTest {

	static PushForm form(String kbId, String token, String message, int notReadCount) {
		PushForm form = new PushForm();
		form.setKbId(kbId);
		form.setDeviceId(token);
		form.setMessage(message);
		form.setNotReadCount(notReadCount);
		return form;
	}

	/** Reads one gateway frame and returns its token (hex) and payload. */
	static String[] readFrame(DataInputStream in) throws Exception {
		// The command byte must be 0. DataInputStream reads each length as a big-endian unsigned
		// short.
		assertEquals(0, in.readByte());
		byte[] token = new byte[in.readUnsignedShort()];
		in.readFully(token);
		byte[] payload = new byte[in.readUnsignedShort()];
		in.readFully(payload);
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < token.length; i++) {
			hex.append(String.format("%02x", token[i]));
		}
		return new String[] { hex.toString(), new String(payload, "UTF-8") };
	}

	@Test
	public void sendsPayloadAndRetriesAfterFailedSend() throws Exception {
		ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			PushAppleService service = new PushAppleService("127.0.0.1", gateway.getLocalPort(), "push.p12", "secret");
			assertTrue(service.initializeConnection());
			// accept comes only after initializeConnection has returned true; the backlog of 1
			// holds the pending connection until then.
			Socket socket = gateway.accept();
			DataInputStream in = new DataInputStream(socket.getInputStream());

			String message = "0123456789012345678901234567890123456789ABCDEFGHIJ";
			assertTrue(service.sendPush(form("PUSHKB0001", "a1b2c3d4", message, 3)));
			String[] frame = readFrame(in);
			assertEquals("a1b2c3d4", frame[0]);
			JSONObject payload = new JSONObject(frame[1]);
			assertEquals(3, payload.getJSONObject("aps").getInt("badge"));
			// The 50-character message is expected cut to its first 35 characters in the alert.
			// notReadCount 3 appears both as badge and as its own field.
			assertEquals(message.substring(0, 35), payload.getJSONObject("aps").getString("alert"));
			assertEquals("PUSHKB0001", payload.getString("talkId"));
			assertEquals(3, payload.getInt("notReadCount"));

			// a token that can't be sent fails; the next send for the same kbId still goes out
			assertFalse(service.sendPush(form("PUSHKB0002", "not-hex", "first", 1)));
			// Same kbId as the failed send, with a valid 2-byte token, so this frame is the next
			// one on the stream.
			assertTrue(service.sendPush(form("PUSHKB0002", "0f0e", "short", 0)));
			frame = readFrame(in);
			assertEquals("0f0e", frame[0]);
			assertEquals("short", new JSONObject(frame[1]).getJSONObject("aps").getString("alert"));

			assertTrue(service.stopConnection());
			// -1 means the service closed its end of the socket.
			assertEquals(-1, in.read());
			socket.close();
		} finally {
			gateway.close();
		}
	}
}
