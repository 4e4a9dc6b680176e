/*
 * Runs on the UI thread after a successful forecast request: hides the month fragment's loading
 * view and passes the response data, cast to a raw List, to showDailyWeather.
 */
package com.alroza.weather.ui.home;

import android.view.View;

import java.util.List;

import com.alroza.weather.api2.ApiResponse;

class SuccessRunnable implements Runnable {
    final WeatherDataCallback callback;

    /**
     * response
     */
    final ApiResponse commonResponse;

    SuccessRunnable(WeatherDataCallback weatherDataCallback, ApiResponse apiResponse) {
        this.callback = weatherDataCallback;
        this.commonResponse = apiResponse;
    }

    @Override
    public void run() {
        callback.fragment.loadingView.setVisibility(View.GONE);
        callback.fragment.showDailyWeather((List) commonResponse.data);
    }
}
