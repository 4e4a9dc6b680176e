package com.alroza.weather.widget.weather;

import java.util.Calendar;

/**
 * Date and weekday labels of one day, in the forms the chart's other rows use.
 */
class DateLabelFormatter {
    private final long time;

    DateLabelFormatter(Calendar calendar) {
        time = calendar.getTimeInMillis();
    }

    String getDateText() {
        return new MonthDayFormatter().format(time);
    }

    String getWeekText() {
        return new WeekdayLabelFormatter().format(time);
    }
}
