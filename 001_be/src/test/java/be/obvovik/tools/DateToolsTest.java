/*
 * Checks DateTools month stepping and day arithmetic on dd/MM/yyyy strings, including rollover
 * across months and years and input whose day and month are not zero-padded.
 */
package be.obvovik.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DateToolsTest {

	@Test
	void thePreviousMonthEndsTheDayBeforeTheFirstOfThisMonth() {
		// From 16/01/2003 the end of the previous month is 31/12/2002, so the step crosses the
		// year boundary.
		assertEquals("31/12/2002", DateTools.dateToString(DateTools.setPreviousMonth(DateTools.stringToDate("16/01/2003"))));
		assertEquals("31/01/2003", DateTools.dateToString(DateTools.setPreviousMonth(DateTools.stringToDate("01/02/2003"))));
		assertEquals("01/03/2003", DateTools.dateToString(DateTools.setNextMonth(DateTools.stringToDate("01/02/2003"))));
		assertEquals("03/03/2003", DateTools.addDays("1/3/2003", 2, true));
		assertEquals("28/02/2003", DateTools.addDays("02/03/2003", -1, true));
	}
}
