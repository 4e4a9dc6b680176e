/*
 * Pushes a weather response's data list into the fragment's city adapter on the UI thread.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.api2.ApiResponse;

import java.util.List;

class CityWeatherUpdateRunnable implements Runnable {
    final CityWeatherCallback callback;
    final ApiResponse result;

    CityWeatherUpdateRunnable(CityWeatherCallback callback, ApiResponse result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // Skipped when the adapter does not exist yet; result.data is cast unchecked because the
        // response is held as a raw type.
        if (callback.owner.cityAdapter != null) {
            callback.owner.cityAdapter.setWeatherData((List<LocationWeatherModel>) result.data);
        }
    }
}
