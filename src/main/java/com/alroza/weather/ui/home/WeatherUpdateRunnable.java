/*
 * Runs on the UI thread after an index success. It stamps the refresh header with the current
 * time, then calls applySunTimes before bindWeather, so the sun request starts before the summary
 * views are filled.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.mode.WeatherBundleModel;

class WeatherUpdateRunnable implements Runnable {
    final HomeFragment homeFragment;
    final WeatherBundleModel weatherData;

    WeatherUpdateRunnable(HomeFragment homeFragment, WeatherBundleModel model) {
        this.homeFragment = homeFragment;
        weatherData = model;
    }

    @Override
    public void run() {
        homeFragment.refreshHeader.setLastRefreshTime(System.currentTimeMillis());
        homeFragment.applySunTimes(weatherData.getSun());
        homeFragment.bindWeather(weatherData);
    }
}
