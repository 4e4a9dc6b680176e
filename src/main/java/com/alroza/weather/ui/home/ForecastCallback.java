/*
 * Handles the hourly request that HomeFragment.onDataReceived starts. An error marks dataLoaded
 * false, so a later loadDataIfNeeded retries the whole load. A success is forwarded to a
 * ForecastRunnable posted through runOnUiThreadSafely.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.api2.ApiResponse;

import java.util.List;

/**
 * Result of the 24 h hourly request, which becomes the adapter's hourly forecast.
 */
class ForecastCallback implements ResultCallback<ApiResponse<List<ForecastModel>>> {
    final HomeFragment homeFragment;

    ForecastCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onError(int errorCode, Exception e) {
        homeFragment.dataLoaded = false;
    }

    @Override
    public void onSuccess(ApiResponse<List<ForecastModel>> result) {
        homeFragment.runOnUiThreadSafely(new ForecastRunnable(this, result));
    }
}
