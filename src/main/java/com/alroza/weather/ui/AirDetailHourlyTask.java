/*
 * Run on the UI thread, it hides loading, stores the first forecast as hourly data without
 * filtering its entries, shows it in the pager as mode 2 and reports success. A null or empty list
 * stops after hiding loading.
 */
package com.alroza.weather.ui;

import java.util.List;

import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.api2.ApiResponse;

class AirDetailHourlyTask implements Runnable {
    final AirDetailHourlyCallback owner;
    final ApiResponse response;

    AirDetailHourlyTask(AirDetailHourlyCallback callback, ApiResponse apiResponse) {
        this.owner = callback;
        this.response = apiResponse;
    }

    @Override
    public void run() {
        this.owner.activity.cancelLoading();
        List<ForecastModel> forecasts = (List) this.response.data;
        if (forecasts == null || forecasts.isEmpty()) {
            return;
        }
        this.owner.activity.hourlyAirData = forecasts.get(0);
        this.owner.activity.setPagerData(this.owner.activity.hourlyAirData, 2);
        if (this.owner.callback != null) {
            this.owner.callback.onSuccess();
        }
    }
}
