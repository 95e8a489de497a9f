/*
 * Checks DateUtils's conversion between dd-MM-yyyy text and epoch seconds at local midnight under
 * three default time zones, and that malformed text yields 0.
 */
package com.app.globals;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * DateUtils's dd-MM-yyyy rules: the dates the app shows and sends, and the day starts the calendar marks.
 */
public class DateUtilsTest {

    @Test
    public void formatsPickedDatesAsDayMonthYear() {
        assertEquals("05-03-2024", DateUtils.formatDate("05", "03", "2024"));
    }

    @Test
    public void epochSecondsRoundTripInTheDeviceZone() {
        // The default zone applies to the whole JVM, so the finally block restores it for later
        // tests.
        TimeZone saved = TimeZone.getDefault();
        try {
            for (String zone : new String[]{"UTC", "Asia/Kolkata", "America/New_York"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                String[] dates = {"31-12-2023", "01-01-2024", "29-02-2024", "01-03-2024", "31-10-2024"};
                int[][] ymd = {{2023, 11, 31}, {2024, 0, 1}, {2024, 1, 29}, {2024, 2, 1}, {2024, 9, 31}};
                for (int i = 0; i < dates.length; i++) {
                    // GregorianCalendar months are 0-based, so {2024, 1, 29} is 29 February. The
                    // expected value is that day's local midnight in seconds.
                    long dayStart = new GregorianCalendar(ymd[i][0], ymd[i][1], ymd[i][2]).getTimeInMillis() / 1000;
                    assertEquals(zone + " " + dates[i], dayStart, DateUtils.getTimeFromDate(dates[i]));
                    assertEquals(zone, dates[i], DateUtils.getDateFromtTime(dayStart));
                    // Noon of the same day must still format as that date.
                    assertEquals(zone, dates[i], DateUtils.getDateFromtTime(dayStart + 12 * 3600));
                }
                // the month view's range: first and last day of February 2024
                Calendar end = new GregorianCalendar(2024, 1, 29, 23, 59, 59);
                assertEquals("29-02-2024", DateUtils.getDateFromtTime(end.getTimeInMillis() / 1000));
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void badDatesGiveZero() {
        // Inputs cover null, empty, year-first order, day 32, month 13, trailing text and letters.
        for (String bad : new String[]{null, "", "2024-03-05", "32-01-2024", "05-13-2024", "05-03-2024x", "abc"}) {
            assertEquals(String.valueOf(bad), 0, DateUtils.getTimeFromDate(bad));
        }
    }
}
