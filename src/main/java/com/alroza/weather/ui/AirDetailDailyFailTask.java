package com.alroza.weather.ui;

import com.alroza.weather.widgets.ToastUtil;

/**
 * Failure handler on the UI thread for AirDetailDailyCallback: hides loading, shows a toast, then
 * calls onFailure if a callback is set.
 */
class AirDetailDailyFailTask implements Runnable {
    final AirDetailDailyCallback owner;

    AirDetailDailyFailTask(AirDetailDailyCallback callback) {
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
