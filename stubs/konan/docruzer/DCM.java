/*
 * Stand-in for the Konan DOCRUZER management client (konan.docruzer.DCM), which is not served.
 * No search server runs: KQL commands work directly on the files under the search home that the
 * DOCRUZER stand-in keeps (layout in DOCRUZER.java). Only the members the code calls are here.
 *
 * Commands of ExecKqlCommand (paths relative to <home>/bin, where the server would run):
 *   run ../conf/<name>.kql;       the script file must exist; it is known by its name, its text is not read:
 *                                   <vol>-init          empties every table of the volume
 *                                   <vol>-<table>-init  empties one table
 *                                   <a>-copy-<b>        replaces the tables of volume b by copies of a's
 *                                                       (a volume never written has no tables)
 *                                   <vol>-reload-dic    loads <home>/dic/synonym_<vol>.txt as the
 *                                                       volume's synonyms (volume/<vol>/synonym.txt)
 *   put index summary of <table>.<column> to <file>;
 *                                 writes "<word> <count>" lines, most frequent first, for the words
 *                                 of that column over the volume's table
 *   EXPORT RECORDS IN <table> TO <path> FORMAT <template>;
 *                                 writes the template once per row, each <__column__> replaced by
 *                                 the row's value, to <path> (to <path>/<vol>_<table>.txt if a folder)
 * ExtractKeyword splits a text into words (runs of letters and digits), each word once.
 */
package konan.docruzer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in management client: KQL commands on the volumes, reload and keyword extraction.
 */
public class DCM {

	private static final Pattern RUN = Pattern.compile("(?is)\\s*run\\s+(\\S+?)\\s*;?\\s*");
	private static final Pattern SUMMARY = Pattern.compile("(?is)\\s*put\\s+index\\s+summary\\s+of\\s+(\\w+)\\.(\\w+)\\s+to\\s+(\\S+?)\\s*;?\\s*");
	private static final Pattern EXPORT = Pattern.compile("(?is)\\s*export\\s+records\\s+in\\s+(\\w+)\\s+to\\s+(\\S+)\\s+format\\s+(.*?)\\s*;?\\s*");
	private static final Pattern FIELD = Pattern.compile("<__(\\w+)__>");

	/** open handles: Long -> Handle */
	private static final Map HANDLES = new HashMap();
	private static long lastHandle = 0;

	/** state of one handle */
	private static class Handle {
		String host;
		int port;
		String error = "";
		/** results of ExecKqlCommand: Object[] {Integer status, String desc}, exec_no = place from 1 */
		List execs = new ArrayList();
		String[] keywords = new String[0];
	}

	/** Opens a handle. */
	public long CreateHandle() {
		synchronized (HANDLES) {
			HANDLES.put(Long.valueOf(++lastHandle), new Handle());
			return lastHandle;
		}
	}

	/** Closes a handle. */
	public int DestroyHandle(long hc) {
		synchronized (HANDLES) {
			return HANDLES.remove(Long.valueOf(hc)) == null ? -1 : 0;
		}
	}

	/** Strings pass as Java strings and files are UTF-8, so the encoding is only checked. */
	public int SetCharacterEncoding(long hc, String encoding) {
		Handle h = handle(hc);
		if (h == null) return -1;
		if (encoding == null || !Charset.isSupported(encoding)) return fail(h, "unknown character encoding: " + encoding);
		return 0;
	}

	/** Sets the server of the handle. Returns 0, or <0 for a blank host or a bad port. */
	public int SetDocruzer(long hc, String host, int port, String authCode) {
		Handle h = handle(hc);
		if (h == null) return -1;
		if (host == null || host.trim().length() == 0 || port <= 0) return fail(h, "bad server address: " + host + ":" + port);
		h.host = host;
		h.port = port;
		return 0;
	}

	/** Message of the last failed call. */
	public String GetErrorMessage(long hc) {
		Handle h = handle(hc);
		return h == null ? "invalid handle " + hc : h.error;
	}

	/** Runs one KQL command on a volume. Returns 0, or <0 on error. */
	public int ExecKqlCommand(long hc, String alias, String volume, String kql, int option1, int option2) {
		Handle h = handle(hc);
		if (h == null) return -1;
		if (h.host == null) return fail(h, "no server set");
		String desc;
		try {
			DOCRUZER.checkName(volume);
			Matcher m;
			if (kql != null && (m = RUN.matcher(kql)).matches()) {
				if (!path(m.group(1)).isFile()) throw new IOException("script not found: " + path(m.group(1)));
				desc = runScript(new File(m.group(1)).getName().replaceFirst("(?i)\\.kql$", ""));
			} else if (kql != null && (m = SUMMARY.matcher(kql)).matches()) {
				desc = summary(volume, m.group(1), m.group(2), path(m.group(3)));
			} else if (kql != null && (m = EXPORT.matcher(kql)).matches()) {
				desc = export(volume, m.group(1), path(m.group(2)), m.group(3));
			} else {
				throw new IOException("unknown KQL command: " + kql);
			}
		} catch (Exception e) {
			h.execs.add(new Object[] {Integer.valueOf(-1), e.getMessage()});
			return fail(h, e.getMessage());
		}
		h.execs.add(new Object[] {Integer.valueOf(0), desc});
		return 0;
	}

	/** Number of the last command run on the handle (from 1), 0 if none. */
	public int GetLastExecResult_exec_no(long hc) {
		Handle h = handle(hc);
		return h == null ? -1 : h.execs.size();
	}

	/** Status of command execNo: 0 done, -1 failed or unknown. */
	public int GetLastExecStatus_status(long hc, int execNo) {
		Object[] exec = exec(hc, execNo);
		return exec == null ? -1 : ((Integer) exec[0]).intValue();
	}

	/** What command execNo did. */
	public String GetLastExecStatus_desc(long hc, int execNo) {
		Object[] exec = exec(hc, execNo);
		return exec == null ? "no command " + execNo : (String) exec[1];
	}

	/** Reload of the server's modules: nothing is held in memory here, so it checks that the search home is there. */
	public int Reload(long hc, String what) {
		Handle h = handle(hc);
		if (h == null) return -1;
		if (h.host == null) return fail(h, "no server set");
		if (!DOCRUZER.home().isDirectory()) return fail(h, "search home not found: " + DOCRUZER.home());
		return 0;
	}

	/** Splits text into its words (each once, in order) for ExtractKeyword_list. Returns 0, or <0. */
	public int ExtractKeyword(long hc, String text, int option, int userDomain, int moduleType) {
		Handle h = handle(hc);
		if (h == null) return -1;
		if (h.host == null) return fail(h, "no server set");
		LinkedHashSet set = new LinkedHashSet(DOCRUZER.words(text));
		h.keywords = (String[]) set.toArray(new String[set.size()]);
		return 0;
	}

	/** Words of the last ExtractKeyword. */
	public String[] ExtractKeyword_list(long hc) {
		Handle h = handle(hc);
		return h == null ? null : h.keywords;
	}

	/* ---------- commands ---------- */

	/** Runs a script known by its name. */
	private String runScript(String name) throws IOException {
		if (name.endsWith("-reload-dic")) {
			String volume = name.substring(0, name.length() - 11);
			DOCRUZER.checkName(volume);
			File dic = new File(DOCRUZER.home(), "dic" + File.separator + "synonym_" + volume + ".txt");
			if (!dic.isFile()) throw new IOException("dictionary not found: " + dic);
			synchronized (DOCRUZER.LOCK) {
				FileLock lock = DOCRUZER.lockVolume(volume);
				try {
					copy(dic, new File(DOCRUZER.volumeDir(volume), "synonym.txt"));
				} finally {
					DOCRUZER.unlock(lock);
				}
			}
			return "dictionary of " + volume + " reloaded";
		}
		int idx = name.indexOf("-copy-");
		if (idx > 0) {
			String from = name.substring(0, idx);
			String to = name.substring(idx + 6);
			DOCRUZER.checkName(from);
			DOCRUZER.checkName(to);
			File[] src = DOCRUZER.volumeDir(from).listFiles();
			if (src == null) src = new File[0];
			synchronized (DOCRUZER.LOCK) {
				FileLock lock = DOCRUZER.lockVolume(to);
				try {
					deleteTables(to, null);
					for (int i = 0; i < src.length; i++) {
						if (src[i].getName().endsWith(".rows")) copy(src[i], new File(DOCRUZER.volumeDir(to), src[i].getName()));
					}
				} finally {
					DOCRUZER.unlock(lock);
				}
			}
			return "volume " + from + " copied to " + to;
		}
		if (name.endsWith("-init")) {
			String[] parts = name.substring(0, name.length() - 5).split("-");
			if (parts.length > 2) throw new IOException("unknown script: " + name);
			DOCRUZER.checkName(parts[0]);
			String table = parts.length == 2 ? parts[1] : null;
			if (table != null) DOCRUZER.checkName(table);
			synchronized (DOCRUZER.LOCK) {
				FileLock lock = DOCRUZER.lockVolume(parts[0]);
				try {
					deleteTables(parts[0], table);
				} finally {
					DOCRUZER.unlock(lock);
				}
			}
			return table == null ? "volume " + parts[0] + " initialized" : "table " + parts[0] + "." + table + " initialized";
		}
		throw new IOException("unknown script: " + name);
	}

	/** Writes "<word> <count>" lines for the words of a column, most frequent first. */
	private String summary(String volume, String table, String column, File file) throws IOException {
		final Map counts = new HashMap();
		List rows = DOCRUZER.readRows(volume, table);
		for (int i = 0; i < rows.size(); i++) {
			List words = DOCRUZER.words((String) ((Map) rows.get(i)).get(column.toLowerCase()));
			for (int j = 0; j < words.size(); j++) {
				Integer n = (Integer) counts.get(words.get(j));
				counts.put(words.get(j), Integer.valueOf(n == null ? 1 : n.intValue() + 1));
			}
		}
		List words = new ArrayList(counts.keySet());
		Collections.sort(words, new Comparator() {
			public int compare(Object a, Object b) {
				int c = ((Integer) counts.get(b)).intValue() - ((Integer) counts.get(a)).intValue();
				return c != 0 ? c : ((String) a).compareTo((String) b);
			}
		});
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < words.size(); i++) {
			sb.append(words.get(i)).append(' ').append(counts.get(words.get(i))).append('\n');
		}
		write(file, sb.toString());
		return words.size() + " words of " + table + "." + column + " written to " + file;
	}

	/** Writes the template once per row with its <__column__> fields filled. */
	private String export(String volume, String table, File path, String template) throws IOException {
		DOCRUZER.checkName(table);
		File file = path.isDirectory() ? new File(path, volume + "_" + table + ".txt") : path;
		List rows = DOCRUZER.readRows(volume, table);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			Map row = (Map) rows.get(i);
			Matcher m = FIELD.matcher(template);
			while (m.find()) {
				String value = (String) row.get(m.group(1).toLowerCase());
				m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
			}
			m.appendTail(sb);
			sb.append('\n');
		}
		write(file, sb.toString());
		return rows.size() + " records of " + volume + "." + table + " exported to " + file;
	}

	/* ---------- helpers ---------- */

	/** A command path: relative ones are taken from <home>/bin. */
	private static File path(String path) {
		File f = new File(path);
		return f.isAbsolute() ? f : new File(DOCRUZER.home(), "bin").toPath().resolve(path).normalize().toFile();
	}

	/** Deletes the table files of a volume (all, or the one named). */
	private static void deleteTables(String volume, String table) throws IOException {
		File[] files = DOCRUZER.volumeDir(volume).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (table == null ? name.endsWith(".rows") : name.equals(table + ".rows")) Files.delete(files[i].toPath());
		}
	}

	/** Copies a file through a temporary one. */
	private static void copy(File from, File to) throws IOException {
		File tmp = new File(to.getPath() + ".tmp");
		Files.copy(from.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.move(tmp.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** Writes a UTF-8 file, making its folder. */
	private static void write(File file, String text) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) dir.mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes(DOCRUZER.UTF8));
		} finally {
			out.close();
		}
	}

	/** Result of command execNo, or null. */
	private static Object[] exec(long hc, int execNo) {
		Handle h = handle(hc);
		if (h == null || execNo < 1 || execNo > h.execs.size()) return null;
		return (Object[]) h.execs.get(execNo - 1);
	}

	/** The handle, or null. */
	private static Handle handle(long hc) {
		synchronized (HANDLES) {
			return (Handle) HANDLES.get(Long.valueOf(hc));
		}
	}

	private static int fail(Handle h, String message) {
		h.error = message == null ? "error" : message;
		return -1;
	}
}
