package com.app.globals;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Every date the app shows or sends is dd-MM-yyyy in the device's time zone.
 */
public class DateUtils {

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        format.setLenient(false);
        return format;
    }

    /** day, month (1-based) and year, already zero-padded, as dd-MM-yyyy. */
    public static String formatDate(String day, String month, String year) {
        return day + "-" + month + "-" + year;
    }

    /** Epoch seconds as dd-MM-yyyy. */
    public static String getDateFromtTime(long time) {
        return dateFormat().format(new Date(time * 1000L));
    }

    /** dd-MM-yyyy as the epoch seconds of that day's start; 0 when the text is no such date. */
    public static long getTimeFromDate(String date) {
        if (date == null) {
            return 0;
        }
        ParsePosition position = new ParsePosition(0);
        Date parsed = dateFormat().parse(date, position);
        if (parsed == null || position.getIndex() != date.length()) {
            return 0;
        }
        return parsed.getTime() / 1000;
    }
}
