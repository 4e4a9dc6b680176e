/*
 * Brings the history range request back to the main thread. A failure posts RequestFailRunnable
 * and a success posts HistoryDataRunnable carrying the response; both wrap this callback so they
 * can reach the activity.
 */
package com.alroza.weather.ui;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.mode.HistoryRangeModel;
import com.alroza.weather.api2.ApiResponse;

class HistoryWeatherCallback implements ResultCallback<ApiResponse<HistoryRangeModel>> {

    final HistoryWeatherActivity activity;

    HistoryWeatherCallback(HistoryWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, Exception e) {
        activity.runOnUiThread(new RequestFailRunnable(this));
    }

    @Override
    public void onSuccess(ApiResponse<HistoryRangeModel> result) {
        activity.runOnUiThread(new HistoryDataRunnable(this, result));
    }
}
