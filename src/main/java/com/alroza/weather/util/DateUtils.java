/*
 * Static helpers that convert between date strings and times using SimpleDateFormat patterns, and
 * that label Calendar weekday numbers.
 */
package com.alroza.weather.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Public and non-final, so any caller can change it for all other callers.
     */
    public static String defaultPattern = "yyyy-MM-dd-HH:mm:ss";

    /**
     * Each call builds a new SimpleDateFormat with the default locale and time zone; parse throws
     * ParseException when the start of dateStr does not match the pattern.
     */
    public static Date parseDate(String dateStr, String pattern) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        return df.parse(dateStr);
    }

    public static String formatDate(long date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(date));
    }

    /**
     * Expects Calendar.DAY_OF_WEEK values from SUNDAY (1) to SATURDAY (7); any other number leaves
     * week unchanged.
     */
    public static String getChineseWeekday(int dayOfWeek) {
        String week = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                week = "周日";
                break;
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            case Calendar.SATURDAY:
                week = "周六";
                break;
        }
        return week;
    }
}
