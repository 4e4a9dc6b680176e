/*
 * Resets the fragment's screen after the index request fails. It stops the refresh spinner,
 * re-enables paging and clears isLoading, then shows a default sun and the AQI standard label.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.detail.Sun;

class HomeErrorRunnable implements Runnable {
    final HomeDataCallback callback;

    HomeErrorRunnable(HomeDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.homeFragment.swipeLayout.isRefreshing()) {
            callback.homeFragment.swipeLayout.setRefreshing(false, false);
            callback.homeFragment.scrollLayout.setEnabledScrollPager(true);
        }
        callback.homeFragment.isLoading = false;
        // A fixed 06:00 rise and 18:00 set still lets applySunTimes compute a noon of 12:00 today
        // and request the sun window for that day.
        Sun sun = new Sun();
        sun.setSet("18:00");
        sun.setRise("06:00");
        callback.homeFragment.sunView.setSun(sun);
        callback.homeFragment.aqiStandardText.setText("AQI " + WeatherUtils.getAirStandardName(WeatherUtils.getAirStandard()) + " 现在");
        callback.homeFragment.applySunTimes(sun);
    }
}
