/*
 * Receives the result of the month forecast request for a MonthWeatherFragment and handles neither
 * outcome inline: success is wrapped in a SuccessRunnable and errors in a FailureRunnable, both
 * handed to the fragment's runOnUiThreadSafely so views are only touched there.
 */
package com.alroza.weather.ui.home;

import java.util.List;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.ForecastModel;

class WeatherDataCallback implements ResultCallback<ApiResponse<List<ForecastModel>>> {

    /**
     * MonthWeatherFragment
     */
    final MonthWeatherFragment fragment;

    WeatherDataCallback(MonthWeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(final int errorCode, final Exception exception) {
        fragment.runOnUiThreadSafely(new FailureRunnable(this));
    }

    @Override
    public void onSuccess(final ApiResponse<List<ForecastModel>> commonResponse) {
        fragment.runOnUiThreadSafely(new SuccessRunnable(this, commonResponse));
    }
}
