/*
 * Receives weather for the subscribed cities and routes both outcomes through the fragment's
 * runOnUiThreadSafely. Success posts CityWeatherUpdateRunnable with the response, while errors
 * post EmptyRunnable, whose run does nothing.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.api2.ApiResponse;

import java.util.List;

class CityWeatherCallback implements ResultCallback<ApiResponse<List<LocationWeatherModel>>> {

    final HomeLeftFragment owner;

    CityWeatherCallback(HomeLeftFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errorCode, Exception e) {
        owner.runOnUiThreadSafely(new EmptyRunnable(this));
    }

    @Override
    public void onSuccess(ApiResponse<List<LocationWeatherModel>> result) {
        owner.runOnUiThreadSafely(new CityWeatherUpdateRunnable(this, result));
    }
}
