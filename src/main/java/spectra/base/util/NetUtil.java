package spectra.base.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 * Network helpers.
 */
public class NetUtil {

	private static Logger logger = Logger.getLoggerInstance(NetUtil.class.getName());

	/**
	 * IP address of this host, or 127.0.0.1 when the host name can not be resolved.
	 */
	public static String getLocalIP() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			logger.error(LP.EXCEPTION, e);
			return "127.0.0.1";
		}
	}
}
