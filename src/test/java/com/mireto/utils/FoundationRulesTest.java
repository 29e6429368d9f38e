/*
 * Pins down three utility classes. RegexUtils tells URLs from search words, TimeUtils labels
 * history times by day around local midnight, and FileSizeUtils formats byte counts. Midnight is
 * built from the current local calendar, so the date checks hold whichever day they run.
 */
package com.mireto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    @Test
    public void urlChecksTellAddressesFromSearchWords() {
        assertTrue(RegexUtils.isPureURL("http://www.example.com/a?b=1"));
        assertTrue(RegexUtils.isPureURL("www.example.com"));
        // A host with a path but with no scheme and no www still counts as a URL.
        assertTrue(RegexUtils.isPureURL("example.com/news"));
        assertFalse(RegexUtils.isPureURL("weather today"));
        assertFalse(RegexUtils.isPureURL("hello"));
        // the bookmark editor prepends "http://" only where isLegalURL says the scheme is missing
        assertTrue(RegexUtils.isLegalURL("example.com/news"));
        assertFalse(RegexUtils.isLegalURL("https://example.com"));
        assertFalse(RegexUtils.isLegalURL("hello"));
    }

    @Test
    public void historyDayBoundaries() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long midnight = c.getTimeInMillis();
        // 86399999 ms is one millisecond short of a day, so it is the last instant of today; one
        // millisecond before midnight already falls on yesterday.
        assertEquals(TimeUtils.millis2DayString(midnight), TimeUtils.millis2DayString(midnight + 86399999L));
        assertNotEquals(TimeUtils.millis2DayString(midnight), TimeUtils.millis2DayString(midnight - 1));
        assertEquals("今天", TimeUtils.getDateFormat(midnight));
        assertEquals("昨天", TimeUtils.getDateFormat(midnight - 1));
        c.add(Calendar.DAY_OF_MONTH, -1);
        // One millisecond before yesterday's midnight lands two days back; that date gets its
        // plain day string instead of a word.
        long dayBefore = c.getTimeInMillis() - 1;
        assertEquals(TimeUtils.millis2DayString(dayBefore), TimeUtils.getDateFormat(dayBefore));
    }

    @Test
    public void fileSizeFormatting() {
        assertEquals("0B", FileSizeUtils.getSize(0));
        assertEquals("1023B", FileSizeUtils.getSize(1023));
        // 1536 is 1.5 × 1024 and 1342177280 is 1.25 × 1024³; a whole value such as 3MB prints with
        // no decimals.
        assertEquals("1.5KB", FileSizeUtils.getSize(1536));
        assertEquals("3MB", FileSizeUtils.getSize(3L * 1024 * 1024));
        assertEquals("1.25GB", FileSizeUtils.getSize(1342177280L));
    }
}
