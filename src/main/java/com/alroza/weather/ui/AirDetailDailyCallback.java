package com.alroza.weather.ui;

import java.util.List;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.api2.ApiResponse;

/**
 * Callback for the daily request; both outcomes run on the UI thread.
 */
class AirDetailDailyCallback implements ResultCallback<ApiResponse<List<ForecastModel>>> {
    final AirDetailActivity activity;
    final AirDetailActivity.LoadCallback callback;

    AirDetailDailyCallback(AirDetailActivity airDetailActivity, AirDetailActivity.LoadCallback loadCallback) {
        this.activity = airDetailActivity;
        this.callback = loadCallback;
    }

    @Override
    public void onError(int errorCode, Exception e) {
        // Failure reaches the caller through AirDetailDailyFailTask, which calls onFailure.
        this.activity.runOnUiThread(new AirDetailDailyFailTask(this));
    }

    @Override
    public void onSuccess(ApiResponse<List<ForecastModel>> result) {
        // Success goes to AirDetailDailyTask, which filters the entries before showing them.
        this.activity.runOnUiThread(new AirDetailDailyTask(this, result));
    }
}
