/*
 * Takes the first ForecastModel from an hourly response on the UI thread and sets it as the
 * adapter's hourly forecast, which the row at position 2 binds. Null or empty data keeps the
 * earlier value.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.api2.ApiResponse;

import java.util.List;

class ForecastRunnable implements Runnable {
    final ForecastCallback callback;
    final ApiResponse result;

    ForecastRunnable(ForecastCallback callback, ApiResponse result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        List<ForecastModel> models = (List<ForecastModel>) result.data;
        if (models != null && !models.isEmpty()) {
            ForecastModel model = models.get(0);
            callback.homeFragment.listAdapter.setHourlyForecast(model);
        }
    }
}
