/*
 * Checks that MobilePublic accepts a QNAS reply id with a numeric sequence and a digit-only mobile
 * id, rejects the malformed and null cases, and that getFromDate(7) gives a yyyyMMddHHmmss stamp
 * seven days back.
 */
package spectra.ee.modules.mobile;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** The id checks and the look-back date the SMS synchronizers use. */
public class MobilePublicTest {

	@Test
	public void checksIdsAndLookBackDate() throws Exception {
		// reply rows carry "<qnaId>.<processSeq>"
		assertTrue(MobilePublic.verifyQnaId("QNAS0000000001.12"));
		assertFalse(MobilePublic.verifyQnaId("QNAS0000000001"));
		assertFalse(MobilePublic.verifyQnaId("QNAS0000000001.x"));
		assertFalse(MobilePublic.verifyQnaId("MAIL0000000001.1"));
		assertFalse(MobilePublic.verifyQnaId(null));
		assertTrue(MobilePublic.verifyMobileId("120034"));
		assertFalse(MobilePublic.verifyMobileId("12a"));
		assertFalse(MobilePublic.verifyMobileId(null));

		Calendar before = Calendar.getInstance();
		before.add(Calendar.DATE, -7);
		Date from = new SimpleDateFormat("yyyyMMddHHmmss").parse(MobilePublic.getFromDate(7));
		// The stamp drops milliseconds and is taken moments after the calendar, so a five-second
		// tolerance covers both gaps.
		assertTrue(Math.abs(from.getTime() - before.getTimeInMillis()) < 5000);
	}
}
