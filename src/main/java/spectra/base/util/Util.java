package spectra.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

import spectra.base.log.LP;
import spectra.base.log.Logger;

/**
 * General helpers: ids, number and map parsing, properties files, reflection, running a command.
 */
public class Util {

	private static Logger logger = Logger.getLoggerInstance(Util.class.getName());

	/** time (ms) of the last id handed out by getUniqueID */
	private static long lastUniqueTime = 0;

	/**
	 * A new globally unique id: 32 upper-case hex digits.
	 */
	public static String getGuid() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	/**
	 * An id unique in this process and over time, for file names: yyyyMMddHHmmssSSS of now, or of
	 * one millisecond after the last id when that was as late.
	 */
	public static synchronized String getUniqueID() {
		lastUniqueTime = Math.max(System.currentTimeMillis(), lastUniqueTime + 1);
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(lastUniqueTime));
	}

	/**
	 * The number in the text, or 0 when it is not one.
	 */
	public static int str2i(String str) {
		return str2i(str, 0);
	}

	/**
	 * The number in the text, or defaultValue when it is not one.
	 */
	public static int str2i(String str, int defaultValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Reads "k1=v1;k2=v2" (with the given separators) into a HashMap; entries without the key
	 * separator are skipped, null gives an empty map.
	 */
	public static Map str2map(String str, String keySeparator, String entrySeparator) {
		HashMap map = new HashMap();
		if (str == null) {
			return map;
		}
		String[] arrEntry = StringUtils.splitByWholeSeparator(str, entrySeparator);
		for (int i = 0; i < arrEntry.length; i++) {
			int iSep = arrEntry[i].indexOf(keySeparator);
			if (iSep > 0) {
				map.put(arrEntry[i].substring(0, iSep).trim(), arrEntry[i].substring(iSep + keySeparator.length()).trim());
			}
		}
		return map;
	}

	/**
	 * Loads a properties file.
	 */
	public static Properties getProperties(String path) throws IOException {
		Properties prop = new Properties();
		InputStream in = new FileInputStream(path);
		try {
			prop.load(in);
		} finally {
			in.close();
		}
		return prop;
	}

	/**
	 * A new object of the named class, made by its public constructor without arguments.
	 */
	public static Object newInstance(String className) throws Exception {
		return Class.forName(className).newInstance();
	}

	/**
	 * Calls the public method of that name on obj (a static one too) with the given arguments
	 * (null for none) and returns its result.
	 */
	public static Object invokeMothod(Object obj, String methodName, Object[] args) throws Exception {
		Object[] arrArgs = (args == null) ? new Object[0] : args;
		Method[] methods = obj.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(methodName) && methods[i].getParameterTypes().length == arrArgs.length) {
				return methods[i].invoke(obj, arrArgs);
			}
		}
		throw new NoSuchMethodException(obj.getClass().getName() + "." + methodName);
	}

	/**
	 * Runs a command line in the folder dir (its output goes to this process's output), and waits for its end when wait; returns its exit code (0 when not waited).
	 */
	public static int exec(String command, String dir, boolean wait) throws IOException, InterruptedException {
		logger.debug(LP.BEGIN);
		logger.info(LP.NOTE, "exec : " + command + " in " + dir);
		// split at white space like Runtime.exec; the output goes to this process's output
		List cmdList = new ArrayList();
		StringTokenizer st = new StringTokenizer(command);
		while (st.hasMoreTokens()) {
			cmdList.add(st.nextToken());
		}
		Process process = new ProcessBuilder(cmdList).directory(new File(dir)).inheritIO().start();
		int iRet = 0;
		if (wait) {
			iRet = process.waitFor();
			logger.info(LP.NOTE, "exit code : " + iRet);
		}
		logger.debug(LP.END);
		return iRet;
	}
}
