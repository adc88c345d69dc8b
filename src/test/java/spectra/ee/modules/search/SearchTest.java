/*
 * Exercises the search module against one test domain. Setup copies the search home into a
 * temporary directory, clones the v01 scripts as v09 and points SEARCH_HOME at the copy. It then
 * inserts nodes, an account, env values, and knowledge, Q&A and chat rows stamped with the current
 * time. The tests build the index through the command-line entry, the load-balancing jobs, the
 * dictionary job and the scheduler job, and query it with SearchDaoImpl. Others check the
 * LIKE-based database search, the where clauses KonanUtil builds, and keyword merging. The tests
 * share the same rows and the same index copy, so rows added by one test stay for the rest.
 */
package spectra.ee.modules.search;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

import spectra.base.lb.JobContext;
import spectra.base.sql.ibatis.SqlMapper;
import spectra.base.util.DateUtil;
import spectra.ee.TestDb;
import spectra.ee.commons.search.model.SearchKb;
import spectra.ee.commons.search.model.SearchRawKb;
import spectra.ee.commons.search.model.form.SearchForm;
import spectra.ee.commons.search.model.form.SearchKbForm;
import spectra.ee.commons.search.model.form.SearchRawKbForm;
import spectra.ee.modules.lb.service.LbAutoKeywordIndexJobImpl;
import spectra.ee.modules.lb.service.LbSearchIndexJobImpl;
import spectra.ee.modules.lb.service.LbTrainDictionaryJobImpl;
import spectra.ee.modules.search.dao.db.SearchDbDaoImpl;
import spectra.ee.modules.search.dao.konan.KonanUtil;
import spectra.ee.modules.search.dao.konan.SearchDaoImpl;
import spectra.ee.modules.search.service.SearchIndexJobImpl;
import spectra.ee.modules.search.service.SearchManagerImpl;
import spectra.ee.modules.search.util.SearchUtil;

/**
 * Search jobs on knowledge, Q&A and chat rows of domain NODE0000008001 (volume v09), indexed into a copy of
 * home/search (system property SEARCH_HOME), and the rules they rest on.
 */
public class SearchTest {

	/**
	 * Domain node id of every inserted row and the argument of the index jobs. Its
	 * COM_SEARCH_VOLUME env value ties it to VOLUME.
	 */
	private static final String DOMAIN = "NODE0000008001";
	private static final String VOLUME = "v09";
	/**
	 * Test database name from TestDb.init; sql() selects it before each statement.
	 */
	private static String db;
	/**
	 * Path of the temporary search home copy. Tests read export, dictionary and keyword files from
	 * here.
	 */
	private static String home;

	@BeforeClass
	public static void setUp() throws Exception {
		db = TestDb.init();
		// a copy of the search home, with the scripts of volume v09 made from those of v01
		Path dir = Files.createTempDirectory("search-home");
		Path src = new File("home/search").toPath();
		// Files.walk yields each directory before its contents, so copying a directory first
		// creates it empty for its files. The root maps to dir itself through an empty relative
		// path, which REPLACE_EXISTING allows while dir is still empty.
		try (Stream<Path> paths = Files.walk(src)) {
			// Casting the method reference to Iterable lets the stream drive a for-each loop. The
			// try block closes the stream.
			for (Path p : (Iterable<Path>) paths::iterator) {
				Files.copy(p, dir.resolve(src.relativize(p).toString()), StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		String[] scripts = {"v01-init", "v01-copy-vtmp", "vtmp-copy-v01", "v01-reload-dic"};
		for (int i = 0; i < scripts.length; i++) {
			// The replace turns v01-copy-vtmp into v09-copy-vtmp and vtmp-copy-v01 into
			// vtmp-copy-v09; names without v01 would be copied onto themselves.
			Files.copy(dir.resolve("conf/" + scripts[i] + ".kql"), dir.resolve("conf/" + scripts[i].replace("v01", VOLUME) + ".kql"));
		}
		home = dir.toString();
		System.setProperty("SEARCH_HOME", home);
		// Runs after SEARCH_HOME is set, so the configuration is loaded with the temporary copy's
		// path.
		SearchConfig.initConfig();

		// Rows carry the current timestamp so that jobs selecting recently updated rows include
		// them.
		String today = DateUtil.getCurrDateTimeStamp();
		sql("INSERT INTO t_node (node_id, parent_id, domain_id, node_name, node_type) VALUES "
				+ "('NODE0000008001', NULL, 'NODE0000008001', 'Search domain', 'DNODE'), "
				+ "('NODE0000008002', 'NODE0000008001', 'NODE0000008001', 'Printers', 'CNODE')");
		sql("INSERT INTO t_account (account_id, account_name) VALUES ('srch01', 'Kim Search')");
		// These values map the domain to volume v09 and turn on Q&A and chat indexing and
		// knowledge titles as auto keywords.
		sql("INSERT INTO t_env_value (target_id, env_id, env_value) VALUES "
				+ "('NODE0000008001', 'COM_SEARCH_VOLUME', 'v09'), ('NODE0000008001', 'COM_DIC_UPDATED_FLAG', 'N'), "
				+ "('NODE0000008001', 'QNA_INDEXING_USE_FLAG', 'Y'), ('NODE0000008001', 'CHT_INDEXING_USE_FLAG', 'Y'), "
				+ "('NODE0000008001', 'COM_AUTO_KWD_KBTITLE_FLAG', 'Y')");
		// KBSR00000003 has a past to_valid_date, so it is expired and absent from both the index
		// and the database search results.
		sql("INSERT INTO t_kb (kb_id, service_type, domain_id, node_id, title, to_valid_date, created_by, created_date, updated_by, updated_date) VALUES "
				+ "('KBSR00000001', 'SVFAQ', 'NODE0000008001', 'NODE0000008002', 'Printer paper jam', NULL, 'srch01', '" + today + "', 'srch01', '" + today + "'), "
				+ "('KBSR00000002', 'SVFAQ', 'NODE0000008001', 'NODE0000008002', 'Monitor flicker', NULL, 'srch01', '" + today + "', 'srch01', '" + today + "'), "
				+ "('KBSR00000003', 'SVFAQ', 'NODE0000008001', 'NODE0000008002', 'Old printer driver', '20000101000000', 'srch01', '" + today + "', 'srch01', '" + today + "')");
		// KBSR00000001's contents come in two pieces by sequence. searchCallsAndDomains expects
		// them joined in order into one sentence.
		sql("INSERT INTO t_kb_contents (kb_id, service_type, contents_seq, contents) VALUES "
				+ "('KBSR00000001', 'SVFAQ', 0, 'Open the tray and '), ('KBSR00000001', 'SVFAQ', 1, 'remove the paper.'), "
				+ "('KBSR00000002', 'SVFAQ', 0, 'Check the cable.'), ('KBSR00000003', 'SVFAQ', 0, 'Use the new one.')");
		// This tag lets the query 'hardware paper' find KBSR00000001.
		sql("INSERT INTO t_kb_tag (kb_id, service_type, tag_seq, tag) VALUES ('KBSR00000001', 'SVFAQ', 0, 'hardware')");
		// QNSR00000002 has no question (seq 0): it is not indexed, and the Q&A after it still is
		sql("INSERT INTO t_qna (qna_id, domain_id, node_id, customer_id, customer_name, question_title, created_date, updated_by, updated_date) VALUES "
				+ "('QNSR00000001', 'NODE0000008001', 'NODE0000008002', 'cust1', 'Lee', 'Printer toner empty', '" + today + "', 'srch01', '" + today + "'), "
				+ "('QNSR00000002', 'NODE0000008001', 'NODE0000008002', 'cust2', 'Park', 'Orphan', '" + today + "', 'srch01', '" + today + "'), "
				+ "('QNSR00000003', 'NODE0000008001', 'NODE0000008002', 'cust3', 'Choi', 'Printer offline', '" + today + "', 'srch01', '" + today + "')");
		sql("INSERT INTO t_qna_process (qna_id, process_seq, node_id, title, created_by, created_date, updated_by, updated_date) VALUES "
				+ "('QNSR00000001', 0, 'NODE0000008002', 'Printer toner empty', 'cust1', '" + today + "', 'cust1', '" + today + "'), "
				+ "('QNSR00000001', 1, 'NODE0000008002', 'Re: toner', 'srch01', '" + today + "', 'srch01', '" + today + "'), "
				+ "('QNSR00000002', 1, 'NODE0000008002', 'Orphan answer', 'srch01', '" + today + "', 'srch01', '" + today + "'), "
				+ "('QNSR00000003', 0, 'NODE0000008002', 'Printer offline', 'cust3', '" + today + "', 'cust3', '" + today + "'), "
				+ "('QNSR00000003', 1, 'NODE0000008002', 'Re: offline', 'srch01', '" + today + "', 'srch01', '" + today + "')");
		sql("INSERT INTO t_qna_contents (qna_id, process_seq, contents_type, contents_seq, contents) VALUES "
				+ "('QNSR00000001', 0, 'Q', 0, 'my printer says toner empty'), ('QNSR00000001', 1, 'A', 0, 'replace the cartridge'), "
				+ "('QNSR00000002', 1, 'A', 0, 'printer orphan'), "
				+ "('QNSR00000003', 0, 'Q', 0, 'printer shows offline'), ('QNSR00000003', 1, 'A', 0, 'restart the spooler')");
		// CHSR00000002 has no chat_end_date, so it is not an ended chat and never appears in chat
		// results.
		sql("INSERT INTO t_chat (chat_id, domain_id, node_id, account_id, customer_id, customer_name, input_keyword, connect_date, chat_end_date, updated_date) VALUES "
				+ "('CHSR00000001', 'NODE0000008001', 'NODE0000008002', 'srch01', 'cust4', 'Jung', 'printer', '" + today + "', '" + today + "', '" + today + "'), "
				+ "('CHSR00000002', 'NODE0000008001', 'NODE0000008002', 'srch01', 'cust5', 'Kang', 'ink', '" + today + "', NULL, '" + today + "')");
		sql("INSERT INTO t_chat_contents (chat_id, process_seq, contents_seq, contents) VALUES "
				+ "('CHSR00000001', 0, 0, '[Jung] my printer cable is loose<BR>'), ('CHSR00000002', 0, 0, '[Kang] printer ink')");
		// Reloads the env values so the volume mapping and flags inserted above take effect in
		// this JVM.
		SearchManagerImpl.getInstance().reloadEnvValue();
	}

	private static void sql(String sql) throws Exception {
		// TestDb.run takes a script, so USE selects the test database before the statement runs.
		TestDb.run("USE " + db + "; " + sql, null);
	}

	/** Ids found by a knowledge search for the question. */
	private static List kbIds(String question) throws Exception {
		SearchKbForm form = new SearchKbForm();
		form.setVolume(VOLUME);
		form.setQuestion(question);
		form.setSearchReturnType((byte) 1);
		// LIST holds SearchKb hits in result order. Ids are kept in that order so tests compare
		// them with ordered lists.
		List list = (List) new SearchDaoImpl().searchKb(form).get("LIST");
		List ids = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			ids.add(((SearchKb) list.get(i)).getKbId());
		}
		return ids;
	}

	/** Ids found by a Q&A (SVQNA) or chat (SVCHT) search for the question. */
	private static List rawIds(String serviceType, String question) throws Exception {
		SearchRawKbForm form = new SearchRawKbForm();
		form.setVolume(VOLUME);
		form.setServiceType(serviceType);
		form.setQuestion(question);
		List list = (List) new SearchDaoImpl().searchRawKb(form).get("LIST");
		List ids = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			ids.add(((SearchRawKb) list.get(i)).getRawId());
		}
		return ids;
	}

	/** Full index (SearchManagerImpl.main -index, and the load-balancing job) finds valid knowledge, Q&As with a question, ended chats. */
	@Test
	public void fullIndex() throws Exception {
		SearchManagerImpl.main(new String[] {"-index", DOMAIN});
		// Only KBSR00000001 matches: KBSR00000002 lacks the word and KBSR00000003 is expired.
		assertEquals(Arrays.asList(new String[] {"KBSR00000001"}), kbIds("printer"));
		assertEquals(Arrays.asList(new String[] {"KBSR00000001"}), kbIds("hardware paper"));
		// QNSR00000002 has printer in its answer but no question row, so only 1 and 3 are found,
		// in id order.
		assertEquals(Arrays.asList(new String[] {"QNSR00000001", "QNSR00000003"}), rawIds("SVQNA", "printer"));
		assertEquals(Arrays.asList(new String[] {"QNSR00000003"}), rawIds("SVQNA", "spooler"));
		assertEquals(Arrays.asList(new String[] {"CHSR00000001"}), rawIds("SVCHT", "printer"));
		assertTrue(new File(home, "dic/synonym_v09.txt").isFile());

		// Hits after this file is removed and the load-balancing job runs show that the job
		// rebuilt the volume's knowledge.
		new File(home, "volume/v09/kb.rows").delete();
		new LbSearchIndexJobImpl().executeJob(new JobContext("LBSR1", LbSearchIndexJobImpl.class.getName(), ""));
		assertEquals(Arrays.asList(new String[] {"KBSR00000001"}), kbIds("printer"));
		assertEquals(2, rawIds("SVQNA", "printer").size());
	}

	/** Incremental index: the dictionary job (synonyms, today's rows) and the scheduler's job (rows since yesterday). */
	@Test
	public void incrementalIndex() throws Exception {
		String today = DateUtil.getCurrDateTimeStamp();
		sql("INSERT INTO t_kb (kb_id, service_type, domain_id, node_id, title, updated_date) VALUES "
				+ "('KBSR00000004', 'SVFAQ', 'NODE0000008001', 'NODE0000008002', 'Scanner setup', '" + today + "')");
		sql("INSERT INTO t_dic_synonym (domain_id, word, synonym) VALUES ('NODE0000008001', 'scanner', 'digitizer')");
		// The domain reaches the job through its parameter string. Afterwards the new synonym lets
		// 'digitizer' find the scanner entry inserted just above.
		new LbTrainDictionaryJobImpl().executeJob(new JobContext("LBSR2", LbTrainDictionaryJobImpl.class.getName(), "domainId=" + DOMAIN));
		assertEquals(Arrays.asList(new String[] {"KBSR00000004"}), kbIds("digitizer"));

		sql("INSERT INTO t_kb (kb_id, service_type, domain_id, node_id, title, updated_date) VALUES "
				+ "('KBSR00000005', 'SVFAQ', 'NODE0000008001', 'NODE0000008002', 'Projector lamp', '" + today + "')");
		sql("INSERT INTO t_chat (chat_id, domain_id, node_id, customer_id, input_keyword, connect_date, chat_end_date, updated_date) VALUES "
				+ "('CHSR00000003', 'NODE0000008001', 'NODE0000008002', 'cust6', 'projector', '" + today + "', '" + today + "', '" + today + "')");
		// The scheduler's index job runs here with a null context. It adds KBSR00000005 and
		// CHSR00000003, both updated now.
		new SearchIndexJobImpl().execute(null);
		assertEquals(Arrays.asList(new String[] {"KBSR00000005"}), kbIds("projector"));
		assertEquals(Arrays.asList(new String[] {"CHSR00000003"}), rawIds("SVCHT", "projector"));
		// The scanner entry is still found exactly once after the second incremental run.
		assertEquals(1, kbIds("scanner").size());
	}

	/** Auto keywords (main -keyword, and the load-balancing job) from titles, dictionaries and top keywords, completed by prefix. */
	@Test
	public void autoKeywords() throws Exception {
		// REPLACE keeps these inserts from failing when the row already exists.
		sql("REPLACE INTO t_dic_user (domain_id, word) VALUES ('NODE0000008001', 'enomix')");
		sql("REPLACE INTO t_top_keyword (domain_id, service_type, keyword, keyword_count) VALUES ('NODE0000008001', 'SVFAQ', 'toner', 5)");
		SearchManagerImpl.getInstance().indexAll(DOMAIN);
		new LbAutoKeywordIndexJobImpl().executeJob(new JobContext("LBSR3", LbAutoKeywordIndexJobImpl.class.getName(), ""));
		// The keyword file holds one word per line. Printer keeps the case it has in the knowledge
		// title.
		List words = Arrays.asList(new String(Files.readAllBytes(new File(home, "data/akc-data.8.txt").toPath()), "UTF-8").split("\n"));
		assertTrue(words.toString(), words.contains("enomix") && words.contains("toner") && words.contains("hardware") && words.contains("Printer"));

		SearchForm form = new SearchForm();
		form.setVolume(VOLUME);
		form.setSearchResultCount(5);
		form.setQuestion("pri");
		Hashtable ht = new SearchDaoImpl().searchAutoKeyword(form);
		assertEquals("Printer", ((String[]) ht.get("KEYWORD_LIST"))[0]);
		// Slot 1 is null: only Printer completes pri, and unused slots stay null rather than being
		// trimmed.
		assertNull(((String[]) ht.get("KEYWORD_LIST"))[1]);
		form.setQuestion("tone");
		form.setFlag(2);
		// With flag 2 the prefix tone completes to toner, the top keyword inserted above.
		assertEquals("toner", ((String[]) new SearchDaoImpl().searchAutoKeyword(form).get("KEYWORD_LIST"))[0]);
	}

	/** Search calls and their renderings; a dropped domain is exported and empty, a created one gets its language. */
	@Test
	public void searchCallsAndDomains() throws Exception {
		SearchManagerImpl.getInstance().indexAll(DOMAIN);
		SearchKbForm form = new SearchKbForm();
		form.setVolume(VOLUME);
		form.setQuestion("paper jam");
		form.setSearchReturnType((byte) 1);
		Hashtable ht = new SearchDaoImpl().searchKb(form);
		assertEquals("1", ht.get("TOTAL_COUNT"));
		// KEYWORD joins the searched words with the 0x1E separator, while KEYWORD_LIST keeps the
		// phrase as typed.
		assertEquals("paper\u001Ejam", ht.get("KEYWORD"));
		assertEquals(Arrays.asList(new String[] {"paper jam"}), Arrays.asList((String[]) ht.get("KEYWORD_LIST")));
		List list = (List) ht.get("LIST");
		SearchKb kb = (SearchKb) list.get(0);
		assertEquals("Open the tray and remove the paper.", kb.getContents());
		assertEquals("NODE0000008001 > NODE0000008002", kb.getNodeIdPath());
		assertEquals("Search domain > Printers", kb.getNodePath());
		assertEquals("Kim Search", kb.getCreatedName());
		// The default rendering is JavaScript constructor calls; type 2 gives JSON objects and
		// type 3 XML with CRLF and tab layout.
		assertTrue(SearchUtil.list2SearchKb(list).startsWith("[new Spectra.ee.model.SearchKb( \"KBSR00000001\", \"SVFAQ\""));
		assertTrue(SearchUtil.list2SearchKb(list, (byte) 2, false, true).startsWith("[{\"KB_ID\":\"KBSR00000001\""));
		assertTrue(SearchUtil.list2SearchKb(list, (byte) 3).contains("<TOTAL_COUNT>1</TOTAL_COUNT>\r\n\t<ITEM><KB_ID>KBSR00000001</KB_ID>"));

		// paging: page 2 of one row each; a result count of 1 ends the results at the first row
		SearchRawKbForm rawForm = new SearchRawKbForm();
		rawForm.setVolume(VOLUME);
		rawForm.setServiceType("SVQNA");
		rawForm.setQuestion("printer");
		rawForm.setSearchResultCount(10);
		rawForm.setRowsPerPage(1);
		rawForm.setPageNo(2);
		ht = new SearchDaoImpl().searchRawKb(rawForm);
		assertEquals("2", ht.get("TOTAL_COUNT"));
		// START_NO counts from zero: page 2 with one row per page starts at 1 and holds the second
		// Q&A.
		assertEquals("1", ht.get("START_NO"));
		assertEquals("QNSR00000003", ((SearchRawKb) ((List) ht.get("LIST")).get(0)).getRawId());
		assertTrue(SearchUtil.list2SearchQna((List) ht.get("LIST")).startsWith("[new Spectra.ee.model.SearchQna( \"QNSR00000003\", \"SVQNA\""));
		rawForm.setSearchResultCount(1);
		// With a result count of 1, page 2 lies past the results, and the call returns null rather
		// than an empty table.
		assertNull(new SearchDaoImpl().searchRawKb(rawForm));

		new SearchDaoImpl().dropDomain(VOLUME);
		// Dropping the volume first exports its knowledge rows into a file under volume/tmp named
		// by today's date. The volume is then empty.
		String export = new String(Files.readAllBytes(new File(home, "volume/tmp/" + DateUtil.getCurrDate("yyyyMMdd") + "/v09_kb.txt").toPath()), "UTF-8");
		assertTrue(export, export.contains("kb_id='KBSR00000001',") && export.contains("attach_count='0',\n\t\tpublic_flag='Y',"));
		assertEquals(0, kbIds("printer").size());

		new SearchDaoImpl().createDomain(VOLUME, 111);
		// sys.rc is read as EUC-KR. Creating the volume with 111 writes the USER8 and USER9
		// language sections and a usr008.mod file.
		String sysRc = new String(Files.readAllBytes(new File(home, "conf/sys.rc").toPath()), "EUC-KR");
		assertTrue(sysRc, sysRc.contains("[USER8]\nLANGUAGE_ALIAS = JAPANESE\n[USER9]\nLANGUAGE_ALIAS = KOREAN"));
		assertTrue(new File(home, "data/usr008.mod").isFile());
	}

	/** Database search by LIKE: valid knowledge of the node, Q&As and chats, with counts, paging and highlighted titles. */
	@Test
	public void databaseSearch() throws Exception {
		SearchDbDaoImpl dao = new SearchDbDaoImpl();
		dao.setSqlMapClient(SqlMapper.getSqlMapInstance());
		SearchKbForm form = new SearchKbForm();
		form.setDomainId(DOMAIN);
		form.setNodeIdPath("NODE0000008001 > NODE0000008002");
		form.setQuestion("printer");
		form.setSearchResultCount(10);
		form.setRowsPerPage(10);
		Hashtable ht = dao.searchKb(form);
		List list = (List) ht.get("LIST");
		assertEquals("1", ht.get("TOTAL_COUNT"));
		// The database search wraps the matched word in a red font tag and keeps the title's own
		// case.
		assertEquals("<font color=#FF0000>Printer</font> paper jam", ((SearchKb) list.get(0)).getTitle());
		assertEquals("Search domain > Printers", ((SearchKb) list.get(0)).getNodePath());

		// contents only, page 2 of one row: KBSR00000002 (KBSR00000003 has expired)
		form.setQuestion("the");
		// Where mode 3 searches contents only. The word 'the' matches KBSR00000001 and
		// KBSR00000002, and page 2 of one row gives the second.
		form.setWhereQnA((byte) 3);
		form.setRowsPerPage(1);
		form.setPageNo(2);
		ht = dao.searchKb(form);
		assertEquals("2", ht.get("TOTAL_COUNT"));
		assertEquals("1", ht.get("START_NO"));
		assertEquals("KBSR00000002", ((SearchKb) ((List) ht.get("LIST")).get(0)).getKbId());

		SearchRawKbForm rawForm = new SearchRawKbForm();
		rawForm.setDomainId(DOMAIN);
		rawForm.setServiceType("SVQNA");
		rawForm.setQuestion("offline");
		rawForm.setSearchResultCount(10);
		rawForm.setRowsPerPage(10);
		list = (List) dao.searchRawKb(rawForm).get("LIST");
		assertEquals(1, list.size());
		assertEquals("QNSR00000003", ((SearchRawKb) list.get(0)).getRawId());
		rawForm.setServiceType("SVCHT");
		rawForm.setQuestion("loose");
		list = (List) dao.searchRawKb(rawForm).get("LIST");
		assertEquals(1, list.size());
		assertEquals("CHSR00000001", ((SearchRawKb) list.get(0)).getRawId());
	}

	/** Where clauses: without a question none starts with AND; private knowledge; Q&A columns; and keyword merging. */
	@Test
	public void whereClausesAndKeywords() {
		SearchKbForm form = new SearchKbForm();
		form.setServiceType("SVFAQ");
		// Without a question the clause starts with the service type and has no leading AND.
		assertEquals("service_type='SVFAQ'", KonanUtil.getSearchKbWhereQuery(form));
		form.setQuestion("it's");
		form.setSearchRange((byte) 2);
		form.setNodeIdPath("N1 > N2");
		form.setDateType("updated_date");
		form.setStartDate("20240101000000");
		// The quote in it's is escaped with a backslash. Range 2 searches Q_INDEX, and the node
		// path and start date each add an AND term.
		assertEquals("Q_INDEX='it\\'s' allwordthruindex synonym  AND service_type='SVFAQ' AND NODEID_PATH_INDEX='N1 > N2' AND updated_date >= '20240101000000'",
				KonanUtil.getSearchKbWhereQuery(form));
		form = new SearchKbForm();
		form.setServiceType("SVKNW");
		form.setLoginId("srch01");
		form.setUsePrivate(true);
		// With usePrivate, public rows of the type are OR-ed with private rows created by the
		// login id.
		assertEquals("(service_type='SVKNW' AND public_flag = 'Y') OR ( service_type='SVKNW' AND created_by = 'srch01' AND public_flag = 'N')",
				KonanUtil.getSearchKbWhereQuery(form));
		SearchRawKbForm rawForm = new SearchRawKbForm();
		rawForm.setQuestion("toner");
		rawForm.setSearchRange((byte) 3);
		rawForm.setServiceType("SVQNA");
		assertEquals("RAW_CONTS_INDEX='toner' allwordthruindex synonym  AND service_type='SVQNA'", KonanUtil.getSearchQnaWhereQuery(rawForm));
		rawForm = new SearchRawKbForm();
		rawForm.setQuestion("toner");
		rawForm.setSearchRange((byte) 3);
		// Range 3 searches RAW_CONTS_INDEX. Without a service type the clause ends after the
		// question term and its trailing space.
		assertEquals("RAW_CONTS_INDEX='toner' allwordthruindex synonym ", KonanUtil.getSearchQnaWhereQuery(rawForm));

		List merged = Arrays.asList(SearchUtil.extractKeyword("web mail login fails", new String[] {"web", "mail", "login", "fails"}));
		// extractKeyword merges the first three words into one keyword and leaves fails separate,
		// giving two entries.
		assertEquals(2, merged.size());
		assertTrue(merged.contains("web mail login") && merged.contains("fails"));
	}
}
