/*
 * Receives the result of a request for a list of ForecastModel entries and runs either outcome on
 * the activity's UI thread. Each outcome becomes a task holding this callback, which gives it the
 * activity and the LoadCallback.
 */
package com.alroza.weather.ui;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.api2.ApiResponse;

import java.util.List;

class AirDetailHourlyCallback implements ResultCallback<ApiResponse<List<ForecastModel>>> {

    final AirDetailActivity activity;
    final AirDetailActivity.LoadCallback callback;

    AirDetailHourlyCallback(AirDetailActivity activity, AirDetailActivity.LoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, Exception ex) {
        // The error code and exception are dropped; the fail task gets only this callback.
        activity.runOnUiThread(new AirDetailHourlyFailTask(this));
    }

    @Override
    public void onSuccess(ApiResponse<List<ForecastModel>> result) {
        activity.runOnUiThread(new AirDetailHourlyTask(this, result));
    }
}
