/*
 * Contract that turns a millisecond timestamp into a display string; WeekdayLabelFormatter
 * implements it per calendar day.
 */
package com.alroza.weather.widget.weather;

interface DayLabelFormatter {
    String format(long time);
}
