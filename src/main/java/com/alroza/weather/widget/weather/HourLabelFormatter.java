package com.alroza.weather.widget.weather;

import java.text.SimpleDateFormat;
import java.util.Date;

class HourLabelFormatter implements TimeLabelFormatter {

    final ForecastWeatherHourlyView hourlyView;

    HourLabelFormatter(ForecastWeatherHourlyView hourlyView) {
        this.hourlyView = hourlyView;
    }

    @Override
    public String format(long time) {
        Date date = new Date(time);
        Date current = new Date();
        // The same clock hour less than an hour away is the current hour: 现在.
        if (current.getHours() == date.getHours() && Math.abs(current.getTime() - time) < 3600000L) {
            return "现在";
        }
        // 24-hour label, for example "14:00".
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }
}
