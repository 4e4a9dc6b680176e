/*
 * Runs on the UI thread and pushes the first LocationWeatherModel of a realtime response into the
 * fragment's list adapter. A null or empty list leaves the adapter's earlier air data in place.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.api2.ApiResponse;

import java.util.List;

class AirDataRunnable implements Runnable {
    final AirDataCallback callback;
    final ApiResponse result;

    AirDataRunnable(AirDataCallback callback, ApiResponse result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        List<LocationWeatherModel> models = (List<LocationWeatherModel>) result.data;
        if (models != null && !models.isEmpty()) {
            LocationWeatherModel model = models.get(0);
            callback.homeFragment.listAdapter.setAirData(model);
        }
    }
}
