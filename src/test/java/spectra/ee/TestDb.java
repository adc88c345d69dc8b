package spectra.ee;

import java.io.File;
import java.util.Arrays;

/**
 * Builds a fresh test database (system property test.db, default ee_test) from the files of db/
 * once per JVM and points the SqlMappers at it. Call init() before the first SqlMapper use.
 */
public class TestDb {

	private static boolean done = false;

	public static synchronized String init() throws Exception {
		String db = System.getProperty("test.db", "ee_test");
		if (!done) {
			run("drop database if exists " + db + "; create database " + db, null);
			File[] files = new File("db").listFiles();
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().endsWith(".sql")) {
					run(null, files[i]);
				}
			}
			System.setProperty("jdbc.url", "jdbc:mariadb://127.0.0.1:3306/" + db);
			done = true;
		}
		return db;
	}

	/** Runs SQL text, or a file, through the mariadb client on the test database. */
	public static void run(String sql, File file) throws Exception {
		String db = System.getProperty("test.db", "ee_test");
		ProcessBuilder pb = sql != null
				? new ProcessBuilder("mariadb", "-uroot", "-h127.0.0.1", "-e", sql)
				: new ProcessBuilder("mariadb", "-uroot", "-h127.0.0.1", db);
		if (file != null) {
			pb.redirectInput(file);
		}
		pb.redirectErrorStream(true);
		Process p = pb.start();
		byte[] out = readAll(p.getInputStream());
		if (p.waitFor() != 0) {
			throw new IllegalStateException((file != null ? file : sql) + ": " + new String(out, "UTF-8"));
		}
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
