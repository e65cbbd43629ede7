/*
 * Checks DateHelper's formatting, parsing, comparing and span calculations on fixed date strings.
 * Both date-and-time strings and date-only strings are accepted, and unparsable input yields null,
 * 0 or an all-zero array instead of an exception.
 */
package com.selnotro.baselib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** DateHelper. All spans lie in January–February, away from daylight-saving changes. */
@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

    @Test
    public void formatsParsesComparesAndMeasuresDateTimes() {
        Date date = DateHelper.formatDate("2024-02-29 08:30:05");
        assertEquals("2024-02-29 08:30:05", DateHelper.formatDate(date));
        assertEquals("2024-02-29", DateHelper.formatDateShort(date));
        assertTrue(DateHelper.isLeapYear("2024-02-29 08:30:05"));
        // 1900 is divisible by 100 but not by 400, so it is not a leap year, while 2024 is.
        assertFalse(DateHelper.isLeapYear("1900-01-01 00:00:00"));
        assertEquals(1, DateHelper.compareDate("2024-01-02 00:00:00", "2024-01-01 23:59:59"));
        assertEquals(-1, DateHelper.compareDate("2024-01-01 23:59:59", "2024-01-02 00:00:00"));

        String first = "2024-01-31 10:00:00";
        String last = "2024-02-01 12:30:01";
        // Months count calendar months, so January 31 to February 1 gives 1 although only 26 hours
        // pass.
        assertEquals(1, DateHelper.calculateBetweenMonth(first, last));
        assertEquals(1, DateHelper.calculateBetweenDay(first, last));
        // 10:00 on Jan 31 to 12:30:01 on Feb 1 is 1 day, 2 h, 30 min and 1 s. That is 26 whole
        // hours and 1590 whole minutes; the array holds days, hours, minutes and seconds.
        assertEquals(26, DateHelper.calculateBetweenHour(first, last));
        assertEquals(26 * 60 + 30, DateHelper.calculateBetweenMinute(first, last));
        assertArrayEquals(new int[] {1, 2, 30, 1},
                DateHelper.calculateBetweenDate(DateHelper.DEFAULTTIMEFORMAT, first, last));
    }

    @Test
    public void dateOnlyStringsUseTheDatePattern() {
        // January has 31 days and February 2024 has 29, so the span is 60 days.
        assertEquals(60, DateHelper.calculateBetweenDay("2024-01-01", "2024-03-01"));
        // December 2023 to February 2024 is two calendar months, with the year change counting as
        // twelve months.
        assertEquals(2, DateHelper.calculateBetweenMonth("2023-12-31", "2024-02-01"));
        assertEquals(48, DateHelper.calculateBetweenHour("2024-01-01", "2024-01-03"));
        assertEquals(-1, DateHelper.compareDate("2024-01-01", "2024-01-02"));
    }

    @Test
    public void unparsableInputGivesNullOrZero() {
        // A date-only string does not match the one-argument parser, which needs the time part.
        assertNull(DateHelper.formatDate("2024-01-01"));
        assertNull(DateHelper.formatDate((String) null));
        // the pattern comes from the first argument, so a date-only second one cannot be parsed
        assertEquals(0, DateHelper.compareDate("2024-01-01 10:00:00", "2024-01-05"));
        assertEquals(0, DateHelper.calculateBetweenMonth("2024-01-01", "soon"));
        assertEquals(0, DateHelper.calculateBetweenMinute("2024-01-01 10:00:00", "2024-01-05"));
        assertArrayEquals(new int[4], DateHelper.calculateBetweenDate(DateHelper.DEFAULTTIMEFORMAT, "x", "y"));
    }
}
