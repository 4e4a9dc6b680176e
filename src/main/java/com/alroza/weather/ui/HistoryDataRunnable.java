/*
 * Stops the owner activity's loading indicator, then passes the response data to populateYearTabs.
 * The data must be a HistoryRangeModel or null for the cast to pass.
 */
package com.alroza.weather.ui;

import com.alroza.weather.mode.HistoryRangeModel;
import com.alroza.weather.api2.ApiResponse;

class HistoryDataRunnable implements Runnable {

    final HistoryWeatherCallback owner;
    final ApiResponse result;

    HistoryDataRunnable(HistoryWeatherCallback owner, ApiResponse result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.activity.cancelLoading();
        owner.activity.populateYearTabs((HistoryRangeModel) result.data);
    }
}
