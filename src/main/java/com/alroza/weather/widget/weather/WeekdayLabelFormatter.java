/*
 * Labels a timestamp with the fixed today string when it falls on the current calendar day in the
 * default time zone; otherwise it uses the weekday name from WeatherUtils. The day of week is read
 * before the same Calendar is reset to now.
 */
package com.alroza.weather.widget.weather;

import com.alroza.weather.helper.WeatherUtils;

import java.util.Calendar;

class WeekdayLabelFormatter implements DayLabelFormatter {
    @Override
    public String format(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        // Year and day of year are compared together, so Dec 31 and Jan 1 never match, even though
        // each has a day-of-year value.
        if (year == currentYear && (dayOfYear - currentDayOfYear == 0)) {
            return "今天";
        } else {
            return WeatherUtils.getWeekdayName(dayOfWeek);
        }
    }
}
