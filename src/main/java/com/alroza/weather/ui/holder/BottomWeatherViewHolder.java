/*
 * Fills a half-screen-wide forecast card for one day from a daily weather model and a daily AQI
 * model. bind labels the date against today's calendar date and shows the AQI range with its level
 * badge. It then shows the rounded temperature range and sky description, and finally dims the
 * card when the day is past. Either model may be null, and its part of the card is then left as it
 * was.
 */
package com.alroza.weather.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.WeatherBundleModel;
import com.alroza.weather.util.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class BottomWeatherViewHolder extends RecyclerView.ViewHolder {

    private TextView dateText;
    private TextView aqiValueText;
    private TextView aqiLevelText;
    private TextView infoText;

    public BottomWeatherViewHolder(View itemView) {
        super(itemView);

        dateText = itemView.findViewById(R.id.home_forecast_weather_date);
        aqiValueText = itemView.findViewById(R.id.home_forecast_weather_aqi_value);
        aqiLevelText = itemView.findViewById(R.id.home_forecast_weather_aqi_level);
        infoText = itemView.findViewById(R.id.home_forecast_weather_info);
    }

    public static BottomWeatherViewHolder create(ViewGroup parent) {
        View rootView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_home_bottom_weather, parent, false);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Half the screen width in pixels, so 1080 gives 540 and two cards fill the width of a
        // horizontal list.
        int itemWidth = parent.getContext().getResources().getDisplayMetrics().widthPixels / 2;
        // The params are set whether or not inflation supplied any. A missing set is made with
        // full parent height, and an existing one keeps its height and only gets the new width.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = itemWidth;
        }
        rootView.setLayoutParams(layoutParams);
        return new BottomWeatherViewHolder(rootView);
    }

    public void bind(WeatherBundleModel.DailyWeatherModel weatherModel, WeatherBundleModel.DailyAqiModel airModel, boolean isPast) {

        if (airModel != null) {
            try {
                // 同一年内：前天、昨天、今天、明天加星期，其余只显示星期
                String dateStr = airModel.getDate();
                // Only the date part is read, and the year, day of year and weekday come from it
                // in the device's default time zone.
                Date date = DateUtils.parseDate(dateStr, "yyyy-MM-dd");
                Calendar dateCal = Calendar.getInstance();
                dateCal.setTime(date);
                int dateYear = dateCal.get(Calendar.YEAR);
                int dateDay = dateCal.get(Calendar.DAY_OF_YEAR);
                int week = dateCal.get(Calendar.DAY_OF_WEEK);

                Calendar todayCal = Calendar.getInstance();
                todayCal.setTimeInMillis(System.currentTimeMillis());
                int todayYear = todayCal.get(Calendar.YEAR);
                int todayDay = todayCal.get(Calendar.DAY_OF_YEAR);

                // Only same-year dates get a day word. A Dec 31 date seen on Jan 1 shows the
                // weekday alone.
                if (todayYear == dateYear) {
                    // dateDay - todayDay is the offset from today: -2, -1, 0 and 1 get a day word before
                    // the weekday.
                    if (dateDay - todayDay == -2) {
                        dateText.setText("前天" + "  " + DateUtils.getChineseWeekday(week));
                    } else if (dateDay - todayDay == -1) {
                        dateText.setText("昨天" + "  " + DateUtils.getChineseWeekday(week));
                    } else if (dateDay - todayDay == 0) {
                        dateText.setText("今天" + "  " + DateUtils.getChineseWeekday(week));
                    } else if (dateDay - todayDay == 1) {
                        dateText.setText("明天" + "  " + DateUtils.getChineseWeekday(week));
                    } else {
                        dateText.setText(DateUtils.getChineseWeekday(week));
                    }
                } else {
                    dateText.setText(DateUtils.getChineseWeekday(week));
                }
            } catch (ParseException e) {
                // On a parse failure the date text keeps what it showed before, and the AQI fields
                // below still update.
                e.printStackTrace();
            }

            // Shows the day's range as min~max, such as 35~80, while the level badge comes from
            // the average rather than either end.
            aqiValueText.setText(airModel.getMin() + "~" + airModel.getMax());
            int[] aqiLevel = WeatherUtils.getAqiLevel((float) airModel.getAvg());
            // Element 0 of the level array is used as a string resource and element 2 as a
            // background resource, while the city list uses element 1 for its background.
            aqiLevelText.setText(aqiLevel[0]);
            aqiLevelText.setBackgroundResource(aqiLevel[2]);
        }

        if (weatherModel != null) {
            // A reused card drops the day it showed before.
            infoText.setText("");
            if (weatherModel.getRangeTemperature() != null) {
                // With a range of 12 and 20 the line reads 12~20°C, and the sky description is
                // appended after two spaces. Without a range the line starts with those spaces.
                infoText.setText(weatherModel.getRangeTemperature().getRoundedMin() + "~" + weatherModel.getRangeTemperature().getRoundedMax() + "°C");
            }
            if (weatherModel.getSkycon() != null) {
                infoText.append("  " + weatherModel.getSkycon().getDesc());
            }
        }

        // Both branches set the alpha, so a reused card that was dimmed becomes opaque again. The
        // level badge is not dimmed.
        if (isPast) {
            dateText.setAlpha(0.4f);
            aqiValueText.setAlpha(0.4f);
            infoText.setAlpha(0.4f);
        } else {
            dateText.setAlpha(1f);
            aqiValueText.setAlpha(1f);
            infoText.setAlpha(1f);
        }
    }
}
