/*
 * On a throttled tap, opens LastYearActivity with the city, the current weather and the first day
 * of the daily forecast. If reaching that day fails, for example because the forecast is missing
 * or the list is empty, the exception is printed and the activity starts with a null day.
 */
package com.alroza.weather.ui.home;

import android.view.View;

import com.alroza.weather.helper.ClickThrottle;
import com.alroza.weather.mode.WeatherBundleModel;
import com.alroza.weather.ui.LastYearActivity;

class LastYearClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    LastYearClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.tryAcquire()) {
            WeatherBundleModel.DailyWeatherModel dailyWeather = null;
            try {
                dailyWeather = homeFragment.weatherData.getForecast().getRangeWeather().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LastYearActivity.start(homeFragment.getActivity(), homeFragment.city, homeFragment.weatherData.getWeather(), dailyWeather);
        }
    }
}
