/*
 * Formats a millisecond timestamp as two-digit month and day, such as 03/07, in the default time
 * zone.
 */
package com.alroza.weather.widget.weather;

import java.text.SimpleDateFormat;
import java.util.Date;

class MonthDayFormatter implements TimeLabelFormatter {
    /**
     * Read on every call, since a new SimpleDateFormat is built each time from the current value.
     */
    public static String pattern = "MM/dd";

    @Override
    public String format(long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
