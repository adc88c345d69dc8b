/*
 * Stand-in for the Konan DOCRUZER search client (konan.docruzer.DOCRUZER), which is not served.
 * No search server runs: each call works directly on files under the search home (the SEARCH_HOME
 * setting, SearchConfig.getSearchHome()), so indexing and searching in different processes see
 * the same data. The "host:port" argument is only checked for form. Only the members the code
 * calls are here; DCM (beside it) runs the KQL commands on the same files.
 *
 * Layout under the search home:
 *   volume/<vol>/<table>.rows   rows of table "h1.<vol>.<table>", one row a line of name=value
 *                               pairs split by tabs; in values \ tab CR LF are written \\ \t \r \n
 *   volume/<vol>/synonym.txt    synonyms loaded by "<vol>-reload-dic" (one group a line, words
 *                               split by , ; = or tab)
 *   volume/<vol>/.lock          locked while a table file of the volume is written
 *   data/akc-data.<n>.txt       keywords (one a line) for CompleteKeyword on domain n
 *
 * Where clauses (case of keywords and column names does not matter):
 *   expr   := term { OR term }          term := factor { AND factor }
 *   factor := ( expr ) | cond | nothing (an empty operand, as in "x AND " or "( AND y)", is true)
 *   cond   := NAME_INDEX = value [allwordthruindex] [synonym]
 *                 every word of value is a word of the indexed columns (see INDEXES); with
 *                 "synonym" a word also matches through a synonym group of the volume
 *           | column op value           op is = != <> >= <= > <; values compare as numbers when
 *                                       both are, else as strings; a missing column is ""
 *   value  := 'text' (\' and \\ escaped) | bare word
 * Words are runs of letters and digits, matched without regard to case.
 * Order by: "order by col [asc|desc] {, col [asc|desc]}"; without it rows come by score (count
 * of question words in the row) then in stored order.
 */
package konan.docruzer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import spectra.ee.modules.search.SearchConfig;

/**
 * Stand-in search client: insert, update, delete, select and keyword completion over the row files.
 */
public class DOCRUZER {

	static final Charset UTF8 = Charset.forName("UTF-8");

	/** lock for writers inside this process (the file lock guards against other processes) */
	static final Object LOCK = new Object();

	/** contents columns cut by the LIMIT scenarios */
	private static final int LIMIT_LENGTH = 200;

	/** index name -> columns it covers */
	private static final Map INDEXES = new HashMap();

	/** scenario type -> returned columns */
	private static final Map KB_COLUMNS = new HashMap();
	private static final Map RAWKB_COLUMNS = new HashMap();

	static {
		INDEXES.put("QA_TAG", new String[] {"title", "contents", "tag_list"});
		INDEXES.put("QA", new String[] {"title", "contents"});
		INDEXES.put("Q", new String[] {"title"});
		INDEXES.put("A", new String[] {"contents"});
		INDEXES.put("QA_TAG_ATTACH", new String[] {"title", "contents", "tag_list", "attach_name", "attach_text"});
		INDEXES.put("NODEID", new String[] {"node_id"});
		INDEXES.put("NODEPATH", new String[] {"node_path"});
		INDEXES.put("NODEID_PATH", new String[] {"node_id_path"});
		INDEXES.put("RAW_TITLE_CONTS", new String[] {"question_title", "question_contents", "answer_title", "answer_contents"});
		INDEXES.put("RAW_TITLE", new String[] {"question_title", "answer_title"});
		INDEXES.put("RAW_CONTS", new String[] {"question_contents", "answer_contents"});
		INDEXES.put("RAW_NODEID", new String[] {"node_id"});
		INDEXES.put("RAW_NODEPATH", new String[] {"node_path"});
		INDEXES.put("RAW_NODEID_PATH", new String[] {"node_id_path"});
		INDEXES.put("Q_TITLE", new String[] {"question_title"});
		INDEXES.put("Q_CONTS", new String[] {"question_contents"});
		INDEXES.put("A_TITLE", new String[] {"answer_title"});
		INDEXES.put("A_CONTS", new String[] {"answer_contents"});

		String[] kbAll = {"kb_id", "service_type", "node_id", "title", "contents", "tag_list", "node_id_path", "node_path", "attach_count", "public_flag",
				"created_by", "created_name", "created_date", "updated_by", "updated_name", "updated_date"};
		String[] kbQa = {"kb_id", "node_id", "title", "contents", "node_path"};
		KB_COLUMNS.put("ALL", kbAll);
		KB_COLUMNS.put("LIMIT_ALL", kbAll);
		KB_COLUMNS.put("QA", kbQa);
		KB_COLUMNS.put("LIMIT_QA", kbQa);
		KB_COLUMNS.put("Q", new String[] {"kb_id", "node_id", "title", "node_path"});

		String[] rawAll = {"raw_id", "service_type", "node_id", "question_title", "question_contents", "answer_title", "answer_contents", "node_id_path", "node_path",
				"question_attach_count", "answer_attach_count", "created_by", "created_name", "created_date", "updated_by", "updated_name", "updated_date"};
		String[] rawQa = {"raw_id", "node_id", "question_title", "question_contents", "answer_title", "answer_contents", "node_path"};
		RAWKB_COLUMNS.put("ALL", rawAll);
		RAWKB_COLUMNS.put("LIMIT_ALL", rawAll);
		RAWKB_COLUMNS.put("QA", rawQa);
		RAWKB_COLUMNS.put("LIMIT_QA", rawQa);
		RAWKB_COLUMNS.put("Q", new String[] {"raw_id", "node_id", "question_title", "answer_title", "node_path"});
	}

	/** open handles: Long -> Handle */
	private static final Map HANDLES = new HashMap();
	private static long lastHandle = 0;

	/** state of one handle */
	private static class Handle {
		String error = "";
		int totalCount = 0;
		int columnSize = 0;
		List resultRows = new ArrayList();
		int[] resultRowIds = new int[0];
		int[] resultScores = new int[0];
	}

	/** one row of a select: its place in the table file and its score */
	private static class Hit {
		Map row;
		int rowId;
		int score;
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

	/** Kept for the server's authentication, which the files do not need. */
	public int SetAuthCode(long hc, String authCode) {
		return handle(hc) == null ? -1 : 0;
	}

	/** Kept for the server's log name, which the files do not need. */
	public int SetLog(long hc, String log) {
		return handle(hc) == null ? -1 : 0;
	}

	/** Strings pass as Java strings and files are UTF-8, so the encoding is only checked. */
	public int SetCharacterEncoding(long hc, String encoding) {
		Handle h = handle(hc);
		if (h == null) return -1;
		if (encoding == null || !Charset.isSupported(encoding)) return fail(h, "unknown character encoding: " + encoding);
		return 0;
	}

	/** Message of the last failed call. */
	public String GetErrorMessage(long hc) {
		Handle h = handle(hc);
		return h == null ? "invalid handle " + hc : h.error;
	}

	/** Appends one row to table "h1.vol.table". Returns 0, or <0 on error. */
	public int Insert(long hc, String server, String table, String[] fields, String[] values, int count, int userDomain, int moduleType, int flag) {
		Handle h = handle(hc);
		if (h == null) return -1;
		try {
			checkServer(server);
			String[] vt = splitTable(table);
			Map row = new LinkedHashMap();
			for (int i = 0; i < count; i++) {
				row.put(fields[i].toLowerCase(), values[i] == null ? "" : values[i]);
			}
			if (row.isEmpty()) return fail(h, "no field to insert");
			addAttachText(row);
			appendRow(vt[0], vt[1], row);
			return 0;
		} catch (Exception e) {
			return fail(h, e.getMessage());
		}
	}

	/** Sets the given fields on the rows matching the where clause. Returns the number of rows updated (0 = no match), or <0. */
	public int Update(long hc, String server, String table, String where, String[] fields, String[] values, int count, int userDomain, int moduleType, int flag) {
		Handle h = handle(hc);
		if (h == null) return -1;
		try {
			checkServer(server);
			String[] vt = splitTable(table);
			Where w = new Where(where);
			int updated = 0;
			synchronized (LOCK) {
				FileLock lock = lockVolume(vt[0]);
				try {
					List rows = readRows(vt[0], vt[1]);
					Map synonyms = readSynonyms(vt[0]);
					for (Iterator it = rows.iterator(); it.hasNext();) {
						Map row = (Map) it.next();
						if (!w.matches(row, synonyms)) continue;
						for (int i = 0; i < count; i++) {
							row.put(fields[i].toLowerCase(), values[i] == null ? "" : values[i]);
						}
						addAttachText(row);
						updated++;
					}
					if (updated > 0) writeRows(vt[0], vt[1], rows);
				} finally {
					unlock(lock);
				}
			}
			return updated;
		} catch (Exception e) {
			return fail(h, e.getMessage());
		}
	}

	/** Deletes the rows matching the where clause. Returns the number deleted, or <0. */
	public int Delete(long hc, String server, String table, String where, int userDomain, int moduleType, int flag) {
		Handle h = handle(hc);
		if (h == null) return -1;
		try {
			checkServer(server);
			String[] vt = splitTable(table);
			Where w = new Where(where);
			int deleted = 0;
			synchronized (LOCK) {
				FileLock lock = lockVolume(vt[0]);
				try {
					List rows = readRows(vt[0], vt[1]);
					Map synonyms = readSynonyms(vt[0]);
					for (Iterator it = rows.iterator(); it.hasNext();) {
						if (w.matches((Map) it.next(), synonyms)) {
							it.remove();
							deleted++;
						}
					}
					if (deleted > 0) writeRows(vt[0], vt[1], rows);
				} finally {
					unlock(lock);
				}
			}
			return deleted;
		} catch (Exception e) {
			return fail(h, e.getMessage());
		}
	}

	/**
	 * Searches with scenario "vol_KB_type" or "vol_RAWKB_type" (type ALL, LIMIT_ALL, QA, LIMIT_QA, Q),
	 * keeps one page from offset (0-based) and returns 0, or <0 on error.
	 */
	public int Select(long hc, String server, String scenario, String where, String orderBy, String question, int offset, int pageSize, int userDomain, int moduleType) {
		Handle h = handle(hc);
		if (h == null) return -1;
		try {
			checkServer(server);
			String volume, table, type;
			String[] columns;
			int idx = scenario == null ? -1 : scenario.indexOf("_RAWKB_");
			if (idx > 0) {
				table = "rawkb";
				type = scenario.substring(idx + 7);
				columns = (String[]) RAWKB_COLUMNS.get(type);
			} else {
				idx = scenario == null ? -1 : scenario.indexOf("_KB_");
				if (idx <= 0) return fail(h, "unknown scenario: " + scenario);
				table = "kb";
				type = scenario.substring(idx + 4);
				columns = (String[]) KB_COLUMNS.get(type);
			}
			if (columns == null) return fail(h, "unknown scenario: " + scenario);
			volume = scenario.substring(0, idx);
			checkName(volume);

			Where w = new Where(where);
			Map synonyms = readSynonyms(volume);
			List questionWords = lowerWords(question);
			List rows = readRows(volume, table);
			List hits = new ArrayList();
			for (int i = 0; i < rows.size(); i++) {
				Map row = (Map) rows.get(i);
				if (!w.matches(row, synonyms)) continue;
				Hit hit = new Hit();
				hit.row = row;
				hit.rowId = i + 1;
				hit.score = score(row, questionWords);
				hits.add(hit);
			}
			Collections.sort(hits, comparator(orderBy));

			int from = Math.max(offset, 0);
			int to = pageSize > 0 ? Math.min(hits.size(), from + pageSize) : hits.size();
			boolean limit = type.startsWith("LIMIT_");
			h.totalCount = hits.size();
			h.columnSize = columns.length;
			h.resultRows = new ArrayList();
			h.resultRowIds = new int[Math.max(to - from, 0)];
			h.resultScores = new int[h.resultRowIds.length];
			for (int i = from; i < to; i++) {
				Hit hit = (Hit) hits.get(i);
				String[] out = new String[columns.length];
				for (int j = 0; j < columns.length; j++) {
					out[j] = value(hit.row, columns[j]);
					if (limit && columns[j].endsWith("contents") && out[j].length() > LIMIT_LENGTH) out[j] = out[j].substring(0, LIMIT_LENGTH);
				}
				h.resultRows.add(out);
				h.resultRowIds[i - from] = hit.rowId;
				h.resultScores[i - from] = hit.score;
			}
			return 0;
		} catch (Exception e) {
			return fail(h, e.getMessage());
		}
	}

	/** Number of rows that matched the last select. */
	public int GetResult_TotalCount(long hc) {
		Handle h = handle(hc);
		return h == null ? -1 : h.totalCount;
	}

	/** Number of rows in the page of the last select. */
	public int GetResult_RowSize(long hc) {
		Handle h = handle(hc);
		return h == null ? -1 : h.resultRows.size();
	}

	/** Number of columns of the last select. */
	public int GetResult_ColumnSize(long hc) {
		Handle h = handle(hc);
		return h == null ? -1 : h.columnSize;
	}

	/** Fills the row ids (place in the table, from 1) and scores of the page. Returns the number filled. */
	public int GetResult_ROWID(long hc, int[] rowIds, int[] scores) {
		Handle h = handle(hc);
		if (h == null) return -1;
		int n = Math.min(h.resultRowIds.length, Math.min(rowIds.length, scores.length));
		System.arraycopy(h.resultRowIds, 0, rowIds, 0, n);
		System.arraycopy(h.resultScores, 0, scores, 0, n);
		return n;
	}

	/** Fills out with the columns of page row i. */
	public int GetResult_Row(long hc, String[] out, int i) throws IOException {
		Handle h = handle(hc);
		if (h == null) throw new IOException("invalid handle " + hc);
		if (i < 0 || i >= h.resultRows.size()) throw new IOException("no result row " + i);
		String[] row = (String[]) h.resultRows.get(i);
		int n = Math.min(out.length, row.length);
		System.arraycopy(row, 0, out, 0, n);
		return n;
	}

	/**
	 * Fills out with up to max keywords of data/akc-data.<domainNo>.txt that start with seed
	 * (flag 0), end with it (1) or contain it (2), ignoring case. conv[0] is left as given (no
	 * conversion of the seed). Returns the number found, or <0.
	 */
	public int CompleteKeyword(long hc, String server, String[] out, String[] conv, int max, String seed, int flag, int domainNo) throws IOException {
		Handle h = handle(hc);
		if (h == null) return -1;
		try {
			checkServer(server);
		} catch (IOException e) {
			return fail(h, e.getMessage());
		}
		if (seed == null || seed.trim().length() == 0) return fail(h, "no seed keyword");
		if (flag < 0 || flag > 2) return fail(h, "unknown flag " + flag);

		File file = new File(home(), "data" + File.separator + "akc-data." + domainNo + ".txt");
		if (!file.exists()) return 0;

		String s = seed.trim().toLowerCase();
		int n = 0;
		int limit = Math.min(max, out.length);
		Set seen = new HashSet();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
		try {
			String line;
			while (n < limit && (line = in.readLine()) != null) {
				String word = line.trim();
				String lower = word.toLowerCase();
				if (word.length() == 0 || lower.startsWith("charset=") || !seen.add(lower)) continue;
				boolean ok = (flag == 0 && lower.startsWith(s)) || (flag == 1 && lower.endsWith(s)) || (flag == 2 && lower.indexOf(s) >= 0);
				if (ok) out[n++] = word;
			}
		} finally {
			in.close();
		}
		return n;
	}

	/* ---------- files ---------- */

	/** The search home. */
	static File home() {
		return new File(SearchConfig.getSearchHome());
	}

	/** Folder of a volume. */
	static File volumeDir(String volume) {
		return new File(home(), "volume" + File.separator + volume);
	}

	/** File of a table. */
	static File tableFile(String volume, String table) {
		return new File(volumeDir(volume), table + ".rows");
	}

	/** Takes the lock file of a volume; callers hold LOCK too. */
	static FileLock lockVolume(String volume) throws IOException {
		File dir = volumeDir(volume);
		dir.mkdirs();
		FileChannel channel = new RandomAccessFile(new File(dir, ".lock"), "rw").getChannel();
		return channel.lock();
	}

	/** Releases a volume lock. */
	static void unlock(FileLock lock) throws IOException {
		lock.release();
		lock.channel().close();
	}

	/** Reads the rows of a table (none if the file is missing). Each row is a name -> value map. */
	static List readRows(String volume, String table) throws IOException {
		List rows = new ArrayList();
		File file = tableFile(volume, table);
		if (!file.exists()) return rows;
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() == 0) continue;
				Map row = new LinkedHashMap();
				String[] parts = line.split("\t");
				for (int i = 0; i < parts.length; i++) {
					int eq = parts[i].indexOf('=');
					if (eq > 0) row.put(parts[i].substring(0, eq), unescape(parts[i].substring(eq + 1)));
				}
				rows.add(row);
			}
		} finally {
			in.close();
		}
		return rows;
	}

	/** Rewrites a table through a temporary file; callers hold the volume lock. */
	static void writeRows(String volume, String table, List rows) throws IOException {
		File file = tableFile(volume, table);
		File tmp = new File(file.getParentFile(), table + ".rows.tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			for (int i = 0; i < rows.size(); i++) {
				out.write(rowLine((Map) rows.get(i)).getBytes(UTF8));
			}
		} finally {
			out.close();
		}
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** Appends one row to a table. */
	static void appendRow(String volume, String table, Map row) throws IOException {
		synchronized (LOCK) {
			FileLock lock = lockVolume(volume);
			try {
				OutputStream out = new FileOutputStream(tableFile(volume, table), true);
				try {
					out.write(rowLine(row).getBytes(UTF8));
				} finally {
					out.close();
				}
			} finally {
				unlock(lock);
			}
		}
	}

	/** One row as a line. */
	private static String rowLine(Map row) {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = row.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (sb.length() > 0) sb.append('\t');
			sb.append(e.getKey()).append('=').append(escape((String) e.getValue()));
		}
		return sb.append('\n').toString();
	}

	private static String escape(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') sb.append("\\\\");
			else if (c == '\t') sb.append("\\t");
			else if (c == '\n') sb.append("\\n");
			else if (c == '\r') sb.append("\\r");
			else sb.append(c);
		}
		return sb.toString();
	}

	private static String unescape(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				if (c == 't') c = '\t';
				else if (c == 'n') c = '\n';
				else if (c == 'r') c = '\r';
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** Loaded synonyms of a volume: lower-case word -> List of String[] (the words of each other entry of its groups). */
	static Map readSynonyms(String volume) throws IOException {
		Map map = new HashMap();
		File file = new File(volumeDir(volume), "synonym.txt");
		if (!file.exists()) return map;
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] entries = line.split("[,;=\t]");
				for (int i = 0; i < entries.length; i++) {
					List key = lowerWords(entries[i]);
					if (key.size() != 1) continue;
					for (int j = 0; j < entries.length; j++) {
						List alt = lowerWords(entries[j]);
						if (j == i || alt.isEmpty()) continue;
						List alts = (List) map.get(key.get(0));
						if (alts == null) map.put(key.get(0), alts = new ArrayList());
						alts.add(alt.toArray(new String[alt.size()]));
					}
				}
			}
		} finally {
			in.close();
		}
		return map;
	}

	/** Adds attach_text: the text of the row's attach_file paths (";"-joined) that are plain text or HTML files. */
	private static void addAttachText(Map row) throws IOException {
		String paths = (String) row.get("attach_file");
		if (paths == null) return;
		StringBuffer sb = new StringBuffer();
		String[] files = paths.split(";");
		for (int i = 0; i < files.length; i++) {
			File f = new File(files[i].trim());
			String name = f.getName().toLowerCase();
			if (!f.isFile() || !(name.endsWith(".txt") || name.endsWith(".htm") || name.endsWith(".html"))) continue;
			String text = new String(Files.readAllBytes(f.toPath()), UTF8);
			if (!name.endsWith(".txt")) text = text.replaceAll("<[^>]*>", " ");
			sb.append(text).append('\n');
		}
		row.put("attach_text", sb.toString());
	}

	/* ---------- names, words, values ---------- */

	/** "h1.vol.table" -> {vol, table}. */
	static String[] splitTable(String table) throws IOException {
		String[] parts = table == null ? new String[0] : table.split("\\.");
		if (parts.length != 3) throw new IOException("bad table name: " + table);
		checkName(parts[1]);
		checkName(parts[2]);
		return new String[] {parts[1], parts[2]};
	}

	/** Volume and table names are letters, digits and '_'. */
	static void checkName(String name) throws IOException {
		if (name == null || !name.matches("[A-Za-z0-9_]+")) throw new IOException("bad name: " + name);
	}

	/** A server address must be host:port. */
	private static void checkServer(String server) throws IOException {
		int idx = server == null ? -1 : server.lastIndexOf(':');
		if (idx <= 0 || !server.substring(idx + 1).matches("[0-9]+")) throw new IOException("bad server address: " + server);
	}

	/** Words of a text: runs of letters and digits. */
	static List words(String text) {
		List list = new ArrayList();
		if (text == null) return list;
		int start = -1;
		for (int i = 0; i <= text.length(); i++) {
			boolean in = i < text.length() && Character.isLetterOrDigit(text.charAt(i));
			if (in && start < 0) start = i;
			if (!in && start >= 0) {
				list.add(text.substring(start, i));
				start = -1;
			}
		}
		return list;
	}

	/** Lower-case words of a text. */
	static List lowerWords(String text) {
		return words(text == null ? null : text.toLowerCase());
	}

	/** A column value (a "table." prefix is dropped), "" if missing. */
	private static String value(Map row, String column) {
		String v = (String) row.get(column.substring(column.lastIndexOf('.') + 1).toLowerCase());
		return v == null ? "" : v;
	}

	/** Compares as numbers when both are, else as strings. */
	private static int compare(String a, String b) {
		if (a.matches("-?[0-9]{1,18}") && b.matches("-?[0-9]{1,18}")) {
			long x = Long.parseLong(a), y = Long.parseLong(b);
			return x < y ? -1 : (x == y ? 0 : 1);
		}
		return a.compareTo(b);
	}

	/** Count of question words among the words of the row. */
	private static int score(Map row, List questionWords) {
		if (questionWords.isEmpty()) return 0;
		int score = 0;
		for (Iterator it = row.values().iterator(); it.hasNext();) {
			List ws = lowerWords((String) it.next());
			for (int i = 0; i < ws.size(); i++) {
				if (questionWords.contains(ws.get(i))) score++;
			}
		}
		return score;
	}

	/** Sort order from "order by col [asc|desc], ..."; by score when blank. */
	private static Comparator comparator(String orderBy) {
		String s = orderBy == null ? "" : orderBy.trim();
		if (s.toLowerCase().startsWith("order by")) s = s.substring(8).trim();
		final List keys = new ArrayList();
		final List desc = new ArrayList();
		String[] parts = s.length() == 0 ? new String[0] : s.split(",");
		for (int i = 0; i < parts.length; i++) {
			String[] t = parts[i].trim().split("\\s+");
			keys.add(t[0]);
			desc.add(Boolean.valueOf(t.length > 1 && "desc".equalsIgnoreCase(t[1])));
		}
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				Hit a = (Hit) o1, b = (Hit) o2;
				if (keys.isEmpty()) return b.score - a.score;
				for (int i = 0; i < keys.size(); i++) {
					int c = DOCRUZER.compare(value(a.row, (String) keys.get(i)), value(b.row, (String) keys.get(i)));
					if (c != 0) return ((Boolean) desc.get(i)).booleanValue() ? -c : c;
				}
				return 0;
			}
		};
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

	/* ---------- where clause ---------- */

	/** A parsed where clause; null parts are true. */
	private static class Where {
		private List tokens = new ArrayList();
		private int pos = 0;
		private Node root;

		Where(String where) throws IOException {
			tokenize(where == null ? "" : where);
			root = parseOr();
			if (pos < tokens.size()) throw new IOException("where clause: unexpected " + tokens.get(pos));
		}

		boolean matches(Map row, Map synonyms) {
			return root == null || root.eval(row, synonyms);
		}

		/** Tokens: ( ) operators, words, and literals kept with a leading quote. */
		private void tokenize(String s) throws IOException {
			int i = 0;
			while (i < s.length()) {
				char c = s.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (c == '(' || c == ')') {
					tokens.add(String.valueOf(c));
					i++;
				} else if (c == '\'') {
					StringBuffer sb = new StringBuffer("'");
					i++;
					while (i < s.length() && s.charAt(i) != '\'') {
						if (s.charAt(i) == '\\' && i + 1 < s.length()) i++;
						sb.append(s.charAt(i++));
					}
					if (i >= s.length()) throw new IOException("where clause: unclosed quote");
					i++;
					tokens.add(sb.toString());
				} else if ("=<>!".indexOf(c) >= 0) {
					int j = i + 1;
					if (j < s.length() && "=>".indexOf(s.charAt(j)) >= 0) j++;
					tokens.add(s.substring(i, j));
					i = j;
				} else {
					int j = i;
					while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "()'=<>!".indexOf(s.charAt(j)) < 0) j++;
					tokens.add(s.substring(i, j));
					i = j;
				}
			}
		}

		private String peek() {
			return pos < tokens.size() ? (String) tokens.get(pos) : null;
		}

		private boolean peekIs(String word) {
			return word.equalsIgnoreCase(peek());
		}

		private Node parseOr() throws IOException {
			Node left = parseAnd();
			while (peekIs("OR")) {
				pos++;
				Node right = parseAnd();
				left = (left == null || right == null) ? null : new Node("OR", left, right);
			}
			return left;
		}

		private Node parseAnd() throws IOException {
			Node left = parseFactor();
			while (peekIs("AND")) {
				pos++;
				Node right = parseFactor();
				left = left == null ? right : (right == null ? left : new Node("AND", left, right));
			}
			return left;
		}

		private Node parseFactor() throws IOException {
			String t = peek();
			if (t == null || ")".equals(t) || peekIs("AND") || peekIs("OR")) return null;
			if ("(".equals(t)) {
				pos++;
				Node n = parseOr();
				if (!")".equals(peek())) throw new IOException("where clause: missing )");
				pos++;
				return n;
			}
			Node n = new Node(null, null, null);
			n.column = t;
			pos++;
			n.op = peek();
			if (n.op == null || "=<>!".indexOf(n.op.charAt(0)) < 0) throw new IOException("where clause: operator expected after " + t);
			pos++;
			String v = peek();
			if (v == null || "(".equals(v) || ")".equals(v)) throw new IOException("where clause: value expected after " + t + n.op);
			pos++;
			n.value = v.startsWith("'") ? v.substring(1) : v;
			// words after the value are options of the index search
			while (peek() != null && !peekIs("AND") && !peekIs("OR") && !"(".equals(peek()) && !")".equals(peek()) && !peek().startsWith("'")) {
				if (peekIs("synonym")) n.synonym = true;
				pos++;
			}
			return n;
		}
	}

	/** A node of a where clause: AND/OR of two nodes, or a condition. */
	private static class Node {
		String logic;
		Node left, right;
		String column, op, value;
		boolean synonym;

		Node(String logic, Node left, Node right) {
			this.logic = logic;
			this.left = left;
			this.right = right;
		}

		boolean eval(Map row, Map synonyms) {
			if ("AND".equals(logic)) return left.eval(row, synonyms) && right.eval(row, synonyms);
			if ("OR".equals(logic)) return left.eval(row, synonyms) || right.eval(row, synonyms);
			if (column.toUpperCase().endsWith("_INDEX")) return indexMatch(row, synonyms);
			int c = compare(value(row, column), value);
			if ("=".equals(op)) return c == 0;
			if ("!=".equals(op) || "<>".equals(op)) return c != 0;
			if (">=".equals(op)) return c >= 0;
			if ("<=".equals(op)) return c <= 0;
			if (">".equals(op)) return c > 0;
			if ("<".equals(op)) return c < 0;
			return false;
		}

		/** Every word of the value is a word of the indexed columns (or, with synonym, one of its synonyms is). */
		private boolean indexMatch(Map row, Map synonyms) {
			String name = column.toUpperCase();
			name = name.substring(0, name.length() - 6);
			String[] cols = (String[]) INDEXES.get(name);
			if (cols == null) cols = new String[] {name.toLowerCase()};
			Set rowWords = new HashSet();
			for (int i = 0; i < cols.length; i++) {
				rowWords.addAll(lowerWords((String) row.get(cols[i])));
			}
			List ws = lowerWords(value);
			if (ws.isEmpty()) return false;
			for (int i = 0; i < ws.size(); i++) {
				if (rowWords.contains(ws.get(i))) continue;
				boolean found = false;
				List alts = synonym ? (List) synonyms.get(ws.get(i)) : null;
				for (int j = 0; alts != null && !found && j < alts.size(); j++) {
					String[] alt = (String[]) alts.get(j);
					found = true;
					for (int k = 0; k < alt.length; k++) {
						if (!rowWords.contains(alt[k])) found = false;
					}
				}
				if (!found) return false;
			}
			return true;
		}
	}
}
