/*
 * Receives the realtime air request result for a HomeFragment. An error only clears the fragment's
 * dataLoaded flag. A success hands the response to an AirDataRunnable, which runs through
 * runOnUiThreadSafely.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.api2.ApiResponse;

import java.util.List;

class AirDataCallback implements ResultCallback<ApiResponse<List<LocationWeatherModel>>> {
    final HomeFragment homeFragment;

    AirDataCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onError(int errorCode, Exception e) {
        homeFragment.dataLoaded = false;
    }

    @Override
    public void onSuccess(ApiResponse<List<LocationWeatherModel>> result) {
        homeFragment.runOnUiThreadSafely(new AirDataRunnable(this, result));
    }
}
