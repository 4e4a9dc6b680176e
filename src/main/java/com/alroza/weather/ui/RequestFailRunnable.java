/*
 * Failure path for HistoryWeatherCallback. It stops the activity's loading indicator and shows the
 * request-failed string as a toast, using the application context.
 */
package com.alroza.weather.ui;

import com.alroza.weather.R;
import com.alroza.weather.widgets.ToastUtil;

class RequestFailRunnable implements Runnable {

    final HistoryWeatherCallback owner;

    RequestFailRunnable(HistoryWeatherCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.cancelLoading();
        ToastUtil.show(owner.activity.getApplication(), R.string.tips_request_data_fail);
    }
}
