/*
 * Contract that turns a millisecond timestamp into a short display string; the hour and month/day
 * formatters implement it.
 */
package com.alroza.weather.widget.weather;

interface TimeLabelFormatter {
    String format(long time);
}
