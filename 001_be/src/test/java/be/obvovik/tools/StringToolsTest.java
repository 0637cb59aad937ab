/*
 * Checks the StringTools helpers: tokenizing, key-value and command-line parsing into Hashtables,
 * the yyyyMMddHHmmss date form and relative date strings. It also covers keyword substitution,
 * padding and filtering, byte-level line breaking of segment text and wrapper-type detection.
 */
package be.obvovik.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class StringToolsTest {

	@Test
	void tokensKeepEmptyAndUntrimmedFieldsAndThe1BasedTokenIsTrimmed() {
		// gettokens keeps empty fields and inner spaces, so "a; b;; " splits into a, " b", an
		// empty field and a single space.
		assertEquals(Arrays.asList("a", " b", "", " "), StringTools.gettokens("a; b;; ", ";"));
		// Empty input gives an empty Vector, and null gives null.
		assertEquals(new Vector(), StringTools.gettokens("", ";"));
		assertNull(StringTools.gettokens(null, ";"));
		assertArrayEquals(new String[] { "x", "y" }, StringTools.getTokens("x::y", "::"));
		// xTremeTokenizer trims each field and keeps the empty field after the trailing comma.
		assertEquals(Arrays.asList("ds", "cls", ""), StringTools.xTremeTokenizer(" ds , cls ,", ","));
		// gettoken counts from 1 and trims its result; a position past the last field gives an
		// empty string.
		assertEquals("b", StringTools.gettoken("a; b ;c", ";", 2));
		assertEquals("", StringTools.gettoken("a;b", ";", 3));
	}

	@Test
	void pairsAndCommandLineBecomeHashtables() {
		// Keys and values are trimmed, and only the first = splits, so url keeps a=b. The item
		// without = and the one with an empty key are dropped, which leaves three keys.
		Hashtable h = StringTools.getPairs("encoding=UTF-8; x = 1;broken;=v;url=a=b", ";", "=");
		assertEquals("UTF-8", h.get("encoding"));
		assertEquals("1", h.get("x"));
		assertEquals("a=b", h.get("url"));
		assertEquals(3, h.size());
		assertEquals(0, StringTools.getPairs(null, ";", "=").size());

		// The leading dash is removed from each key; a flag followed by another flag gets an empty
		// value, and -cmd reinit maps cmd to reinit.
		Hashtable p = StringTools.getCommandLineParameters(new String[] { "-v", "-cmd", "reinit", "-h" });
		assertEquals("", p.get("v"));
		assertEquals("reinit", p.get("cmd"));
		assertEquals("", p.get("h"));
		assertEquals(0, StringTools.getCommandLineParameters(null).size());
	}

	@Test
	void datesUseTheFourteenDigitFormatBothWays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2002, Calendar.DECEMBER, 31, 23, 5, 9);
		Date d = c.getTime();
		// 31 December 2002 23:05:09 becomes 20021231230509, both as a string and as a long, and
		// converts back to the same Date.
		assertEquals("20021231230509", StringTools.dateToString(d));
		assertEquals(20021231230509L, StringTools.dateToLong(d));
		assertEquals(d, StringTools.longToDate(20021231230509L));
		assertEquals(d.getTime() / 1000, StringTools.stringToDate("20021231230509").getTime() / 1000);
		c.set(2002, Calendar.DECEMBER, 31, 0, 0, 0);
		// An 8-digit string is read as midnight of that day, while a dd/MM/yyyy string is not
		// accepted and gives null.
		assertEquals(c.getTime().getTime() / 1000, StringTools.stringToDate("20021231").getTime() / 1000);
		assertNull(StringTools.stringToDate("31/12/2002"));
		assertEquals("31/12/2002 23:05:09", StringTools.dateTime(d.getTime()));

		String today = StringTools.getToday();
		// getToday is today's date followed by a time of 000000, 14 digits in all.
		assertTrue(today.matches("\\d{8}000000"), today);
		assertTrue(StringTools.getTomorrow().compareTo(today) > 0);
		assertTrue(StringTools.getLastDateOffset(-7).compareTo(today) < 0);
		assertTrue(StringTools.getBeginLastMonthOffset(0).matches("\\d{6}01000000"));
		// The offset is added to the current year, so -2 gives 1 January of two years back at
		// midnight.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 2) + "0101000000",
				StringTools.getBeginLastYearOffset(-2));
		// last15minutes gives a timestamp before now, so the difference is positive.
		long back = StringTools.dateToLong(new Date()) - Long.parseLong(StringTools.getLastNMinutes("last15minutes"));
		assertTrue(back > 0, "" + back);
		// An unknown special date name gives an empty string.
		assertEquals("", StringTools.getSpecialDate("nosuchdate"));
	}

	@Test
	void keywordsAreReplacedFromTheTableAndUnknownOnesStay() {
		Hashtable h = new Hashtable();
		h.put("name", "ACME");
		h.put("audit.auditno", "42");
		// NAME finds the key name regardless of case, and dotted keys work; an unknown keyword and
		// a lone % are left as written.
		assertEquals("ACME/42/%unknown%/50%", StringTools.substituteKeywords("%NAME%/%audit.auditno%/%unknown%/50%", 0, h));
		assertNull(StringTools.substituteKeywords(null, 0, h));
	}

	@Test
	void paddingFollowsTheLoggingRulesLeftNeverCuts() {
		// padLeft never cuts, so a 9-character value stays whole at width 8, while padRight cuts
		// abcdef down to 4 characters.
		assertEquals("00000042", StringTools.padLeft("42", "0", 8));
		assertEquals("123456789", StringTools.padLeft("123456789", "0", 8));
		assertEquals("ab  ", StringTools.padRight("ab", " ", 4));
		assertEquals("abcd", StringTools.padRight("abcdef", " ", 4));
		// True because every character of the text is in the allowed set.
		assertTrue(StringTools.CheckCharacters("my name_1", "abcdefghijklmnopqrstuvwxyz _1"));
		// The filter string is removed as a sequence, so ",;" goes but a lone comma stays.
		assertEquals("ab", StringTools.StringFilter("a,;b", ",;"));
		assertEquals("a,b", StringTools.StringFilter("a,b", ",;"));
	}

	@Test
	void segmentTerminatorsGetALineBreakUnlessReleasedOrAlreadyBroken() {
		byte[] crlf = "\r\n".getBytes();
		String in = "UNB+x'UNH+1?'s'\r\nUNT+2'";
		// A CRLF goes after each ' terminator, but not after the released ?' or where a CRLF
		// already follows. The final UNT+2' gets one as well.
		String out = StringTools.insertBytes(in.getBytes(), "'".getBytes(), crlf, crlf, (byte) '?', true, true, true).toString();
		assertEquals("UNB+x'\r\nUNH+1?'s'\r\nUNT+2'\r\n", out);
		// With these flags each | is replaced by -- and no text is inserted after it.
		String replaced = StringTools.insertBytes("a|b|c".getBytes(), "|".getBytes(), null, "--".getBytes(), (byte) 0, false, true, false).toString();
		assertEquals("a--b--c", replaced);
		// Matching skips CRLF bytes, so UNB+ broken across a line is found at offset 4; no match
		// gives -1.
		assertEquals(4, StringTools.getMatchOffset("xx\r\nUN\r\nB+".getBytes(), "UNB+".getBytes(), crlf));
		assertEquals(-1, StringTools.getMatchOffset("UNA".getBytes(), "UNB".getBytes(), crlf));
		// filterByte drops every carriage return.
		assertArrayEquals("ab".getBytes(), StringTools.filterByte("a\rb\r".getBytes(), (byte) '\r'));
	}

	@Test
	void wrappersAreDetectedAndCopiesAreIndependent() {
		// A number too large for an int becomes a Long; text that is neither a number nor a
		// boolean stays a String.
		assertEquals(Integer.valueOf(12), StringTools.stringToPrimitiveWrapperObject("12"));
		assertEquals(Long.valueOf(12345678901L), StringTools.stringToPrimitiveWrapperObject("12345678901"));
		assertEquals(Double.valueOf(1.5), StringTools.stringToPrimitiveWrapperObject("1.5"));
		assertEquals(Boolean.TRUE, StringTools.stringToPrimitiveWrapperObject("true"));
		assertEquals("ACME", StringTools.stringToPrimitiveWrapperObject("ACME"));
		// The type code for Long is 2 and for String is 6.
		assertEquals(2, StringTools.getWrapperTypeForPrimitiveWrapperObject(Long.valueOf(1)));
		assertEquals(6, StringTools.getWrapperTypeForPrimitiveWrapperObject("s"));
		int[] a = { 1, 2, 3 };
		// cloneArray copies the first two elements into a new array, so the later change to a does
		// not reach b.
		int[] b = (int[]) StringTools.cloneArray(a, 2);
		a[0] = 9;
		assertArrayEquals(new int[] { 1, 2 }, b);
	}
}
