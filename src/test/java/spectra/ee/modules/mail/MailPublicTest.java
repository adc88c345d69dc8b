package spectra.ee.modules.mail;

import static org.junit.Assert.*;

import java.nio.charset.Charset;

import org.junit.Test;

/** Charset by domain locale, as the mail fetcher asks for it. */
public class MailPublicTest {

	@Test
	public void resolvesCharsetByLocale() {
		assertEquals("euc-kr", MailPublic.resolveLocaleToCharset("113"));
		assertEquals("euc-cn", MailPublic.resolveLocaleToCharset("102"));
		assertEquals("big5", MailPublic.resolveLocaleToCharset("117"));
		assertEquals("iso-2022-jp", MailPublic.resolveLocaleToCharset("111"));
		assertEquals("8859_1", MailPublic.resolveLocaleToCharset("120"));
		assertEquals("euc-kr", MailPublic.resolveLocaleToCharset("999"));
		assertEquals("euc-kr", MailPublic.resolveLocaleToCharset(null));
		// each name must be one Java can decode with: simplified Chinese for China, traditional for Taiwan
		assertEquals("GB2312", Charset.forName(MailPublic.resolveLocaleToCharset("102")).name());
		assertEquals("Big5", Charset.forName(MailPublic.resolveLocaleToCharset("117")).name());
		assertTrue(Charset.isSupported(MailPublic.resolveLocaleToCharset("111")));
		assertTrue(Charset.isSupported(MailPublic.resolveLocaleToCharset("120")));
	}
}
