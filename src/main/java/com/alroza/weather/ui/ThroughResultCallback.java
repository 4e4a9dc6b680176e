/*
 * Relays the history range result to the UI thread: success posts ThroughResultTask with the
 * response, and any error posts ThroughFailTask, with the error code and exception ignored.
 */
package com.alroza.weather.ui;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.mode.HistoryRangeModel;
import com.alroza.weather.api2.ApiResponse;

class ThroughResultCallback implements ResultCallback<ApiResponse<HistoryRangeModel>> {
    final ThroughActivity activity;

    ThroughResultCallback(ThroughActivity throughActivity) {
        this.activity = throughActivity;
    }

    @Override
    public void onError(int errorCode, Exception e) {
        this.activity.runOnUiThread(new ThroughFailTask(this));
    }

    @Override
    public void onSuccess(ApiResponse<HistoryRangeModel> result) {
        this.activity.runOnUiThread(new ThroughResultTask(this, result));
    }
}
