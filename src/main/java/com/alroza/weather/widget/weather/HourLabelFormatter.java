package com.alroza.weather.widget.weather;

import java.text.SimpleDateFormat;
import java.util.Date;

class HourLabelFormatter implements TimeLabelFormatter {

    final ForecastWeatherHourlyView hourlyView;

    HourLabelFormatter(ForecastWeatherHourlyView hourlyView) {
        this.hourlyView = hourlyView;
    }

    @Override
    public String format2(long time) {
        Date date = new Date(time);
        Date current = new Date();
        // Only the hour field is compared, so a time on any day whose hour equals the current one
        // yields 现在.
        if (current.getHours() == date.getHours()) {
            return "现在";
        }
        // 24-hour label, for example "14:00".
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }
}
