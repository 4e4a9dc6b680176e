/*
 * Receives the last-year list result and hands the outcome to the UI thread. Failures always post
 * LastYearFailRunnable. Successes post LastYearDataRunnable only while the activity is present and
 * neither finishing nor destroyed.
 */
package com.alroza.weather.ui;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.LastYearModel;

import java.util.List;

class LastYearDataCallback implements ResultCallback<ApiResponse<List<LastYearModel>>> {

    final LastYearActivity activity;

    LastYearDataCallback(LastYearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, Exception e) {
        activity.runOnUiThread(new LastYearFailRunnable(this));
    }

    @Override
    public void onSuccess(ApiResponse<List<LastYearModel>> result) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new LastYearDataRunnable(this, result));
    }
}
