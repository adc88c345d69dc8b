package spectra.base.log;

import java.io.File;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.PropertyConfigurator;

/**
 * Logger over log4j 1.2. Configures log4j once from the file named by the system property LOGGER_CONF (as BackupLog
 * reads it), else from ENOMIX_HOME/conf/log4j.properties, when that file exists.
 * The two and three argument forms join their texts: a log point (LP) or a location, then the message.
 */
public class Logger {

	/** this class, so that log4j reports the caller's class and method */
	private static final String FQCN = Logger.class.getName();

	/** text of endFail() */
	private static final String END_FAIL = "[END-FAIL]";

	static {
		String strConf = System.getProperty("LOGGER_CONF", System.getProperty("ENOMIX_HOME") + "/conf/log4j.properties");
		if (new File(strConf).isFile()) {
			PropertyConfigurator.configure(strConf);
		}
	}

	private org.apache.log4j.Logger logger;

	private Logger(String name) {
		this.logger = org.apache.log4j.Logger.getLogger(name);
	}

	/**
	 * Returns the logger of the given name (usually a class name).
	 */
	public static Logger getLoggerInstance(String name) {
		return new Logger(name);
	}

	/**
	 * Whether debug lines are written.
	 */
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public void debug(Object message) {
		log(Level.DEBUG, message, null);
	}

	public void debug(String point, Object message) {
		log(Level.DEBUG, join(point, message), null);
	}

	public void debug(String point, Throwable t) {
		log(Level.DEBUG, point, t);
	}

	public void debug(String where, String point, Object message) {
		log(Level.DEBUG, where + " " + join(point, message), null);
	}

	public void debug(String first, String second, Throwable t) {
		log(Level.DEBUG, first + " " + second, t);
	}

	public void info(Object message) {
		log(Level.INFO, message, null);
	}

	public void info(String point, Object message) {
		log(Level.INFO, join(point, message), null);
	}

	public void info(String point, Throwable t) {
		log(Level.INFO, point, t);
	}

	public void info(String where, String point, Object message) {
		log(Level.INFO, where + " " + join(point, message), null);
	}

	public void info(String first, String second, Throwable t) {
		log(Level.INFO, first + " " + second, t);
	}

	public void warn(Object message) {
		log(Level.WARN, message, null);
	}

	public void warn(String point, Object message) {
		log(Level.WARN, join(point, message), null);
	}

	public void warn(String point, Throwable t) {
		log(Level.WARN, point, t);
	}

	public void warn(String where, String point, Object message) {
		log(Level.WARN, where + " " + join(point, message), null);
	}

	public void warn(String first, String second, Throwable t) {
		log(Level.WARN, first + " " + second, t);
	}

	public void error(Object message) {
		log(Level.ERROR, message, null);
	}

	public void error(String point, Object message) {
		log(Level.ERROR, join(point, message), null);
	}

	public void error(String point, Throwable t) {
		log(Level.ERROR, point, t);
	}

	public void error(String where, String point, Object message) {
		log(Level.ERROR, where + " " + join(point, message), null);
	}

	public void error(String first, String second, Throwable t) {
		log(Level.ERROR, first + " " + second, t);
	}

	/**
	 * Marks the end of a method that failed.
	 */
	public void endFail() {
		log(Level.DEBUG, END_FAIL, null);
	}

	/**
	 * Point and message as one text; an array message is written element by element.
	 */
	private static String join(String point, Object message) {
		if (message instanceof Object[]) {
			message = Arrays.asList((Object[]) message);
		}
		return point + " " + message;
	}

	/**
	 * Writes one line; an exception given as the message also gets its stack trace.
	 */
	private void log(Level level, Object message, Throwable t) {
		if (t == null && message instanceof Throwable) {
			t = (Throwable) message;
		}
		if (logger.isEnabledFor(level)) {
			logger.log(FQCN, level, message, t);
		}
	}
}
