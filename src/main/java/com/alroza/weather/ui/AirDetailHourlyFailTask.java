package com.alroza.weather.ui;

import com.alroza.weather.widgets.ToastUtil;

/**
 * Failure handler on the UI thread for AirDetailHourlyCallback: hides loading, shows a toast, then calls
 * onFailure on the optional load callback.
 */
class AirDetailHourlyFailTask implements Runnable {
    final AirDetailHourlyCallback owner;

    AirDetailHourlyFailTask(AirDetailHourlyCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        this.owner.activity.cancelLoading();
        ToastUtil.show(this.owner.activity, "获取历史天气数据失败");
        if (this.owner.callback != null) {
            this.owner.callback.onFailure();
        }
    }
}
