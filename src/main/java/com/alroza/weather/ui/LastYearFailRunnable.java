/*
 * Failure path for LastYearDataCallback: it hides the loading indicator and shows a short failure
 * toast on the activity.
 */
package com.alroza.weather.ui;

import com.alroza.weather.widgets.ToastUtil;

class LastYearFailRunnable implements Runnable {

    final LastYearDataCallback listener;

    LastYearFailRunnable(LastYearDataCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.cancelLoading();
        ToastUtil.show(listener.activity, "获取数据失败");
    }
}
