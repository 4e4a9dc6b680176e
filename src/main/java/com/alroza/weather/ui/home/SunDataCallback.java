/*
 * Receives the sun window request that applySunTimes sends. An error posts SunDataErrorRunnable
 * and clears dataLoaded. A success posts a SkyconRefreshTask only when the sun view exists, and is
 * dropped otherwise.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.mode.HourlyModel;
import com.alroza.weather.api2.ApiResponse;

import java.util.List;

class SunDataCallback implements ResultCallback<ApiResponse<List<HourlyModel>>> {
    final HomeFragment homeFragment;

    SunDataCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onError(int errorCode, Exception e) {
        homeFragment.runOnUiThreadSafely(new SunDataErrorRunnable(this));
        homeFragment.dataLoaded = false;
    }

    @Override
    public void onSuccess(ApiResponse<List<HourlyModel>> result) {
        if (homeFragment.sunView != null) {
            homeFragment.runOnUiThreadSafely(new SkyconRefreshTask(this, result));
        }
    }
}
