/*
 * Converts between epoch milliseconds, calendar fields and formatted date strings, using the
 * default time zone and locale through Calendar and SimpleDateFormat. It extends DateUtils, so the
 * platform's relative-time helpers can also be reached through this class name.
 */
package com.eldanex.commons.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil extends DateUtils {

    public static final String FORMAT_BIRTHDAY = "yyyy/MM/dd";
    public static final String FORMAT_SUBTITLE_TIME_CODE = "HH:mm:ss,SSS";
    public static final String YYYYMMDD = "yyyyMMdd";

    private DateTimeUtil() {

    }

    public static String formatMills(long timeMillis, String format) {
        return DateFormat.format(format, timeMillis).toString();
    }

    /**
     * Shifts by whole calendar days and keeps the time of day. With spanDays 3 and before true it
     * adds -3 days, rolling back across month or year ends as needed.
     */
    public static long getDaysSpanTime(Date origin, int spanDays, boolean before) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(origin);
        if (before) {
            calendar.add(Calendar.DAY_OF_YEAR, -spanDays);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, spanDays);
        }
        return calendar.getTimeInMillis();
    }

    public static long stringToMills(String date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            // A ParseException yields 0, which cannot be told apart from a date that really parses
            // to epoch 0.
            return simpleDateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatToLocaleDate(String format, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // monthOfYear is zero-based, as Calendar expects, so 0 is January. Hour, minute and second
        // keep the current time, and only the date fields change.
        calendar.set(year, monthOfYear, dayOfMonth);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(calendar.getTime());
    }

    public static long getMills(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The returned millis carry the current time of day, because only the year, month and day
        // are reset.
        calendar.set(year, monthOfYear, dayOfMonth);
        return calendar.getTimeInMillis();
    }

    public static String formatToLocaleDate(Context context, long dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        // Uses the user's medium date style from the context, not a fixed pattern.
        return DateFormat.getMediumDateFormat(context).format(calendar.getTime());
    }
}
