package com.apps.embr.wristify.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting in the phone's time zone. Database keys (weekly, monthly) use dashes, which are
 * allowed in node names.
 */
public class DateUtils {

    /**
     * Days, used with TimeUnit.DAYS.
     */
    public static final long SEVEN_DAY = 7;

    /**
     * Weekly keys, e.g. 03-21-2020.
     */
    public static final String FORMAT_MONTH_DAY_YEAR = "MM-dd-yyyy";
    /**
     * Hint start and end dates.
     */
    public static final String FORMAT_YEAR_MONTH_DAY = "yyyy-MM-dd";
    public static final String FORMAT_MONTH_YEAR = "MM-yyyy";
    /**
     * Log file names.
     */
    public static final String FORMAT_D_H_M_S = "dd_HH_mm_ss";
    /**
     * Time of each log line.
     */
    public static final String FORMAT_TIME_SECOND = "hh:mm:ss a";
    private static final String FORMAT_SYNC_TIME = "MMM dd, yyyy hh:mm a";

    public static String getFormatDate(long epochSeconds, String format) {
        return getFormatDate(new Date(epochSeconds * 1000), format);
    }

    public static String getFormatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * Returns null when the text does not match the format.
     */
    public static Date getFormatDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The key is a FORMAT_MONTH_DAY_YEAR date; true when it names today's date, as the usage page
     * keys it.
     */
    public static boolean isParsedDateToday(String key) {
        return getFormatDate(new Date(), FORMAT_MONTH_DAY_YEAR).equals(key);
    }

    /**
     * Last sync time for display. Negative values (-1 unread, -2 empty, -3 missing) and 0 mean no
     * sync time and give an empty string.
     */
    public static String getSynTimeFormat(long seconds) {
        if (seconds <= 0) return "";
        return getFormatDate(seconds, FORMAT_SYNC_TIME);
    }

    /**
     * The current offset from GMT, e.g. "GMT+05:30" or "GMT-04:00".
     */
    public static String getGMTValue() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
