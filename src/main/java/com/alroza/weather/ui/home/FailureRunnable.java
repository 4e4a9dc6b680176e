/*
 * Runs on the UI thread after a failed forecast request: hides the month fragment's loading view,
 * shows its error view and toasts the request-failed message.
 */
package com.alroza.weather.ui.home;

import android.view.View;

import com.alroza.weather.R;
import com.alroza.weather.widgets.ToastUtil;

class FailureRunnable implements Runnable {
    final WeatherDataCallback callback;

    FailureRunnable(WeatherDataCallback weatherDataCallback) {
        this.callback = weatherDataCallback;
    }

    @Override
    public void run() {
        callback.fragment.loadingView.setVisibility(View.GONE);
        callback.fragment.errorView.setVisibility(View.VISIBLE);

        ToastUtil.show(callback.fragment.getActivity(), R.string.tips_request_data_fail);
    }
}
