/*
 * On the UI thread, hides loading and passes the response's HistoryRangeModel to
 * ThroughActivity.onHistoryRangeLoaded as it is, even when it is null.
 */
package com.alroza.weather.ui;

import com.alroza.weather.mode.HistoryRangeModel;
import com.alroza.weather.api2.ApiResponse;

class ThroughResultTask implements Runnable {
    final ThroughResultCallback owner;
    final ApiResponse response;

    ThroughResultTask(ThroughResultCallback callback, ApiResponse apiResponse) {
        this.owner = callback;
        this.response = apiResponse;
    }

    @Override
    public void run() {
        this.owner.activity.cancelLoading();
        ThroughActivity.onHistoryRangeLoaded(this.owner.activity, (HistoryRangeModel) this.response.data);
    }
}
