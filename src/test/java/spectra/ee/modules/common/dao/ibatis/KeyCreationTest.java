package spectra.ee.modules.common.dao.ibatis;

import static org.junit.Assert.*;

import org.junit.Test;

import spectra.ee.TestDb;
import spectra.ee.modules.scheduler.service.CoreDb;

/** Keys of new QnAs (procedure behind KeyCreation.selectNextKey), as the DAOs read them. */
public class KeyCreationTest {

	@Test
	public void keysAreHeadAndNextPaddedNumber() throws Exception {
		TestDb.init();
		String first = QnaDaoImpl.getInstance().selectNextKey();
		String second = QnaDaoImpl.getInstance().selectNextKey();
		assertTrue(first, first.matches("QNAS[0-9]{10}"));
		assertEquals(Long.parseLong(first.substring(4)) + 1, Long.parseLong(second.substring(4)));
		// committed: another connection sees the number
		assertEquals(second.substring(4), String.format("%010d", Long.parseLong(CoreDb.query("SELECT key_no FROM t_key_creation WHERE key_head = 'QNAS'"))));
	}
}
