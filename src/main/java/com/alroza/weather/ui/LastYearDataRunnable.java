/*
 * Success path for LastYearDataCallback. It hides the loading indicator first, then passes the
 * response data to showHistory, cast unchecked to a list of LastYearModel.
 */
package com.alroza.weather.ui;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.LastYearModel;

import java.util.List;

class LastYearDataRunnable implements Runnable {

    final LastYearDataCallback listener;
    final ApiResponse result;

    LastYearDataRunnable(LastYearDataCallback listener, ApiResponse result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        listener.activity.cancelLoading();
        listener.activity.showHistory((List<LastYearModel>) result.data);
    }
}
